/*
 * Opens a raw resource as a stream; the caller owns it and must close it.
 */
package ir.zenvadex.helper;

import android.content.res.Resources;

import java.io.InputStream;

public class ResourceHelper {

    public static InputStream readFromRaw(Resources resources, int rawId) {
        return resources.openRawResource(rawId);
    }
}
