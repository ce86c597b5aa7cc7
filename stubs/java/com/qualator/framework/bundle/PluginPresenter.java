// Stand-in for the plugin framework's per-activity presenter: there is no plugin host here, so
// the context and theme pass through unchanged and the lifecycle calls do nothing.
package com.qualator.framework.bundle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PluginPresenter {

    public PluginPresenter(Activity activity) {
    }

    public void onCreate() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** The context the activity should use: the base context itself. */
    public Context createContext(Context base) {
        return base;
    }

    /** 0: keep the activity's own theme. */
    public int getTheme(int resId) {
        return 0;
    }

    public void startActivityForResult(Intent intent) {
    }
}
