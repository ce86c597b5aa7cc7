/*
 * Request to like one saying, keyed by its numeric id.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class BackUserPraiseRequest implements Serializable{
    public long sayingId;
}
