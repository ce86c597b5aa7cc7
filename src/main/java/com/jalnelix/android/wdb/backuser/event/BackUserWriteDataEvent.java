/*
 * Serializable carrier of a saying's id, shop, text and image URLs, passed as a message payload.
 */
package com.jalnelix.android.wdb.backuser.event;

import java.io.Serializable;
import java.util.List;

public class BackUserWriteDataEvent implements Serializable {
    public long sayId;
    public String shopId;
    public String text;
    public List<String> imgs;
}
