// Stand-in for the app's logging library: writes to android.util.Log under the given tag.
package com.fenvolin.lib.log;

import android.util.Log;

public class Logger {

    private final String tag;

    public Logger(String tag) {
        this.tag = tag == null ? "Logger" : tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void i(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void v(String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
