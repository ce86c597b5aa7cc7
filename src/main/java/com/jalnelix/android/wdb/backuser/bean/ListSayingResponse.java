/*
 * Response for a shop's saying list, together with the row types a list view mixes: sayings,
 * recommended items, liked-product items and a loading footer. Every row extends BaseSayingItem,
 * and its businessType tells rows apart. Each subclass fixes its own type in its constructor,
 * while the other types come from the int constructor. fastjson JSONField annotations map the JSON
 * keys items, recommendReason and sellerId onto fields with different names.
 */
package com.jalnelix.android.wdb.backuser.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.android.wdb.business.tool.NumberParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListSayingResponse implements Serializable {
    public long serverTimestamp;
    public int totalCount;
    public int moreCount;
    /**
     * The lists and shopInfo start empty on a new instance.
     */
    public List<Saying> sayings = new ArrayList<>();
    public List<Tag> sayingTags = new ArrayList<>();
    public ShopInfo shopInfo = new ShopInfo();
    public String shareUrl;
    public boolean shopOwner; //是否是空间主人
    public boolean canAddComment;//是否可以评论
    public boolean canAddFavour;//是否可以点赞

    public boolean canWriteSaying;//是否可以填写说说
    public String cannotCommentReason;

    public static final class Tag implements Serializable {
        public int tagId;
        public String tagName;
        public int sayingNum;
    }

    /**
     * Row base whose TYPE constants are the values of businessType. Values 2, 4, 6, 7 and 8 are
     * set by no subclass here, so those rows are built with the int constructor.
     */
    public static class BaseSayingItem implements Serializable {

        public final static int TYPE_SAYING_ITEM = 1;
        public final static int TYPE_SAYING_ITEM_TITLE = 2;
        public final static int TYPE_SAYING_LOADING_FOOT = 3;
        public final static int TYPE_SAYING_EMPTY = 4;
        public final static int TYPE_SAYING = 5;
        public final static int TYPE_TAG_EMPTY = 6;
        public final static int TYPE_TAG_NET_ERROR = 7;
        public final static int TYPE_SAYING_GLIKE_TITLE = 8;
        public final static int TYPE_SAYING_GLIKE = 9;

        public int businessType;

        /**
         * Leaves businessType at 0, which matches no TYPE constant, until a subclass or caller
         * sets it.
         */
        public BaseSayingItem(){}

        public BaseSayingItem(int businessType) {
            this.businessType = businessType;
        }
    }

    /**
     * Footer row, whose constructor always types it TYPE_SAYING_LOADING_FOOT.
     */
    public static final class SayingFootLoading extends BaseSayingItem {
        public int overPlusNum;
        public SayingFootLoading() {
            super.businessType = BaseSayingItem.TYPE_SAYING_LOADING_FOOT;
        }
    }

    /**
     * Recommended item row typed TYPE_SAYING_ITEM. Its prices are integers, formatted by passing
     * them with 100.0 to NumberParser.
     */
    public static final class SayingRecItem extends BaseSayingItem {
        public String itemId;
        public String itemName;
        public String itemMainPic;
        public long itemOriginalPrice;
        public long itemPointPrice;
        public int itemPoint;
        public long itemPrice;
        public int isPointPrice; // (0为非会员价格，1为会员价格)
        public String spoor;
        /**
         * Filled from the JSON key recommendReason, so the Java name can differ; removing the
         * annotation would break that mapping.
         */
        @JSONField(name = "recommendReason")
        public String backUserRate;

        public String getItemPriceFormat() {
            return NumberParser.parseDivision(itemPrice, 100.0);
        }

        public String getPointPriceFormat() {
            return NumberParser.parseDivision(itemPointPrice, 100.0);
        }

        public SayingRecItem() {
            super.businessType = BaseSayingItem.TYPE_SAYING_ITEM;
        }

        /**
         * Returns itemPoint as is, without the formatting that the price getters apply.
         */
        public int getGoodsPoint() {
            return itemPoint;
        }
    }

    /**
     * Saying row typed TYPE_SAYING, carrying text, images, counts, likes, comments and recommended
     * items.
     */
    public static final class Saying extends BaseSayingItem {
        public long id;
        public String shopId;

        /**
         * Starts true, so each saying is collapsed until code flips the flag.
         */
        public boolean isCollsped = true;// 选填说说时用到---默认都是折叠，点击之后查看所有的信息推荐信息
        public List<String> imgList = new ArrayList<>();
        public String text;
        public int favourNum;
        public boolean hasFavoured;
        public int CommentNum;
        public long createTime;
        public AuthorInfo authorInfo = new AuthorInfo();
        /**
         * Unlike imgList, favours and comments start null on a new instance, so check them before
         * iterating.
         */
        public List<BackUserFavourInfo> favours;
        public List<BackUserCommentInfo> comments;
        /**
         * Read from the JSON key items and typed as BackBuyListResponse.Item, so isInvalid and
         * price formatting work on each entry.
         */
        @JSONField(name = "items")
        public List<BackBuyListResponse.Item> recItems;
        public boolean top;
        //卖家回复信息
        public String sellerReply;

        public Saying() {
            super.businessType = BaseSayingItem.TYPE_SAYING;
        }

        /**
         * Author profile; memberInfo starts as an empty object.
         */
        public static final class AuthorInfo implements java.io.Serializable {
            public String userId;
            public String userNickName;
            public String userHeadUrl;
            public String userDesc;
            public MemberInfo memberInfo = new MemberInfo();

            public static final class MemberInfo implements java.io.Serializable {
                public int level;
                public String memberInfoH5Url;
                public String score;

                @Override
                public String toString() {
                    return "MemberInfo{" +
                            "level=" + level +
                            ", memberInfoH5Url='" + memberInfoH5Url + '\'' +
                            ", score='" + score + '\'' +
                            '}';
                }
            }

            /**
             * Prints userNickName under the label userName and userHeadUrl under userHead, and
             * embeds MemberInfo's own string.
             */
            @Override
            public String toString() {
                return "AuthorInfo{" +
                        "memberInfo=" + memberInfo +
                        ", userId='" + userId + '\'' +
                        ", userName='" + userNickName + '\'' +
                        ", userHead='" + userHeadUrl + '\'' +
                        ", userDesc='" + userDesc + '\'' +
                        '}';
            }
        }
    }

    /**
     * Shop summary whose toString prints all five fields.
     */
    public static final class ShopInfo implements Serializable {
        public String shopId;
        public String shopLogo;
        public String shopName;
        public String shopDesc;
        public boolean hasFavorite;//当前用户是否收藏当前店铺

        @Override
        public String toString() {
            return "ShopInfo{" +
                    "shopId='" + shopId + '\'' +
                    ", shopLogo='" + shopLogo + '\'' +
                    ", shopName='" + shopName + '\'' +
                    ", shopDesc='" + shopDesc + '\'' +
                    ", hasFavorite=" + hasFavorite +
                    '}';
        }
    }

    /**
     * Liked-product row typed TYPE_SAYING_GLIKE. Most prices here are strings, while
     * itemPointOriginalPrice is a long.
     */
    public static final class BackUserGLikeItem extends BaseSayingItem {
        public String itemId;//商品id
        public String itemName;//商品标题
        public String itemMainPic;//商品主图
        public String itemPrice;//商品价格A
        public String itemOriginalPrice;//商品价格B
        public String itemDiscount;//商品折扣（A/C）
        public String itemPoint;//商品积分
        public long itemPointOriginalPrice;//商品积分原价
        public String itemLowPrice;//商品价格C、最低价
        public String itemOriginalLowPrice;//商品价格C、最低价原价
        public String itemSoldout;//商品是否卖完了，0否，1是
        public List<CommonTag> commonTagList;//商品标签
        public String dataTypeTitle;
        public boolean isFx;	//是否带返现标签
        public int isPointPrice;//(0为非会员价格，1为会员价格)
        public String itemPointPrice;//商品会员价格
        public String spoor;

        /**
         * Filled from the JSON key sellerId.
         */
        @JSONField(name = "sellerId")
        public String shopId;
        public String adsk;

        public static final class CommonTag implements Serializable {
            public String title ;
            public int showType;
        }

        /**
         * super() leaves businessType at 0, and the next line sets the real type.
         */
        public BackUserGLikeItem() {
            super();
            super.businessType = BaseSayingItem.TYPE_SAYING_GLIKE;
        }

        /**
         * Passes the string price, not a long as SayingRecItem does, along with 100.0 to
         * NumberParser.parseDivision.
         */
        public String getItemPriceFormat() {
            return NumberParser.parseDivision(itemPrice, 100.0);
        }

        public String getPointPriceFormat() {
            return NumberParser.parseDivision(itemPointPrice, 100.0);
        }
    }
}
