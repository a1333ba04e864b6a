// Stand-in for the Jhoobin Amaroid tracking SDK's net.jhoobin.amaroidsdk.TrackHelper (not served): tracks nothing.
package net.jhoobin.amaroidsdk;

import android.app.Activity;
import android.content.Context;

public final class TrackHelper {

    private TrackHelper() {
    }

    public static void trackViewSubject(Context context, Activity activity) {
    }
}
