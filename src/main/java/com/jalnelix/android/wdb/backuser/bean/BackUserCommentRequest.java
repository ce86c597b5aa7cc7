/*
 * Paged request, by limit and page, for the comments on one saying.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class BackUserCommentRequest implements Serializable{
    public long sayingId;
    public int limit;
    public int page;
}
