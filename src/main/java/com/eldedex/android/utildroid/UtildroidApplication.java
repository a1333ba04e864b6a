/*
 * Records app usage in a private SharedPreferences file: the launch count, the time of the first
 * launch, and the total time activities spent resumed. onCreate publishes a static instance and
 * registers lifecycle callbacks. These callbacks keep started/stopped and resumed/paused counters
 * and compare them to tell whether the app is visible or in the foreground. When an activity is
 * created while none is started, onStart runs and counts a launch. Each pause adds the time since
 * the last resume to the stored duration. Subclasses that override onStart or onDestroy must call
 * super.
 */
package com.eldedex.android.utildroid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.util.Log;

public class UtildroidApplication extends Application {

    private static final String TAG = "UTILDROID_APPLICATION";

    private final static String USAGE_PREFERENCES_NAME = "APPLICATION_USAGE";
    private static final String KEY_USAGE_COUNT = "USAGE_COUNT";
    private static final String KEY_USAGE_DURATION = "USAGE_DURATION";
    private static final String KEY_FIRST_USAGE_TIME = "FIRST_USAGE_TIME";

    private static UtildroidApplication aInstance;
    private MyActivityLifecycleCallbacks myActivityLifecycleCallbacks;
    private Long applicationLunchTime;
    private Long activityLunchTime;
    private SharedPreferences sharedPreferences;

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onCreate() {
        // Set before anything else, so getInstance returns this object from then on.
        aInstance = this;
        super.onCreate();
        myActivityLifecycleCallbacks = new MyActivityLifecycleCallbacks();
        registerActivityLifecycleCallbacks(myActivityLifecycleCallbacks);
    }

    public static UtildroidApplication getInstance() {
        return aInstance;
    }

    @CallSuper
    public void onStart() {
        Log.d(TAG, "application is started");
        // Reads 0 when nothing has been stored yet, which marks the very first launch.
        int count = getSharedPreferences().getInt(KEY_USAGE_COUNT, 0);

        // First time?
        if (count == 0) {
            // Written only while the count is 0, so later launches never overwrite the first
            // timestamp.
            getSharedPreferences().edit().putLong(KEY_FIRST_USAGE_TIME, System.currentTimeMillis()).apply();
        }

        // apply() writes to disk in the background, but reads that follow already see the new
        // value in memory.
        getSharedPreferences().edit().putInt(KEY_USAGE_COUNT, count + 1).apply();
        applicationLunchTime = System.currentTimeMillis();
    }

    @CallSuper
    public void onDestroy() {
        Log.d(TAG, "application is destroyed");
    }


    /**
     * Fetched lazily and cached, so every helper reads and writes the same preferences object.
     */
    private SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null)
            sharedPreferences = getSharedPreferences(USAGE_PREFERENCES_NAME, Context.MODE_PRIVATE);

        return sharedPreferences;
    }

    public Long getApplicationLunchTime() {
        return applicationLunchTime;
    }

    /**
     * onStart increments the count before callers usually read it, so the first launch reads 1. A
     * count of 0, seen before onStart runs, also counts as a first launch.
     */
    public boolean isFirstUsage() {
        return getUsageCount() <= 1;
    }

    /**
     * @return Number of application lunches.
     */
    public int getUsageCount() {
        return getSharedPreferences().getInt(KEY_USAGE_COUNT, 0);
    }

    /**
     * @return Whole time that app is using.
     */
    public Long getUsageDuration() {
        return getSharedPreferences().getLong(KEY_USAGE_DURATION, 0L);
    }

    /**
     * Until a first launch has been recorded, this returns the current time instead of a stored
     * value.
     */
    public Long getFirstUsageTime() {
        return getSharedPreferences().getLong(KEY_FIRST_USAGE_TIME, System.currentTimeMillis());
    }

    private class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        /**
         * The counters only ever grow, and state comes from comparing pairs. For example, started
         * = 3 and stopped = 2 means one activity is visible.
         */
        private int resumed;
        private int paused;
        private int started;
        private int stopped;

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // On a cold launch, started and stopped are both 0, so the first created activity
            // triggers onStart. It also triggers when an activity is created after every activity
            // has stopped.
            if (!isApplicationVisible()) {
                onStart();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // If all activity is destroy and none is alive.
            if (!isApplicationVisible())
                onDestroy();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ++resumed;
            // Start of the current resumed session, which onActivityPaused subtracts.
            activityLunchTime = System.currentTimeMillis();

        }

        @Override
        public void onActivityPaused(Activity activity) {
            ++paused;
            Log.d(TAG, "application is in foreground: " + isApplicationInForeground());

            // Calculate duration of last session
            Long lastTimeOfUse = System.currentTimeMillis() - activityLunchTime;
            // For example, a resume at 10000 ms and a pause at 13500 ms add 3500 ms to the stored
            // total.
            Long applicationDuration = getSharedPreferences().getLong(KEY_USAGE_DURATION, 0L) + lastTimeOfUse;
            getSharedPreferences().edit().putLong(KEY_USAGE_DURATION, applicationDuration).apply();
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ++started;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ++stopped;
            Log.d(TAG, "application is visible: " + isApplicationVisible());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        public boolean isApplicationVisible() {
            return started > stopped;
        }

        public boolean isApplicationInForeground() {
            return resumed > paused;
        }
    }
}
