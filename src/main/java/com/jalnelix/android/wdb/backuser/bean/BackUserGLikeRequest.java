/*
 * Paged request by limit and page, plus a source string.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class BackUserGLikeRequest implements Serializable{
    public int limit;
    public int page;
    public String source;
}
