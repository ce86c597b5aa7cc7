/*
 * Request that carries only the shop id to ignore.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class    BackUserIgnoreFamiliarRequest implements Serializable{
    public String shopId;
}
