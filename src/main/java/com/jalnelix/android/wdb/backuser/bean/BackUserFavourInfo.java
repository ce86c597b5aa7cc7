/*
 * One like on a saying, with its time and the liker's profile; authorInfo starts as an empty
 * object.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class BackUserFavourInfo implements Serializable{
    public long sayingId;
    public long createTime;
    public AuthorInfo authorInfo = new AuthorInfo();

    /**
     * Same fields as the profile types in BackUserCommentInfo, but declared separately.
     */
    public static class AuthorInfo implements Serializable{
        public String userId;
        public String qualatorID;
        public String userNickName;
        public String userHeadUrl;
        public String shopName;
        public String shopLogo;
        public boolean shopOwner;
    }
}
