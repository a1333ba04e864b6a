package com.eldedex.android.utildroid;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A persistent key/value store kept in the application's SharedPreferences, usable as soon as the
 * Application exists.
 */
public class Cache {

    private static final String PREFERENCES_NAME = "UTILDROID_CACHE";

    private static SharedPreferences preferences() {
        return UtildroidApplication.getInstance().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static int get(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static long get(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public static boolean get(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static void put(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static boolean has(String key) {
        return preferences().contains(key);
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
