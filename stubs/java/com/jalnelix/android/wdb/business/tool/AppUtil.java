// Stand-in for the app's AppUtil: the application context, screen size and dp conversion.
package com.jalnelix.android.wdb.business.tool;

import android.content.Context;
import android.util.DisplayMetrics;

import com.fenvolin.Globals;

public class AppUtil {

    /** The running application (read from the framework; see Globals). */
    public static Context getAppContext() {
        return Globals.getApplication();
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = metrics(context);
        return metrics == null ? 0 : metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = metrics(context);
        return metrics == null ? 0 : metrics.heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            context = getAppContext();
        }
        return context == null ? null : context.getResources().getDisplayMetrics();
    }

    public static class DensityUtil {

        /** dp to px, rounded to the nearest pixel. */
        public static int dip2px(Context context, float dp) {
            DisplayMetrics metrics = metrics(context);
            float density = metrics == null ? 1f : metrics.density;
            return (int) (dp * density + (dp >= 0 ? 0.5f : -0.5f));
        }
    }
}
