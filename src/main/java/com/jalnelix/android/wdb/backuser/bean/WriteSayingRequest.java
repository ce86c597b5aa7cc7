/*
 * A new saying for a shop, with text, images and item ids; both lists start empty.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WriteSayingRequest implements Serializable{
    public String text;
    public List<String> imgList = new ArrayList<>();
    public List<String> itemIdList = new ArrayList<>();

    public String shopId;

    /**
     * Prints text, images and shop id, and leaves itemIdList out.
     */
    @Override
    public String toString() {
        return "WriteSayingRequest{" +
                "text='" + text + '\'' +
                ", imgList=" + imgList +
                ", shopId='" + shopId + '\'' +
                '}';
    }
}
