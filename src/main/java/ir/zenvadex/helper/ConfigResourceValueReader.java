/*
 * Looks up strings and string arrays in the host app's resources by name at runtime.
 */
package ir.zenvadex.helper;

import android.content.Context;
import android.content.res.Resources;

/**
 * Reads the app's resources by name; a name the app doesn't define gives null.
 */
public class ConfigResourceValueReader {
    private final Resources mResources;
    private final String mPackageName;

    public ConfigResourceValueReader(Context context) {
        mResources = context.getResources();
        mPackageName = context.getPackageName();
    }

    public String getString(String name) {
        // getIdentifier returns 0 for an unknown name. That case maps to null, so getString is
        // never called with an invalid id, which would throw.
        int id = mResources.getIdentifier(name, "string", mPackageName);
        return id == 0 ? null : mResources.getString(id);
    }

    public String[] getStringArray(String name) {
        int id = mResources.getIdentifier(name, "array", mPackageName);
        return id == 0 ? null : mResources.getStringArray(id);
    }
}
