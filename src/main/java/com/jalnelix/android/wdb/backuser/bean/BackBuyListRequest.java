/*
 * Request body that carries only the shop id for the back buy list query.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class BackBuyListRequest implements Serializable{
    public String shopId;
}
