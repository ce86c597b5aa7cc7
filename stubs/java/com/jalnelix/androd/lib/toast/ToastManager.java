// Stand-in for the app's toast manager: the app's default toast (a real android.widget.Toast).
package com.jalnelix.androd.lib.toast;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.utils.ToastUtils;
import com.jalnelix.android.lib.protocol.thor.ThorException;

public class ToastManager {

    public static void appDefaultToast(Context context, String text) {
        ToastUtils.show(context, text);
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
