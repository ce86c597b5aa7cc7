/*
 * Response to adding a saying: a success flag, the new saying id and two URLs.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;

public class AddSayingResponse implements Serializable{
    public boolean success;
    public long sayingId;
    public String redirectUrl;
    public String shareUrl;
}
