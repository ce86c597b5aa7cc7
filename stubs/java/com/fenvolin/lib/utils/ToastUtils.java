// Stand-in for the app's toast helper: a real android.widget.Toast; empty text shows nothing.
package com.fenvolin.lib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvolin.Globals;

public class ToastUtils {

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (context == null) {
            context = Globals.getApplication();
        }
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, duration).show();
    }
}
