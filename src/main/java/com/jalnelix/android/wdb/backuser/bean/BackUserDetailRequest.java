/*
 * Request for one saying's detail, keyed by its numeric id.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class BackUserDetailRequest implements Serializable{
    public long sayingId;
}
