/*
 * Wraps a list of SayingRecItem entries, which is null until assigned.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;
import java.util.List;

public class BackSayingRecBean implements Serializable{

    public List<ListSayingResponse.SayingRecItem> items = null;
}
