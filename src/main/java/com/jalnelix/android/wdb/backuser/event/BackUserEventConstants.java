/*
 * Three string constants that tell back-user events apart: refresh written data, clear written
 * data, and ignore a refresh.
 */
package com.jalnelix.android.wdb.backuser.event;

/**
 * @Description:BackUserEvent 的接收常量
 */
public class BackUserEventConstants {
    public final static String BACKUSER_WRITE_REFRESH_DATA = "backuser_write_data_fresh";
    public final static String BACKUSER_WRITE_CLEAR_DATA = "backuser_write_data_clear";
    public final static String BACKUSER_IGNORE_REFRESH = "backuser_write_ignore_refresh";
}
