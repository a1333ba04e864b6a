package ir.nordetro.civilservices.helpers;

import android.content.Context;

/**
 * Interstitial ads. No ad service is linked, so no ad is ever loaded and an interstitial request
 * reports the ad closed at once, letting whatever waits on it go on.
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

    public void showInterstitial(IInterstitialListener listener) {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    public interface IInterstitialListener {
        void onAdClosed();
    }
}
