/*
 * Detail of one saying, with a share URL, permission flags, a reason when commenting is blocked,
 * and a shop summary.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class BackUserDetailResponse implements Serializable{

    public ListSayingResponse.Saying saying;
    public String shareUrl;
    public boolean shopOwner; //是否是空间主人
    public boolean canAddComment;//是否可以评论
    public boolean canAddFavour;//是否可以点赞
    public String cannotCommentReason;
    public BackUserShopInfo shopInfo;

    /**
     * Has the same fields as ListSayingResponse.ShopInfo but is a separate type without toString.
     */
    public static class BackUserShopInfo implements Serializable{
        public String shopId;
        public String shopLogo;
        public String shopName;
        public String shopDesc;
        public boolean hasFavorite;	//当前用户是否收藏当前店铺
    }
}
