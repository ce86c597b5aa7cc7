// Stand-in for the app's task bookkeeping (back-to-home handling): no host app here, so no-ops.
package com.vidan.android.navtomain;

import android.app.Activity;

public class ActivityStore {

    public static void detectAppTask(Activity activity) {
    }

    public static void recordStartNext(Activity activity) {
    }
}
