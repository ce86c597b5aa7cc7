/*
 * Starts one screen, either by explicit Intent or through startRoute's manifest resolution, after
 * signing in the user named by a system property if there is one. It then prints the activity's
 * simple name, marks it when it has already finished, and prints the shown texts one per line.
 */
package com.jalnelix.android.wdb.backuser;

import android.app.Activity;
import android.content.Intent;

import com.jalnelix.login.WdLogin;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The run command (README): does the host app's part and no more. It starts one screen of the module
 * from a route (-Droute=weidianbuyer://wdb/...), resolved through the module's manifest, or the
 * shops-to-write-for screen by an explicit start (-Droute=write), as the user that -Dbackuser.user
 * names (none: signed out), on the server replacement's sample data, and prints the texts the screen
 * shows, in screen order, once the server has answered, on a tall phone screen so that a list shows
 * several rows. Not part of the test run.
 */
@Config(qualifiers = "w400dp-h3000dp")
public class RunScreen extends ScreenTestBase {

    @Test
    public void run() throws Exception {
        String user = System.getProperty("backuser.user", "");
        // An empty property leaves the user signed out, as the base class left it.
        if (!user.isEmpty()) {
            WdLogin.getInstance().signIn(user);
        }
        String route = System.getProperty("route", "write");
        Activity activity = "write".equals(route)
                ? start(BackUserWriteActivity.class, new Intent(RuntimeEnvironment.getApplication(), BackUserWriteActivity.class))
                : startRoute(route);
        // " (closed)" marks a screen that finished itself during start.
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closed)" : ""));
        for (String text : texts(activity)) {
            System.out.println(text);
        }
    }
}
