// Stand-in for the app's business library (shop follow): answer to a follow.
package com.jalnelix.android.wdb.business.common.group.collect.bean;

public class MoveClassifyResponse {
    public boolean hasCollect;
    public boolean success;
}
