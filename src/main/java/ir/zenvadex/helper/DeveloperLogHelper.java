package ir.zenvadex.helper;

import android.util.Log;

import ir.zenvadex.Config;

/**
 * Log output meant for the app's developer, written when a developer key is set.
 */
public class DeveloperLogHelper {

    public static void e(String tag, String msg) {
        if (Config.getInstance().isDeveloperDebugMode()) Log.e(tag, String.valueOf(msg));
    }
}
