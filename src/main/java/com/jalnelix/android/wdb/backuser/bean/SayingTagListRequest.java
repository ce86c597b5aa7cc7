/*
 * Paged request for one tag's sayings in a shop, ten per page by default, with the first request's
 * timestamp.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class SayingTagListRequest implements Serializable{
    public int tagId;
    public int limit = 10;
    public int page;
    public String shopId;

    /**
     * 第一次请求的毫秒时间戳
     */
    public Long firstReqTimestamp;
}
