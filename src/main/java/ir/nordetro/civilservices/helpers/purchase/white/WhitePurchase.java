/*
 * A purchase handler with no billing behind it: every user counts as subscribed to a free plan
 * with no SKU and no expiry, and the subscribe, unsubscribe, setup, destroy and activity-result
 * hooks do nothing.
 */
package ir.nordetro.civilservices.helpers.purchase.white;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.helpers.purchase.BasePurchase;

public class WhitePurchase extends BasePurchase {
    public WhitePurchase(Context activity) {
        super(activity, null);
    }

    public WhitePurchase(Context activity, Runnable Callback) {
        super(activity, Callback);
        // The callback runs at once inside the constructor, since there is no setup to wait for; a
        // null Callback here throws NullPointerException.
        Callback.run();
    }

    @Override
    public boolean isSubscribed() {
        return true;
    }

    @Override
    public long getPlanExpireTime() {
        return 0;
    }

    @Override
    public String getPlanName() {
        return "رایگان";
    }

    @Override
    public String getProductSKU() {
        // There is no product, so this returns null rather than an empty string.
        return null;
    }

    @Override
    public boolean isUnsubscribeEnabled() {
        return false;
    }

    @Override
    public void subscribe(@Nullable Runnable c) {

    }

    @Override
    public void subscribe(@Nullable Runnable c, boolean renewal) {

    }

    @Override
    public void unsubscribe(Runnable successCallback, Runnable failureCallback) {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    protected void setupPurchaseService(@Nullable Runnable callback) {
    }

    @Override
    public void onActivityResult(MainActivity activity, int requestCode, int resultCode, Intent data) {

    }
}
