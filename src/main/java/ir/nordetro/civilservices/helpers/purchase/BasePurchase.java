/*
 * Base for payment providers. It holds the current subscription flag and the listeners told when
 * it changes. Subclasses provide setup, subscribe, unsubscribe, activity-result handling and plan
 * details. They report state through setSubscribed, which notifies listeners only when the flag
 * really flips. Construction immediately starts the provider setup with the given completion
 * callback.
 */
package ir.nordetro.civilservices.helpers.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.model.Item;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePurchase {
    /**
     * Preference key whose stored number getPurchaseExpireTime adds the plan length to.
     */
    protected static final String KEY_PLAN_PURCHASE = "KEY_PLAN_PURCHASE";
    protected static final String KEY_PLAN_PURCHASE_TOKEN = "KEY_PLAN_PURCHASE_TOKEN";
    private boolean isSubscribed;
    /**
     * Notified by setSubscribed only when the value changes. Nothing here removes a listener.
     */
    protected List<Purchase.OnSubscriptionChangeListener> onSubscriptionChangeListeners = new ArrayList<>();
    protected static final int PLAN = 2;
    private String onetimeactive = "";

    private Context context;

    public BasePurchase(Context context, Runnable onComplete) {
        this.context = context;
        // Runs inside the base constructor, before subclass field initializers, so implementations
        // cannot rely on their own initialized fields here.
        setupPurchaseService(onComplete);
    }

    public void setOnetimeactive(String onetimeactive) {
        this.onetimeactive = onetimeactive;
    }

    public String getOnetimeactive() {
        return onetimeactive;
    }

    protected abstract void setupPurchaseService(@Nullable final Runnable onComplete);

    public Activity getActivity() {
        // Comes from MainActivity's static accessor, not from the stored context.
        return MainActivity.getActivity();
    }

    public Context getContext() {
        return context;
    }

    public abstract void subscribe(@Nullable Runnable onSuccess);

    public abstract void subscribe(@Nullable Runnable onSuccess, boolean force);

    public void subscribe() {
        // Subscribes with no success callback.
        subscribe(null);
    }

    public abstract void unsubscribe(Runnable onSuccess, Runnable onFailure);

    public abstract void onActivityResult(MainActivity mainActivity, int requestCode, int resultCode, Intent data);

    public abstract void onDestroy();

    public abstract String getProductSKU();

    public abstract String getPlanName();

    public abstract long getPlanExpireTime();

    public abstract boolean isUnsubscribeEnabled();


    protected long getPurchaseExpireTime() {
        // Stored purchase value (0 if none) plus the plan length. Example: stored 1000 and plan
        // 500 give 1500.
        return DataLoader.getPreferences(KEY_PLAN_PURCHASE, 0l) + getPlanExpireTime();
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public boolean isSubscribed(Item item) {
        // An item counts as accessible if it is free, its type is 2, or the user is subscribed.
        return item.isFree() || item.getType() == 2 || isSubscribed();
    }


    public void addOnSubscriptionChangeListener(Purchase.OnSubscriptionChangeListener onSubscriptionChangeListener) {
        onSubscriptionChangeListeners.add(onSubscriptionChangeListener);
    }

    private void onChangeSubscription(boolean isSubscribed) {
        for (Purchase.OnSubscriptionChangeListener listener : onSubscriptionChangeListeners)
            listener.onChange(isSubscribed);
    }

    /**
     * Overrides must call super, or listeners are never notified.
     */
    @CallSuper
    public void setSubscribed(boolean subscribed) {
        // Compared before assigning, so setting the same value twice notifies only once.
        boolean change = isSubscribed != subscribed;
        isSubscribed = subscribed;
        if (change) onChangeSubscription(isSubscribed);
    }
}
