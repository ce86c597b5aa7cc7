/*
 * Sets up the shared harness for screen tests. Before each test the server replacement is reset
 * and nobody is signed in. Screens start through Robolectric controllers kept in a static list,
 * the main looper is drained after each start, and every controller is destroyed after the test. A
 * screen can be started by class, by a route resolved through the package manager, or from the
 * Intent a previous screen issued. The text helpers walk the view tree depth-first over shown
 * views only, and the server helpers search the replacement's state lists directly.
 */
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

import com.jalnelix.login.WdLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ares.server.AresData;
import ares.server.AresServer;

/**
 * What every screen test shares: the server replacement back on its sample data, nobody signed in,
 * screens started as the host app starts them, and a look at what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    /**
     * Static because start() is static. It holds every controller started during one test and is
     * emptied afterwards.
     */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    @Before
    public void resetHost() {
        // JUnit runs this before any subclass @Before and before the test body, so every test
        // begins on the sample data, signed out.
        AresServer.getInstance().reset();
        WdLogin.getInstance().signOut();
    }

    /** Screens left open end here, so that none stays on the event bus for the next test. */
    @After
    public void destroyScreens() {
        for (ActivityController<?> controller : STARTED) {
            // Controllers whose activity the test already destroyed are skipped.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        STARTED.clear();
    }

    /** Lets every posted answer (server, bus, picker, share) arrive. */
    protected static void idle() {
        // Five rounds, so work posted while handling earlier work gets its turn as well.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the screen that the manifest's filters give a route such as weidianbuyer://wdb/repur_say_list?shopId=1001. */
    protected static Activity startRoute(String route) throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(route));
        // Resolution uses the manifest's intent filters; a route no filter matches leaves info
        // null, and the next line fails.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return start(screen, intent);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume before the looper is
        // drained.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        STARTED.add(controller);
        idle();
        return controller.get();
    }

    /** The next screen the given one started, as Android would start it, or null. */
    protected static Activity startNext(Activity from) throws ClassNotFoundException {
        // Looks first at what the activity started, then at starts made through the application
        // context.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            return null;
        }
        // Resolving through the manifest lets implicit route Intents reach their class, just as
        // explicit ones do.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        return start(Class.forName(info.activityInfo.name).asSubclass(Activity.class), next);
    }

    /** The texts a screen shows, in screen order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view ends its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Texts are trimmed, and texts that are only whitespace are left out.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first shown TextView whose text starts with the given text. */
    protected static TextView findText(View root, String start) {
        // Prefix match on the trimmed text. Children of a hidden group are still visited, but
        // isShown fails for them too.
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().trim().startsWith(start)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), start);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static TextView findText(Activity activity, String start) {
        return findText(activity.getWindow().getDecorView(), start);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- server state

    protected static AresData.Saying saying(long id) {
        for (AresData.Saying s : AresServer.getInstance().state().sayings) {
            // Linear search by id; null when no saying has it.
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    protected static AresData.Saying sayingOf(String userId, String shopId) {
        for (AresData.Saying s : AresServer.getInstance().state().sayings) {
            // The first saying by this user at this shop, or null.
            if (s.userId.equals(userId) && s.shopId.equals(shopId)) {
                return s;
            }
        }
        return null;
    }

    protected static AresData.Comment comment(long id) {
        for (AresData.Comment c : AresServer.getInstance().state().comments) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    protected static AresData.Comment lastComment() {
        List<AresData.Comment> all = AresServer.getInstance().state().comments;
        // The most recently added comment; an empty list makes get(-1) throw.
        return all.get(all.size() - 1);
    }

    protected static int favourCount(long sayingId) {
        int n = 0;
        for (AresData.Favour f : AresServer.getInstance().state().favours) {
            // Counts the favours for a saying across all users.
            if (f.sayingId == sayingId) {
                n++;
            }
        }
        return n;
    }

    protected static boolean favoured(long sayingId, String userId) {
        for (AresData.Favour f : AresServer.getInstance().state().favours) {
            // True only when this user has favoured this saying.
            if (f.sayingId == sayingId && f.userId.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    protected static boolean follows(String userId, String shopId) {
        for (AresData.Mark m : AresServer.getInstance().state().follows) {
            if (m.userId.equals(userId) && m.shopId.equals(shopId)) {
                return true;
            }
        }
        return false;
    }
}
