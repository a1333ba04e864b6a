package ir.nordetro.civilservices.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's analytics facade: events, screens, timings and exceptions go to the log, Firebase
 * events to Firebase analytics.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    private static Context context;

    private static Activity activity;

    private static FirebaseAnalytics firebaseAnalytics;

    public static void init(Context context) {
        Analytics.context = context;
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void setActivity(Activity activity) {
        Analytics.activity = activity;
    }

    public static void event(String category, String action) {
        event(category, action, null);
    }

    public static void event(String category, String action, String label) {
        Log.d(TAG, "event: " + category + ", " + action + (label == null ? "" : ", " + label));
    }

    public static void screen(String name) {
        Log.d(TAG, "screen: " + name);
    }

    public static void timing(String category, String name, long ms, String label) {
        Log.d(TAG, "timing: " + category + ", " + name + ", " + ms + " ms, " + label);
    }

    public static void exception(String description) {
        exception(description, false);
    }

    public static void exception(String description, boolean fatal) {
        Log.d(TAG, "exception: " + description + (fatal ? " (fatal)" : ""));
    }

    public static void firebaseEvent(String category, String action, String label, long value) {
        if (firebaseAnalytics == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("action", action);
        params.putString("label", label);
        params.putLong("value", value);
        firebaseAnalytics.logEvent(category, params);
    }

    public static void onDestroy() {
        activity = null;
    }
}
