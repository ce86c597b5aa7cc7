/*
 * Paged request by limit and page, with no other filter.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class BackUserFamiliarRequest implements Serializable{
    public int limit;
    public int page;
}
