/*
 * Static holder of the single BasePurchase provider. init must run first, because getInstance
 * returns null before it and the forwarding methods need the instance. The PAYMENT_* constants
 * name payment channels, PAYMENT picks one at compile time, and isPayment tests a list of channels
 * against it.
 */
package ir.nordetro.civilservices.helpers.purchase;

import android.content.Context;
import android.content.Intent;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.helpers.purchase.zenvadex.ZenvadexPurchase;

public class Purchase {
    private static BasePurchase instance;
    public static final int PAYMENT_WHITE = 0;
    public static final int PAYMENT_CAFEBAZAAR = 1;
    public static final int PAYMENT_CHARKHONE = 2;
    public static final int PAYMENT_APROO = 3;
    public static final int PAYMENT_ASANPARDAKHT = 4;
    /**
     * Fixed to PAYMENT_APROO, value 3.
     */
    public static final int PAYMENT = PAYMENT_APROO;

    /**
     * Always creates the Zenvadex provider, whatever PAYMENT holds.
     */
    public static void init(Context context, final Runnable onComplete) {
        instance = new ZenvadexPurchase(context, onComplete);
    }

    public static BasePurchase getInstance() {
        return instance;
    }

    public void onDestroy() {
        // An instance method, yet it forwards to the static provider.
        instance.onDestroy();
    }

    public static void onActivityResult(MainActivity mainActivity, int requestCode, int resultCode, Intent data) {
        instance.onActivityResult(mainActivity, requestCode, resultCode, data);
    }

    public static boolean isPayment(int ...payment) {
        for (int i : payment) {
            // Example: isPayment(PAYMENT_CAFEBAZAAR, PAYMENT_APROO) returns true. With no
            // arguments, the result is false.
            if (i == PAYMENT) return true;
        }
        return false;
    }

    public interface OnSubscriptionChangeListener {
        void onChange(boolean isSubscribed);
    }
}
