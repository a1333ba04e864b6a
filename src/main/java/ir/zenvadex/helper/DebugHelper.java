/*
 * Wrappers over android.util.Log that write nothing unless Config.isDebugMode() is true.
 */
package ir.zenvadex.helper;

import android.util.Log;

import ir.zenvadex.Config;

/**
 * Log output of the SDK, written only in debug mode.
 */
public class DebugHelper {

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", since Log will not print a
        // null message.
        if (Config.isDebugMode()) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, Throwable tr) {
        // The Throwable-only forms pass an empty message, so the stack trace carries the content.
        if (Config.isDebugMode()) Log.d(tag, "", tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (Config.isDebugMode()) Log.d(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        if (Config.isDebugMode()) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable tr) {
        if (Config.isDebugMode()) Log.e(tag, "", tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (Config.isDebugMode()) Log.e(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        if (Config.isDebugMode()) Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (Config.isDebugMode()) Log.v(tag, String.valueOf(msg));
    }
}
