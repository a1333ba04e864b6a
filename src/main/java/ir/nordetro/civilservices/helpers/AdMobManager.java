package ir.nordetro.civilservices.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Interstitial ads. No ad service is linked, so no ad is ever loaded and an interstitial request
 * reports the ad closed on the main thread's next turn, as a shown ad closes after its caller has
 * returned, letting whatever waits on it go on.
 */
public class AdMobManager {

    private static AdMobManager instance;

    private final Context context;

    private AdMobManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AdMobManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdMobManager(context);
        }
        return instance;
    }

    public void showInterstitial(final IInterstitialListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdClosed();
                }
            });
        }
    }

    public interface IInterstitialListener {
        void onAdClosed();
    }
}
