// Stand-in for the app's URI router: sends an ACTION_VIEW intent for the address. weidianbuyer://
// addresses stay inside the app (the manifest's intent filters answer this module's pages);
// other addresses (web pages) go to whatever handles them.
package com.fenvolin.nav;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class Nav {

    public static final String APP_SCHEME = "weidianbuyer";

    private final Context context;

    private Nav(Context context) {
        this.context = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    /** true when an activity was started; false for an empty address or when nothing answers it. */
    public boolean toUri(String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return false;
        }
        Uri data = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, data);
        if (APP_SCHEME.equals(data.getScheme())) {
            intent.setPackage(context.getPackageName());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("Nav", "nothing answers " + uri);
            return false;
        }
    }
}
