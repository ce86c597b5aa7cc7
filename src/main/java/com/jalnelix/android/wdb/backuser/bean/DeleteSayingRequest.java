/*
 * Request to delete one saying; here sayingId is a String, not a long.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class DeleteSayingRequest implements Serializable{
    public String sayingId;
}
