/*
 * Request for one page of a shop's popular items, serializable. shopId is a public field; page and
 * limit go through accessors and stay 0 until set.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class ListPopularItemsRequest implements Serializable {
    public String shopId;
    private int page;
    private int limit;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
