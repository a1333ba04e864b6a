// Stand-in for the operator store's (Charkhoneh) in-app SDK entry point, which is not served by a
// public registry. It keeps what initSdk is given; the store itself is absent on this machine.
package net.jhoobin.jhub;

import android.content.Context;

public class CharkhoneSdkApp {
    private static Context sContext;
    private static String[] sSecrets;

    public static void initSdk(Context context, String[] secrets) {
        if (context == null || secrets == null) {
            throw new IllegalArgumentException("context and secrets are required");
        }
        sContext = context.getApplicationContext();
        sSecrets = secrets.clone();
    }
}
