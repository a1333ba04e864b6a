package ir.nordetro.civilservices.helpers.purchase.cafebazaar;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.eldedex.android.utildroid.Cache;

import java.util.concurrent.TimeUnit;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.Dialogs;
import ir.nordetro.civilservices.helpers.Utility;
import ir.nordetro.civilservices.helpers.purchase.BasePurchase;
import ir.nordetro.civilservices.helpers.util.IabHelper;
import ir.nordetro.civilservices.helpers.util.IabResult;
import ir.nordetro.civilservices.helpers.util.Inventory;
import ir.nordetro.civilservices.helpers.util.Purchase;

public class CafebazaarPurchase extends BasePurchase {
    private static final String TAG = "PURCHASE-CAFEBAZAAR";

    // SKUs for our subscription plans
    private static final String[] productSKUs = {
            "",// Free
            "1",// 100 Tomans
            "SKU_M6000",  //6000 Tomans
    };
    private static final String[] PLANS = {
            "رایگان", // Free
            "ماهانه 100 تومان", // 100 Tomans
            "ماهانه 6000 تومان", // 6000 Tomans
    };
    private static final long[] PLANS_EXPIRE_TIME = {0,
            TimeUnit.DAYS.toMillis(30),// 30days
            TimeUnit.DAYS.toMillis(30)// 30days
    };
    // The helper object
    private IabHelper mHelper;
    private Runnable callBack;
    private Runnable subscribeCallback;
    private final String base64EncodedPublicKey = "YOUR_BAZAAR_PUBLIC_KEY";
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null)
                return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
            } else {
                Log.d(TAG, "Query inventory was successful.");

		/*
         * Check for items we own. Notice that for each purchase, we check
		 * the developer payload to see if it's correct! See
		 * verifyDeveloperPayload().
		 */

                Purchase prem0Purchase = inventory.getPurchase(getProductSKU());
                boolean isSkuPremium0 = (prem0Purchase != null && verifyDeveloperPayload(prem0Purchase));
                setSubscribed(isSkuPremium0);
            }

            if (callBack != null)
                callBack.run();

            Log.d(TAG, "User is " + (isSubscribed() ? "SUBSCRIBED" : "NOT SUBSCRIBED"));
        }
    };
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                Log.d(TAG, "Error purchasing: " + result);
                return;
            }
          /*
          * Check to see if the purchase was successful. The check of sku is
          * probably unnecessary but safe to do.
          */
            if (purchase.getSku().equals(getProductSKU())) {
                Cache.put("KEY_PLAN_PURCHASE", purchase.getPurchaseTime());
                Analytics.event("Subscription", "Subscribed plan " + getPlanName());
                setSubscribed(true);
                if (subscribeCallback != null) {
                    subscribeCallback.run();
                }
            }
        }
    };

    public CafebazaarPurchase(Context activity, Runnable Callback) {
        super(activity,Callback);
    }

    @Override
    public boolean isSubscribed() {
        if (super.isSubscribed()) {
            return true;
        } else {
            if (getPurchaseExpireTime() != -1 && getPurchaseExpireTime() <= System.currentTimeMillis())
                return false;
            else {
                setSubscribed(true);
                return true;
            }
        }
    }

    protected long getPurchaseExpireTime() {
        long ptime = Cache.get("KEY_PLAN_PURCHASE", 0L);
        if (PLANS_EXPIRE_TIME[2] == -1)
            return ptime > 0 ? -1 : 0;
        return ptime + PLANS_EXPIRE_TIME[2];
    }

    @Override
    public void subscribe(@Nullable Runnable subscribeCallback) {
        if (Utility.isPackageExisted(getActivity(), "com.farsitel.bazaar")) {
            this.subscribeCallback = subscribeCallback;
            mHelper.launchPurchaseFlow(getActivity(), getProductSKU(), 1001,
                    mPurchaseFinishedListener, "");
        } else {
            Dialogs.getBazaar();
        }
    }

    @Override
    public void subscribe(@Nullable Runnable subscribeCallback, boolean renewal) {
        if (Utility.isPackageExisted(getActivity(), "com.farsitel.bazaar")) {
            this.subscribeCallback = subscribeCallback;
            mHelper.launchPurchaseFlow(getActivity(), getProductSKU(), 1001,
                    mPurchaseFinishedListener, "");
        } else {
            Dialogs.getBazaar();
        }
    }

    @Override
    public void unsubscribe(final Runnable successCallback, final Runnable failureCallback) {
        Cache.put("KEY_PLAN_PURCHASE", 0L);
        Analytics.event("Subscription", "Unsubscribed plan " + getPlanName());
    }

    @Override
    protected void setupPurchaseService(Runnable Callback) {
        if (Utility.isPackageExisted(getActivity().getApplicationContext(), "com.farsitel.bazaar") && !getProductSKU().isEmpty()) {
            // Create the helper, passing it our context and the public key to
            // verify signatures with

            if (mHelper != null)
                return;
            mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);

            // enable debug logging (for a production application, you should
            // set this to false).
            mHelper.enableDebugLogging(false);

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        Log.e(TAG, "Problem setting up in-app billing: " + result);
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null)
                        return;
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    callBack = Callback;
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });
        } else {
            Dialogs.getBazaar();
            Callback.run();
        }
    }

    @Override
    public void onDestroy() {
        if (Utility.isPackageExisted(getActivity(), "com.farsitel.bazaar") && !getProductSKU().isEmpty()) {
            if (mHelper != null)
                mHelper.dispose();
            mHelper = null;
        }
    }

    static void complain(String message) {
        Log.e(TAG, "**** Civil Error: " + message);
    }

    static boolean verifyDeveloperPayload(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();

		/*
         * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 *
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 *
		 * So a good developer payload has these characteristics:
		 *
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 *
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 *
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

        return true;
    }

    @Override
    public void onActivityResult(MainActivity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper == null)
            return;

        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            activity.supperActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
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

    @Override
    public boolean isUnsubscribeEnabled() {
        return false;
    }
}
