/*
 * A title and the BackUserGLikeItem entries shown under it.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;
import java.util.List;

public class BackUserGLikeResponse implements Serializable{
    public String title;
    public List<ListSayingResponse.BackUserGLikeItem> items;
}
