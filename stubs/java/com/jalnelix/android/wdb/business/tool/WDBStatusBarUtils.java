// Stand-in for the app's status bar helper: the system status bar height in px.
package com.jalnelix.android.wdb.business.tool;

import android.content.Context;

public class WDBStatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            context = AppUtil.getAppContext();
        }
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return AppUtil.DensityUtil.dip2px(context, 24);
    }
}
