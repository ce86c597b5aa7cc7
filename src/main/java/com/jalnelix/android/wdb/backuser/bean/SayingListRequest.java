/*
 * Paged request for a shop's sayings, ten per page by default. It has options to put a pinned
 * saying first and to pass the first request's timestamp.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class SayingListRequest implements Serializable{
    public int limit = 10;
    public int page;
    public String shopId;
    public boolean topSayingFirst;
    public String adsk;


    /**
     * 第一个说说id, 为置顶说说id
     */
    public String topSayingId;

    /**
     * 第一次请求的毫秒时间戳
     */
    public Long firstReqTimestamp;

    /**
     * Prints all seven fields, which is useful when logging a request.
     */
    @Override
    public String toString() {
        return "SayingListRequest{" +
                "limit=" + limit +
                ", page=" + page +
                ", shopId='" + shopId + '\'' +
                ", topSayingFirst=" + topSayingFirst +
                ", adsk='" + adsk + '\'' +
                ", topSayingId='" + topSayingId + '\'' +
                ", firstReqTimestamp=" + firstReqTimestamp +
                '}';
    }
}
