/*
 * Wraps Android SharedPreferences, either the app's default file or a named private file, behind
 * typed getters and setters that commit every write at once. One Editor is taken in the
 * constructor and shared by all writes, and objects are stored as JSON strings through JsonHelper.
 */
package ir.zenvadex.base.baseprovider.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.JsonHelper;

public class PreferencesProvider {
    private static final String TAG = PreferencesProvider.class.getSimpleName();
    private SharedPreferences preferences;
    /**
     * Created once and reused; each put stages its value here and then commits, so writes never
     * wait for a later apply.
     */
    private SharedPreferences.Editor editor;
    public Context context;

    public PreferencesProvider(Context context) {
        // If this setup throws, the error is only logged and preferences and editor stay null, so
        // any later call on this instance throws NullPointerException.
        try {
            this.context = context;
            this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
            this.editor = preferences.edit();

        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }
    }

    public PreferencesProvider(Context context, String name) {
        try {
            this.context = context;
            // MODE_PRIVATE keeps the named file readable only by this app; different names give
            // separate stores.
            this.preferences = context.getSharedPreferences(name,Context.MODE_PRIVATE);
            this.editor = preferences.edit();

        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public boolean putString(String key, String value) {
        try {
            editor.putString(key, value);
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }

        // commit writes synchronously and returns false if the write failed; it runs even when
        // staging threw, committing whatever was already staged.
        return editor.commit();
    }

    public boolean putInt(String key, int value) {
        try {
            editor.putInt(key, value);
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }

        return editor.commit();
    }

    public boolean putLong(String key, Long value) {
        try {
            // A null Long fails on unboxing here; the exception is logged and the commit still
            // runs without a new value for this key.
            editor.putLong(key, value);
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }

        return editor.commit();
    }

    public boolean putBoolean(String key, boolean value) {
        try {
            editor.putBoolean(key, value);
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }

        return editor.commit();
    }


    public boolean putFloat(String key, Float value) {
        try {
            // A null Float is handled the same way as in putLong: logged, then whatever was staged
            // is committed.
            editor.putFloat(key, value);
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }

        return editor.commit();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public <T> T getObject(String key, Class<T> type) {
        // A missing key reaches JsonHelper as "", not null, so the result for an absent object is
        // whatever fromJson gives for an empty string.
        String objString = getString(key, "");
        return JsonHelper.fromJson(objString, type);
    }

    public <T> boolean putObject(String key, T obj) {
        try {

            // The object is stored as its JSON text under the key, so getObject must be called
            // with a type that JSON can map back.
            String objString = JsonHelper.toJson(obj);
            editor.putString(key, objString);

        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }
        return editor.commit();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }
    public Boolean getBoolean(String key, Boolean defaultValue) {
        // The defaultValue is unboxed, so passing null throws NullPointerException.
        return preferences.getBoolean(key, defaultValue);
    }

    public Float getFloat(String key, Float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    /**
     * Removal is committed straight away; it returns false only if the write fails.
     */
    public boolean remove(@NonNull String key) {
        return editor.remove(key).commit();
    }

    public void clearAll() {
        try {
            // Wipes every key in this preferences file, not just those written through this
            // instance; failures are logged at debug level only.
            editor.clear().commit();
        } catch (Exception e) {
            DebugHelper.d(TAG, e);
        }
    }
}
