/*
 * Paged list of shops. Each entry holds the shop, some of its goods, order counts and a saying,
 * with a nextPage flag alongside the totals.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;
import java.util.List;

public class BackUserFamiliarResponse implements Serializable{
    public int totalCount;
    public int unsaidFamiliarShopCount; //未说说的熟悉店铺数量
    public boolean nextPage;
    public List<SayingInfo> items;
    /**
     * Inherits canWrite from BaseSaying, and its saying reuses the list view's Saying type.
     */
    public static class SayingInfo extends BaseSaying {
        public ShopInfo shop;
        public List<GoodInfo> shopItems;
        public int itemCount;
        public int finishedOrderCount;
        public String faceCouponUrl; //领劵H5链接
        public ListSayingResponse.Saying saying;
        public int orderCount; //交易量
        public boolean hasPic;//是否有图
    }

    public static class GoodInfo implements Serializable {
        public String itemId;
        public String itemName;
        public String itemMainPic;
        public long itemPrice;
        public String spoor;
        public String recommendReason;
        public int itemStatus;   //商品状态，0代表正常，其他代表失效
        public int isPointPrice; // 是否是积分商品，0非积分商品，1积分商品
        public int itemType; // 积分商品类型，积分商品>0
        public int itemPoint; // 价格的积分部分
        public int buyNum; // 购买人数
    }

    /**
     * A base that carries only the canWrite flag, shared by each SayingInfo entry.
     */
    public static class BaseSaying implements Serializable {
        public boolean canWrite;
    }

    /**
     * Its own ShopInfo type, distinct from those in ListSayingResponse and BackBuyListResponse.
     */
    public static class ShopInfo implements Serializable{
        public String shopId;
        public String shopLogo;
        public String shopName;
    }
}
