package ir.zenvadex.library;

import android.util.Log;

import ir.zenvadex.Config;

/**
 * Passes the signed-in user's identity to the analytics log.
 */
public class AnalyticLibrary {
    private static final String TAG = "ZenvadexAnalytic";

    public static void logSetUserInfo(String username, String phone, String email) {
        if (Config.isDebugMode()) {
            Log.i(TAG, "user: " + username + " phone: " + phone + " email: " + email);
        }
    }
}
