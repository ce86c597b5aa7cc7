/*
 * One comment on a saying, with nested profiles of its author and of the user it replies to, plus
 * a delete flag.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class BackUserCommentInfo implements Serializable{
    public long id;
    public long sayingId;
    /**
     * A primitive long, so an absent reply reads as 0 rather than null, unlike the request's boxed
     * replyId.
     */
    public long replyId;
    public String content;
    public long createTime;
    public AuthorInfo authorInfo = new AuthorInfo();
    public ReplyUserInfo replyUserInfo = new ReplyUserInfo();
    /**
     * 是否可删除
     */
    public boolean canDelete;

    public static class AuthorInfo implements Serializable{
        public String userId;
        public String qualatorID;
        public String userNickName;
        public String userHeadUrl;
        public String shopName;
        public String shopLogo;
        public boolean shopOwner;
    }

    /**
     * Has the same fields as AuthorInfo but is a separate type, so the two are not
     * interchangeable.
     */
    public static class ReplyUserInfo implements Serializable{
        public String userId;
        public String qualatorID;
        public String userNickName;
        public String userHeadUrl;
        public String shopName;
        public String shopLogo;
        public boolean shopOwner;
    }
}
