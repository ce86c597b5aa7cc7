// Stand-in for the app's business library (shop follow): answer to an unfollow.
package com.jalnelix.android.wdb.business.common.group.collect.bean;

public class SimpleResponse {
    public boolean success;
}
