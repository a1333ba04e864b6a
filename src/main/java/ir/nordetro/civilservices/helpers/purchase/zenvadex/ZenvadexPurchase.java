/*
 * Drives subscription billing through an IabHelper. setupPurchaseService creates the helper, and
 * once asynchronous setup succeeds it queries the inventory, records the purchase for the plan SKU
 * and runs the stored setup callback. subscribe launches the purchase flow; its listener caches
 * the purchase time under KEY_PLAN_PURCHASE, marks the user subscribed and runs the stored
 * subscribe callback. unsubscribe launches cancellation, which clears that cache and queries the
 * inventory again. The hosting activity must forward onActivityResult here so the helper can
 * complete its flows, and onDestroy disposes the helper, after which each listener returns early.
 */
package ir.nordetro.civilservices.helpers.purchase.zenvadex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.eldedex.android.utildroid.Cache;

import ir.zenvadex.module.analytic.ZenvadexAnalytic;
import ir.zenvadex.util.IabHelper;
import ir.zenvadex.util.IabResult;
import ir.zenvadex.util.Inventory;
import ir.zenvadex.util.Purchase;
import ir.zenvadex.util.UserInfo;
import ir.nordetro.civilservices.App;
import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.purchase.BasePurchase;
import ir.nordetro.civilservices.model.DataLoader;
import ir.nordetro.civilservices.util.TypeFaceUtil;

public class ZenvadexPurchase extends BasePurchase {
    private static final String TAG="PURCHASE-ZENVADEX";
    /**
     * Request codes passed with each launched flow; handleActivityResult uses them to match a
     * returning result to the pending purchase or cancel flow.
     */
    private static final int RC_REQUEST = 1001;
    private static final int RC_Cancel_Subscribe_REQUEST = 1002;
    private static final int RC_LOGIN_REQUEST = 1003;
    private static final String base64EncodedPublicKey ="YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * The three arrays are read only at index 2 by the getters below, so the plan in use is the
     * "civil300" SKU with an expire duration of 0.
     */
    private static final String[] productSKUs=new String[]{"","","civil300"};
    private static final String PLANS[] = new String[]{"رایگان", "رایگان", "روزانه 300 تومان"};
    private static final long PLANS_EXPIRE_TIME[] = new long[]{0,0,0};
    private IabHelper mHelper;
    /**
     * Set by an inventory query or a successful purchase; unsubscribe cancels this purchase and
     * isUnsubscribeEnabled checks it.
     */
    private Purchase subscribePurchase;
    /**
     * Setup callback, run only by msetupGotInventoryListener after a successful inventory query;
     * if setup or that query fails, it never runs.
     */
    private Runnable CallBack;
    private Runnable subscribeCallback;
    private long subTime=0;

    public long getSubTime() {
        return subTime;
    }

    public ZenvadexPurchase(Context activity, Runnable onDestroy) {
        super(activity, onDestroy);
    }

    @Override
    public boolean isSubscribed() {
        if (super.isSubscribed()) {
            return true;
        }

        // With no purchase cached this is 0, and 0 <= now returns false; with duration D and a
        // purchase at time T, the user counts as subscribed while now < T + D.
        long expireDate = getPurchaseExpireTime();
        if (expireDate != -1 && expireDate <= System.currentTimeMillis()) {
            return false;
        }
        // Reached when expireDate is -1 (a no-expiry plan with a cached purchase) or still in the
        // future; storing it through setSubscribed lets later calls return at the super check.
        setSubscribed(true);
        return true;
    }

    @Override
    protected long getPurchaseExpireTime() {
        // Written with the purchase time by the purchase listener on success and reset to 0 by the
        // cancel listener.
        long time=Cache.get("KEY_PLAN_PURCHASE",0L);
        // A duration of -1 means no expiry: the result is -1 if any purchase time is cached, else
        // 0, which isSubscribed treats as expired. Otherwise the result is purchase time plus
        // duration; with the duration 0 here it is the purchase time itself.
        return PLANS_EXPIRE_TIME[2]==-1?time>0?-1L:0:time+PLANS_EXPIRE_TIME[2];
    }

    @Override
    public void subscribe(@Nullable Runnable subscribeCallback) {
        // Stored before the launch so mPurchaseFinishedListener can run it after a successful
        // purchase; if the launch throws, it stays stored but no flow starts.
        this.subscribeCallback = subscribeCallback;
        ZenvadexAnalytic.setTAG("subscrib");
        String number = DataLoader.getPreferences("PhoneNumber", "");
        try {
            // A saved phone number is handed to the helper together with the flag true; without a
            // number, the shorter overload is used.
            if (!number.isEmpty()) {
                mHelper.launchSubscriptionPurchaseFlow(getActivity(), getProductSKU(), number, true, RC_REQUEST, mPurchaseFinishedListener, "payload-string");
            } else {
                mHelper.launchSubscriptionPurchaseFlow(getActivity(), getProductSKU(), RC_REQUEST, mPurchaseFinishedListener, "payload-string");
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            // Thrown while another helper operation is still running; the request is dropped after
            // logging.
            Log.w(TAG,e);
        }
    }
    @Override
    public void subscribe(@Nullable Runnable subscribeCallback,boolean repcl) {
        this.subscribeCallback = subscribeCallback;
        ZenvadexAnalytic.setTAG("subscrib");
        String number = DataLoader.getPreferences("PhoneNumber", "");
        try {
            if (!number.isEmpty()) {
                // Same as the single-argument subscribe except that the flag comes from repcl,
                // which only matters when a phone number is saved.
                mHelper.launchSubscriptionPurchaseFlow(getActivity(), getProductSKU(), number, repcl, RC_REQUEST, mPurchaseFinishedListener, "payload-string");
            } else {
                mHelper.launchSubscriptionPurchaseFlow(getActivity(), getProductSKU(), RC_REQUEST, mPurchaseFinishedListener, "payload-string");
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.w(TAG,e);
        }
    }

    @Override
    public void unsubscribe(Runnable unsubscribeSuccessCallback, Runnable unsubscribeFailCallback) {
        try {
            // The outcome arrives in mCancelSubscribeFinishedListener; subscribePurchase is
            // whatever the last inventory query or purchase recorded.
            mHelper.launchCancelSubscribe(getActivity() ,
                    subscribePurchase,RC_Cancel_Subscribe_REQUEST, mCancelSubscribeFinishedListener );
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            complain("Error Cancel subscribe.");
        }
    }

    @Override
    protected void setupPurchaseService(Runnable callback) {
        // Already set up
        if (mHelper != null) return;

        // Stored only on the first call, because later calls return at the guard above without
        // keeping or running their callback.
        CallBack = callback;

        // Create the helper, passing it our context
        mHelper = new IabHelper(getActivity());

        // enable debug logging
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // On setup failure nothing further happens: no inventory query runs and CallBack
                // is never run.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.e(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");

                try {
                    // The helper allows only one async operation at a time, hence the exception
                    // branch.
                    mHelper.queryInventoryAsync(msetupGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    complain("Error querying inventory. Another async operation in progress.");
                }
            }
        });

    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Used after login and after cancellation to refresh state; unlike the setup variant, it
        // runs no callback.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");


            // Check for purchase
            subscribePurchase = inventory.getPurchase(getProductSKU());
            if(subscribePurchase != null)
                subTime = subscribePurchase.getPurchaseTime();
            // Subscribed state here depends only on whether the inventory holds a purchase for the
            // plan SKU.
            setSubscribed(subscribePurchase != null && verifyDeveloperPayload(subscribePurchase));
            Log.d(TAG, "User is " + (isSubscribed() ? "SUBSCRIBED" : "NOT SUBSCRIBED"));


            updateUi();

        }
    };

    /**
     * Setup variant: it makes the same state update as mGotInventoryListener, then runs CallBack,
     * so the caller sees the refreshed subscribed state.
     */
    IabHelper.QueryInventoryFinishedListener msetupGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            // Check for purchase
            subscribePurchase = inventory.getPurchase(getProductSKU());
            if(subscribePurchase != null)
                subTime = subscribePurchase.getPurchaseTime();
            setSubscribed(subscribePurchase != null && verifyDeveloperPayload(subscribePurchase));
            if(CallBack != null)CallBack.run();

            Log.d(TAG, "User is " + (isSubscribed() ? "SUBSCRIBED" : "NOT SUBSCRIBED"));

            updateUi();

        }
    };

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        // The mHelper null check drops results that arrive after onDestroy.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase, UserInfo userInfo, String accessToken) {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                // The event name carries the session counter stored under SESSION.
                Analytics.event("Purchase", "Purchase fail_session" + DataLoader.getPreferences("SESSION",0));
                // The retry prompt is shown only when the saved number passes isIrancell and the
                // usage count is at most 3; otherwise a failure only logs and records the event.
                if (isIrancell(DataLoader.getPreferences("PhoneNumber","")) && App.getInstance().getUsageCount() <= 3){
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.dialog_irancell_back);
                    TypeFaceUtil.setTypeFace(dialog.findViewById(R.id.root),getActivity());
                    // Not cancelable, so the user must pick a button: deny finishes the activity,
                    // and accept dismisses the dialog and retries through the shared Purchase
                    // instance.
                    dialog.setCancelable(false);
                    Button acc = (Button) dialog.findViewById(R.id.btn_acc);
                    Button deny = (Button) dialog.findViewById(R.id.btn_deny);
                    deny.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    });
                    acc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ir.nordetro.civilservices.helpers.purchase.Purchase.getInstance().subscribe();
                        }
                    });
                    // A ColorDrawable of 0 makes the window background transparent, so only the
                    // layout itself is drawn.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialog.show();
                }
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                Analytics.event("Purchase", "Purchase fail_session" + DataLoader.getPreferences("SESSION",0));
                return;
            }

            Log.d(TAG, "Purchase successful.");
            Analytics.event("Purchase", "Purchase successful_session" + DataLoader.getPreferences("SESSION",0));

            // A purchase for any other SKU is logged and recorded as successful but changes no
            // state here.
            if (purchase.getSku().equals(getProductSKU())) {
                // bought the subscribe
                subscribePurchase = purchase;
                if(subscribePurchase != null)
                    subTime = subscribePurchase.getPurchaseTime();
                // getPurchaseExpireTime reads this cached time, so isSubscribed can rely on it
                // when the base state is not set.
                Cache.put("KEY_PLAN_PURCHASE",purchase.getPurchaseTime());
                Analytics.event("Subscription", "Subscribed plan " + getPlanName());
                setSubscribed(true);
                if (subscribeCallback != null) subscribeCallback.run();
            }
        }
    };

    IabHelper.OnIabLoginFinishedListener onIabLoginFinishedListener = new IabHelper.OnIabLoginFinishedListener() {
                @Override
                public void onIabLoginFinished(IabResult result, String userToken, UserInfo userInfo) {
                    // Logs the login result through complain, then refreshes ownership through
                    // mGotInventoryListener.
                    complain(result.getMessage() + userInfo);
                    updateUi();

                    try {
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }
            };

    private IabHelper.OnIabCancelSubscribeFinishedListener mCancelSubscribeFinishedListener =
            new IabHelper.OnIabCancelSubscribeFinishedListener() {
                @Override
                public void onIabCancelSubscribeFinished(IabResult result) {
                    Log.d(TAG, "Cancel Subscribe finished. Purchase: " );
                    // Runs before the disposal check and whatever the result, so the cached
                    // purchase time is cleared even when the cancellation failed or the helper is
                    // gone.
                    Cache.put("KEY_PLAN_PURCHASE",0L);
                    Analytics.event("Subscription", "Unsubscribed plan " + getPlanName());
                    // if we were disposed of in the meantime, quit.
                    if (mHelper == null) return;
                    Analytics.event("Purchase", "Unsubscribe_session" + DataLoader.getPreferences("SESSION",0));
                    try {
                        // Querying again lets subscribePurchase and the subscribed state reflect
                        // the cancellation.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }


                }
            };

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        if (mHelper != null) {
            // The helper is disposed once any running operation ends; setting the field to null is
            // what makes each listener's null check return early.
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    static void complain(String message) {
        Log.e(TAG, "**** Civil Error: " + message);
    }

    /**
     * Reads the payload and returns true for every purchase, so acceptance rests on the result
     * status and the SKU check.
     */
    static boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }

    @Override
    public void onActivityResult(MainActivity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Before setup or after onDestroy, the result is not forwarded to the activity either.
        if (mHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            activity.supperActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    private void updateUi() {
    }

    @Override
    public boolean isUnsubscribeEnabled() {
        // True whenever a purchase for the SKU is known, regardless of its expiry.
        return subscribePurchase != null;
    }

    @Override
    public String getPlanName() {
        return PLANS[2];
    }

    @Override
    public long getPlanExpireTime() {
        return PLANS_EXPIRE_TIME[2];
    }


    @Override
    public String getProductSKU() {
        return productSKUs[2];
    }

    private boolean isIrancell(String nn_number) {
        // Matches the listed prefixes with or without the leading 0: "09351234567" matches "0935"
        // and "9351234567" matches "935", while an empty string matches none.
        return (nn_number.startsWith("0930") || nn_number.startsWith("0933") || nn_number.startsWith("0935")
                || nn_number.startsWith("0936") || nn_number.startsWith("0937") || nn_number.startsWith("0938")
                || nn_number.startsWith("0939") || nn_number.startsWith("0901") || nn_number.startsWith("0902")
                || nn_number.startsWith("0903") || nn_number.startsWith("0904") || nn_number.startsWith("0905")
                || nn_number.startsWith("0941") || nn_number.startsWith("930") || nn_number.startsWith("933") || nn_number.startsWith("935")
                || nn_number.startsWith("936") || nn_number.startsWith("937") || nn_number.startsWith("938") || nn_number.startsWith("939")
                || nn_number.startsWith("901") || nn_number.startsWith("902") || nn_number.startsWith("903") || nn_number.startsWith("904")
                || nn_number.startsWith("905") || nn_number.startsWith("941"));
    }
}
