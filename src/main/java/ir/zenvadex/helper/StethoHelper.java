package ir.zenvadex.helper;

import android.content.Context;

import okhttp3.Interceptor;

/**
 * Debug inspection hook, reached only in debug mode. The network inspector library is not part
 * of this build, so it starts nothing and adds no interceptor.
 */
public class StethoHelper {

    public static void initializeWithDefaults(Context context) {
    }

    public static Interceptor getInterceptor() {
        return null;
    }
}
