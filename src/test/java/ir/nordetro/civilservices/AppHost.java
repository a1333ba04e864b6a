package ir.nordetro.civilservices;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import ir.nordetro.civilservices.fragments.Fragments;
import ir.nordetro.civilservices.fragments.splash.SplashFragment;
import ir.zenvadex.SdkTestSupport;
import ir.zenvadex.payment.InAppBillingService2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part in starting the app under Robolectric: the stand-in servers run, the
 * package is signed and named for its uid as an installed app's is, binding the SDK's declared
 * billing service hands out its binder; then the activity that the launcher intent (action MAIN)
 * resolves to is built, and the main looper runs until the screen stops changing.
 */
public final class AppHost {

    /** The launched activity's lifecycle (e.g. pause().resume(), as when an activity it started returns). */
    public static ActivityController<? extends Activity> controller;

    private AppHost() {
    }

    public static Activity launch() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        SdkTestSupport.signPackage(app);
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InAppBillingService2.class),
                Robolectric.setupService(InAppBillingService2.class).onBind(new Intent()));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        settle(activity);
        return activity;
    }

    /** Launches the app and opens its main view, as the intro does once it is passed. */
    public static MainActivity mainView() throws Exception {
        MainActivity activity = (MainActivity) launch();
        // The splash is left once billing is set up, which may outlast the still screen.
        waitFor(() -> !(Fragments.getFragment() instanceof SplashFragment));
        activity.preparingView();
        settle(activity);
        return activity;
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        assertTrue("timed out", SdkTestSupport.await(condition));
    }

    /** Runs the main looper's due tasks, its clock standing still, until the condition holds; fails after the seconds. */
    public static void waitForDue(int seconds, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < seconds * 50 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.call());
    }

    /** An answer of a stand-in server (the data it serves, or a test control), or null if not 200. */
    public static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c.getResponseCode() != 200)
            return null;
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; )
                out.write(b, 0, n);
            return out.toString("UTF-8");
        }
    }

    /** Runs the main looper in 100 ms steps until the screen is unchanged for 3 s (at most 60 s). */
    public static void settle(Activity activity) throws InterruptedException {
        String last = null;
        int unchanged = 0;
        for (int step = 0; step < 600 && unchanged < 30; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10); // lets background loaders run
            String now = screen(activity);
            unchanged = now.equals(last) ? unchanged + 1 : 0;
            last = now;
        }
    }

    /** One line per shown view: class, #id and text. */
    public static String screen(Activity activity) {
        return screen(activity.getWindow().getDecorView());
    }

    /** The same for one view and the views in it. */
    public static String screen(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, "", out);
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        if (!view.isShown())
            return;
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(" \"").append(((TextView) view).getText()).append('"');
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                dump(group.getChildAt(i), indent + "  ", out);
        }
    }
}
