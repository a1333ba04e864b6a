package ir.nordetro.civilservices;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;

import com.eldedex.android.utildroid.Cache;
import com.eldedex.android.utildroid.UtildroidApplication;
import com.batch.android.Batch;
import com.batch.android.BatchActivityLifecycleHelper;
import com.batch.android.Config;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import ir.zenvadex.Zenvadex;
import ir.nordetro.civilservices.helpers.AdMobManager;
import ir.nordetro.civilservices.helpers.Analytics;

public class App extends UtildroidApplication {

    public static Context context;
    public boolean isOnToggleTheme;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        Batch.setConfig(new Config("YOUR_BATCH_API_KEY"));
        registerActivityLifecycleCallbacks(new BatchActivityLifecycleHelper());
        AdMobManager.getInstance(this);

        // The stored theme mode (default 0) is applied before any activity exists, so the first
        // screen already uses it.
        AppCompatDelegate.setDefaultNightMode(Cache.get("KEY_THEME", 0));
        Analytics.init(getApplicationContext());

        Zenvadex.initialize(this);


        // Until this line the static field is null, so the init calls above cannot use
        // App.context.
        context = getApplicationContext();

        Analytics.firebaseEvent("begin", "show", "first_event", 546456L);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed before onCreate so classes in secondary dex files resolve. From API 22 up this
        // call is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            MultiDex.install(this);
        }
    }
}
