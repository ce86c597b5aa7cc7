/*
 * Edit of one saying's images and item ids. Both lists start empty, so callers can add to them
 * directly.
 */
package com.jalnelix.android.wdb.backuser.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditSayingRequest implements Serializable{
    public long sayingId;
    public List<String> imgList = new ArrayList<>();
    public List<String> itemIdList = new ArrayList<>();
}
