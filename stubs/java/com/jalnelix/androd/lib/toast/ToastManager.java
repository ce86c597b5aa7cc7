// Stand-in for the app's toast manager: the app's default toast (a real android.widget.Toast).
package com.jalnelix.androd.lib.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvolin.Globals;
import com.jalnelix.android.lib.protocol.thor.ThorException;

public class ToastManager {

    public static void appDefaultToast(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (context == null) {
            context = Globals.getApplication();
        }
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Shows the server's description of the failure, or the exception message if it has none. */
    public static void appDefaultToast(Context context, ThorException e) {
        if (e == null) {
            return;
        }
        String text = e.getDescription();
        if (TextUtils.isEmpty(text)) {
            text = e.getMessage();
        }
        appDefaultToast(context, text);
    }
}
