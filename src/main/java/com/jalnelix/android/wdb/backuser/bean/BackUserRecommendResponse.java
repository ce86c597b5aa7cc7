/*
 * Response type that holds only limit and page integers.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class BackUserRecommendResponse implements Serializable{
    public int limit;
    public int page;
}
