// Stand-in for the app's analytics library (WDUT): nothing is sent anywhere; every call is
// recorded in the log.
package com.jalnelix.android.lib.ut;

import android.util.Log;

import java.util.Map;

public class WDUT {

    private static final String TAG = "WDUT";

    public static void updatePageProperties(Map<String, ?> properties) {
        Log.d(TAG, "page " + properties);
    }

    public static void commitClickEvent(String name) {
        commitClickEvent(name, null);
    }

    public static void commitClickEvent(String name, Map<String, ?> params) {
        Log.d(TAG, "click " + name + " " + params);
    }

    public static void trackClickEvent(String name) {
        trackClickEvent(name, null);
    }

    public static void trackClickEvent(String name, Map<String, ?> params) {
        Log.d(TAG, "track " + name + " " + params);
    }
}
