package com.bravetia.duobao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravetia.duobao.common.App;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.model.PayMode;
import com.bravetia.duobao.model.ShareInfo;
import com.bravetia.duobao.model.UserBo;
import com.bravetia.duobao.widget.ActionBar;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import cn.sharesdk.framework.ShareSDK;
import shopserver.Payments;
import shopserver.ShopServer;

/**
 * The app against a fresh server stand-in for each test: the server is started, the app's settings
 * point at it, and the statics the app keeps across starts are reset as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public abstract class ShopTestBase {

    protected ShopServer server;

    @Before
    public void startServer() {
        // Each test gets its own server, so carts, balances and packets one test changes never
        // reach the next; stopServer ends it after the test.
        server = ShopServer.start();
        // All four addresses point at the one server, so a request reaches it whichever base the
        // app builds it on.
        Config.base_url = server.url();
        Config.base_remote_url = server.url();
        Config.system1_url = server.url();
        Config.system2_url = server.url();
        // These statics live as long as the JVM. Without the reset, a test would start with the
        // login, user, pay mode and share data the previous test left.
        App.isLogined = false;
        App.loginType = 0;
        App.user = new UserBo();
        App.payMode = new PayMode();
        App.shareInfo = new ShareInfo();
        App.isCanGetPacket = false;
        // Payments and ShareSDK.shares keep static state too, so a payer-pays setting or a
        // recorded share from an earlier test would carry over.
        Payments.reset();
        ShareSDK.shares.clear();
        // a start of an activity that the manifest does not declare fails, as on a device
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper and its clock until the condition holds (network replies come in meanwhile). */
    protected static void waitFor(String what, BooleanSupplier done) {
        // The limit is on wall time, not the looper clock. The looper clock moves only through
        // step, so a condition that never holds still ends the test after 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round gives the looper 50 ms of its clock; the real sleep lets the server and
            // network threads answer between rounds.
            step(50);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while of its clock, letting the network answer meanwhile. */
    protected static void run(long ms) {
        // The time is run in whole 50 ms steps, rounded up: run(120) is three steps, 150 ms of
        // looper clock.
        for (long t = 0; t < ms; t += 50) {
            step(50);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the tasks due in the next ms of the clock. A task that posts itself again at once
     * (a Scroller's animation) would hold the clock still for ever, so the clock moves on by a
     * millisecond every few tasks, as it would on a device.
     */
    private static void step(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The end is fixed before any task runs, so tasks posted during the step still run if they
        // fall due before it.
        long end = SystemClock.uptimeMillis() + ms;
        int ran = 0;
        while (true) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            long now = SystemClock.uptimeMillis();
            // A next time of 0 is taken as an empty queue. The clock is then moved to the end, so
            // each call advances the clock by exactly ms, even with nothing to run.
            if (next == 0 || next > end) {
                if (end > now) {
                    ShadowSystemClock.advanceBy(Duration.ofMillis(end - now));
                }
                return;
            }
            // The clock jumps to the next task's time, not to the end, so tasks run at their due
            // times and in order.
            if (next > now) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(next - now));
            } else {
                looper.runOneTask();
                // Every 8th task run moves the clock 1 ms: a task that re-posts itself 800 times
                // moves time on by 100 ms, enough for its animation to finish.
                if (++ran % 8 == 0) {
                    ShadowSystemClock.advanceBy(Duration.ofMillis(1));
                }
            }
        }
    }

    /**
     * Lets the home tab's first pull-to-refresh scroll end: it re-posts itself without delay, so a
     * later Robolectric setup() (which idles the looper without moving the clock) would never end.
     */
    protected static void settle() {
        // This is 30 steps of 50 ms of looper clock.
        run(1500);
    }

    /** Starts the activity that the given one asked for last (Robolectric does not start it itself). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // This takes the intent off the queue, so a second follow from the same activity sees the
        // start after it, or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + expected.getSimpleName() + ", got " + next);
        }
        return setup(expected, next);
    }

    protected static <T extends Activity> T setup(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    /**
     * Builds the activity as Robolectric's setup() does, with the clock moving a little meanwhile:
     * setup() runs the main looper with the clock held still, and a pull-down frame's scroll
     * back that starts in it (a list answered while the frame was pulled) would post itself for ever.
     */
    protected static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        AtomicBoolean done = new AtomicBoolean();
        // While setup() runs, this thread moves the clock 1 ms for every 20 ms of real time. It
        // may move it once more after done is set.
        Thread clock = new Thread(() -> {
            while (!done.get()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            }
        });
        // As a daemon, the thread never keeps the JVM alive.
        clock.setDaemon(true);
        clock.start();
        try {
            return Robolectric.buildActivity(type, intent).setup();
        } finally {
            // This is set in finally, so the thread stops even when setup() throws.
            done.set(true);
        }
    }

    /** The user presses the view: it must be shown to be pressed. */
    protected static void press(View v) {
        // performClick would click a hidden view too, so this check is what makes the press match
        // what a user can do.
        if (!v.isShown()) {
            throw new AssertionError("not shown: " + v);
        }
        v.performClick();
    }

    /** The right button of the screen's action bar (✓, +, share). */
    protected static View rightButton(Activity a) {
        return ((ActionBar) a.findViewById(R.id.base_actionbar)).getRightView();
    }

    protected static String lastToast() {
        // String.valueOf turns "no toast yet" into "null", so equality checks fail instead of
        // throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The texts of the shown TextViews under a view, in tree order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Empty texts are left out of the list.
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The first view of the type under root (tree order) that passes the test, or null. */
    protected static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<T> test) {
        // The root is tested before its children, so the first match comes in pre-order.
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The address Glide was last asked to show in the view (the model of the request it keeps as the view's tag). */
    protected static String glideModel(android.widget.ImageView v) {
        try {
            // This reads a private field named model from the tag's class by reflection. If that
            // field is absent, the test fails with an AssertionError.
            java.lang.reflect.Field model = v.getTag().getClass().getDeclaredField("model");
            model.setAccessible(true);
            return String.valueOf(model.get(v.getTag()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The url the screen's WebView was asked to load last. */
    protected static String loadedUrl(Activity web) {
        // The first WebView in the window is used.
        return shadowOf(find(web.getWindow().getDecorView(), WebView.class, v -> true)).getLastLoadedUrl();
    }

    protected static byte[] bytes(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    protected static String fetch(String url) throws IOException {
        return new String(bytes(url), StandardCharsets.UTF_8);
    }

    /** A finger drags the view down from its top and lets go. */
    protected static void pullDown(View frame) {
        // All events share the down time t. Moves come every 40 ms and 40 px, 15 of them from y 40
        // to 600, then the finger lifts at 700 ms: a drag of 580 px from y 20.
        long t = SystemClock.uptimeMillis();
        float x = frame.getWidth() / 2f;
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int y = 40; y <= 600; y += 40) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
    }

    /** Draws the activity's window into a PNG file. */
    protected static File screenshot(Activity a, String name) throws IOException {
        View root = a.getWindow().getDecorView();
        // The size is taken from the decor view; a window with no layout yet has width 0, and
        // createBitmap refuses that.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // The path is relative to the working directory. Missing directories are made, and a file
        // of the same name is overwritten.
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Logs a seeded user in (password "123456") through the controller the login screen uses, and
     * waits until the app holds the session and the user's profile.
     */
    protected void loginAs(String celphone) {
        java.util.Map<String, Object> args = new java.util.HashMap<>();
        args.put("celphone", celphone);
        args.put("password", "123456");
        App.action.phoneLogin(args, new com.bravetia.duobao.controller.sample.LoginCallbackHandlerSample(
                RuntimeEnvironment.getApplication()), RuntimeEnvironment.getApplication());
        // The phone number must match too, so a session left from another user does not end the
        // wait.
        waitFor("the login of " + celphone, () -> App.isLogined && celphone.equals(App.user.getCelphone()));
    }
}
