// Stand-in for the app's exposure-report helper: nothing is sent anywhere; each exposure is
// recorded in the log.
package com.jalnelix.android.wdb.business.common.util;

import android.util.Log;

import java.util.Map;

public class UTUtil {

    public static void commitItemExposure(int eventId, Map<String, ?> params, String page) {
        Log.d("UTUtil", page + ":" + eventId + " " + params);
    }
}
