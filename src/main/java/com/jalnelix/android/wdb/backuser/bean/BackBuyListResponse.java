/*
 * Response holding a shop summary and its items. Each item has a status, an integer price and a
 * selection flag. getRecItemIds turns a list of items into their ids, with an optional cap on how
 * many.
 */
package com.jalnelix.android.wdb.backuser.bean;

import com.jalnelix.android.wdb.business.tool.NumberParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BackBuyListResponse implements Serializable{

    /**
     * On a new instance these start as an empty ShopInfo and an empty list.
     */
    public ShopInfo shopInfo = new ShopInfo();
    public List<Item> items = new ArrayList<>();
    public String itemDesc;

    public static final class ShopInfo implements Serializable{
        public String shopId;
        public String shopLogo;
        public String shopName;
        public String shopDesc;

        /**
         * Prints only id, logo and name, and leaves shopDesc out.
         */
        @Override
        public String toString() {
            return "ShopInfo{" +
                    "shopId='" + shopId + '\'' +
                    ", shopLogo='" + shopLogo + '\'' +
                    ", shopName='" + shopName + '\'' +
                    '}';
        }
    }

    public static final class Item implements Serializable{
        public String itemId;
        public String itemMainPic;
        public String itemName;
        public long itemPrice;
        public int itemStatus; // 商品状态，0代表正常，其他代表失效
        public String itemDesc;

        /**
         * False by default, and nothing in this class sets it.
         */
        public boolean isSelect = false;

        public String recommendReason;//推荐理由

        @Override
        public String toString() {
            return "Item{" +
                    "itemId='" + itemId + '\'' +
                    ", itemName='" + itemName + '\'' +
                    ", itemMainPic='" + itemMainPic + '\'' +
                    '}';
        }

        /**
         * Any non-zero status counts as invalid, so 1 and -1 both return true.
         */
        public boolean isInvalid() {
            return itemStatus != 0;
        }

        public String getInvalidText(){
            return "已失效";
        }

        /**
         * Passes the integer price and 100.0 to NumberParser.parseDivision and returns its string.
         */
        public String getItemPriceFormat() {
            return NumberParser.parseDivision(itemPrice, 100.0);
        }
    }

    /**
     * With a cap of Integer.MAX_VALUE, every item's id is returned.
     */
    public static List<String> getRecItemIds(List<Item> recItems) {
        return getRecItemIds(recItems, Integer.MAX_VALUE);
    }

    /**
     * Returns null, not an empty list, for null or empty input. The size check runs after each
     * add, so at least one id is always taken. With five items, count 3 gives three ids and count
     * 0 gives one.
     */
    public static List<String> getRecItemIds(List<Item> recItems, int count) {
        if( recItems == null || recItems.size() == 0)
            return null;

        List<String> itemIds = new ArrayList<>();

        for (Item item : recItems) {
            itemIds.add(item.itemId);
            if ( itemIds.size()>= count )
                break;
        }
        return itemIds;
    }
}
