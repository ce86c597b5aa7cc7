/*
 * Request that pairs a saying id with an integer recAction code.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class BackUserRecommendRequest implements Serializable{
    public long sayingId;
    public int recAction;
}
