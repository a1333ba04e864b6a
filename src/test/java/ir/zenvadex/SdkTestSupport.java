package ir.zenvadex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Shared steps of the SDK tests: a fresh SDK state per test (its singletons outlive a test's
 * Application), a signed package, waiting on the main looper, and the stand-in's test controls.
 */
public final class SdkTestSupport {
    public static final String HOST = "https://api.sdkhost.example";

    private static final String[] SINGLETONS = {
            "ir.zenvadex.Zenvadex", "ir.zenvadex.Config", "ir.zenvadex.user.Config",
            "ir.zenvadex.base.UseCaseHandler",
            "ir.zenvadex.base.baseprovider.remote.WebServiceProvider",
            "ir.zenvadex.data.source.AnalyticRepository", "ir.zenvadex.data.source.ClientRepository",
            "ir.zenvadex.data.source.database.AnalyticDatabaseDataSource",
            "ir.zenvadex.data.source.local.AnalyticLocalDataSource",
            "ir.zenvadex.data.source.local.ClientLocalDataSource",
            "ir.zenvadex.data.source.remote.AnalyticRemoteDataSource",
            "ir.zenvadex.data.source.remote.ClientRemoteDataSource",
            "ir.zenvadex.module.analytic.ZenvadexAnalytic",
            "ir.zenvadex.module.analytic.ZenvadexUncaughtExHandler",
            "ir.zenvadex.module.analytic.domain.usecase.IsEnableEvent",
            "ir.zenvadex.module.client.domain.usecase.CheckClientAccess",
            "ir.zenvadex.user.UserManager",
            "ir.zenvadex.user.data.source.UserRepository",
            "ir.zenvadex.user.data.source.local.UserLocalDataSource",
            "ir.zenvadex.user.data.source.remote.UserRemoteDataSource",
    };

    private SdkTestSupport() {
    }

    /** Clears every static of the SDK's singletons, as in a new process. */
    public static void resetSdk() throws Exception {
        for (String name : SINGLETONS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) || Modifier.isFinal(m) || f.getName().equals("TAG")) continue;
                f.setAccessible(true);
                Class<?> t = f.getType();
                if (t == boolean.class) f.set(null, false);
                else if (!t.isPrimitive()) f.set(null, null);
            }
        }
    }

    /** Gives the app's package a signing certificate, whose digest the SDK sends as signature. */
    public static void signPackage(Application app) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("3082010a0282010100c0ffee")};
    }

    /** Runs the main looper, 50 ms of its clock per step, until the condition holds; at most 20 s. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Calls a test control of the SDK stand-in and returns its answer. */
    public static String control(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HOST + "/_control/" + path).openConnection();
        c.setRequestMethod(method);
        if (method.equals("POST")) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write("{}".getBytes("UTF-8"));
            }
        }
        if (c.getResponseCode() != 200) return null;
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toString("UTF-8");
        }
    }

    /** How many events the stand-in has received. */
    public static int eventsReceived() throws Exception {
        String body = control("GET", "events");
        return Integer.parseInt(body.replaceAll("\\D", ""));
    }
}
