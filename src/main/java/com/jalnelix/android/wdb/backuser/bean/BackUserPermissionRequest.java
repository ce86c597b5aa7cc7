/*
 * Request for the permissions of one shop, keyed by shop id.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class BackUserPermissionRequest implements Serializable{
    public String shopId;
}
