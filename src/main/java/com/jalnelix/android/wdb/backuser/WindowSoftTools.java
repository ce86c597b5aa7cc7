/*
 * Static helpers that hide, show or toggle the soft keyboard through the system
 * InputMethodManager; each does nothing when its guarded argument is null.
 */
package com.jalnelix.android.wdb.backuser;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Description :软键盘
 */
public class WindowSoftTools {

    /**
     * 关闭软键盘
     */
    public static void closeSoftInput(Context mContext, View view) {
        // Hiding needs the view's window token, so a null view leaves the keyboard as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 打开软键盘
     */
    public static void openSoftInput(Context mContext, View view) {
        if(mContext != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.isActive(view);
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }
    public static void toggleSoftInput(Context context) {
        if(context != null){
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
