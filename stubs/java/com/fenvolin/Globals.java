// Stand-in for the app's Globals: the running Application, read from the framework's
// ActivityThread.currentApplication() (set on a device and under Robolectric alike).
package com.fenvolin;

import android.app.Application;

import java.lang.reflect.Method;

public class Globals {

    /** Looked up on each call, so a new Application (as each Robolectric test has) is always seen. */
    public static Application getApplication() {
        try {
            Method current = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            return (Application) current.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
