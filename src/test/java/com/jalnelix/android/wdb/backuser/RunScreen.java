package com.jalnelix.android.wdb.backuser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The run command (README): does the host app's part and no more. It starts one screen of the module
 * from a route (-Droute=weidianbuyer://wdb/...), resolved through the module's manifest, or the
 * shops-to-write-for screen by an explicit start (-Droute=write), as the user that -Dbackuser.user
 * names (none: signed out), on the server replacement's sample data, and prints the texts the screen
 * shows, in screen order, once the server has answered. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class RunScreen {

    @Test
    public void run() throws Exception {
        String route = System.getProperty("route", "write");
        Intent intent;
        Class<? extends Activity> screen;
        if ("write".equals(route)) {
            intent = new Intent(RuntimeEnvironment.getApplication(), BackUserWriteActivity.class);
            screen = BackUserWriteActivity.class;
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(route));
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalArgumentException("no screen of this module answers " + route);
            }
            screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + screen.getSimpleName() + (activity.isFinishing() ? " (closed)" : ""));
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
