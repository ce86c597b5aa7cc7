/*
 * Event payload carrying a praise flag, the saying id and its favour info.
 */
package com.jalnelix.android.wdb.backuser.event;

import com.jalnelix.android.wdb.backuser.bean.BackUserFavourInfo;

/**
 * @Description:回头客赞的事件传递
 */
public class BackUserPraiseEvent {

    public boolean praise;
    public long sayingId;
    public BackUserFavourInfo info;
}
