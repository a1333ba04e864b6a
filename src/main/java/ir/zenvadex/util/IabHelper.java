/*
 * Connects the app to the billing service and turns its answers into the listener callbacks. Setup
 * comes first: startSetup binds the service, and the connection callback sets mSetupDone only
 * after the service confirms subscription support. Until then, and after disposal, every query or
 * launch throws IllegalStateException. Only one asynchronous operation runs at a time, guarded by
 * mAsyncInProgress through flagStartAsync and flagEndAsync. A purchase or cancel flow holds that
 * flag from launch until the host activity passes its result to handleActivityResult. The
 * inventory query runs on a new thread, and disposal asked for during an operation is done by
 * flagEndAsync.
 */
package ir.zenvadex.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;

import ir.zenvadex.IInAppBillingService;
/**
 * Client half of in-app billing: binds to the SDK's billing service (InAppBillingService2), asks
 * it for the user's purchases, starts the purchase and cancel screens it hands out and turns their
 * results into Purchase, UserInfo and token for the caller's listeners. Listeners are called on
 * the main thread.
 */
public class IabHelper {
    /**
     * Codes 0 and up are the service's own answers, named in getResponseDesc. The negative codes
     * are made by this helper, except -1007, which the service also sends and queryPurchases
     * checks for.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

    /**
     * Item type strings sent to the service: setup checks support for subs, and the inventory
     * query asks for inapp and then subs.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Sent as the API version on every service call.
     */
    private static final int API_VERSION = 3;
    private static final String TAG = "IabHelper";
    /**
     * Bound by class name inside the app's own package, since the intent is built with
     * setClassName on mContext.
     */
    private static final String BILLING_SERVICE_CLASS = "ir.zenvadex.payment.InAppBillingService2";

    private final Context mContext;
    /**
     * Carries inventory results from the worker thread in queryInventoryAsync to the main looper.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    /**
     * Set only after isBillingSupported answers OK; checkSetupDone tests it before each operation,
     * and dispose clears it.
     */
    private boolean mSetupDone = false;
    /**
     * Once true it never goes back to false, so every later entry through checkNotDisposed throws.
     */
    private boolean mDisposed = false;
    /**
     * Set by disposeWhenFinished while an operation runs; flagEndAsync reads it in the same lock
     * and then disposes.
     */
    private boolean mDisposeAfterAsync = false;
    /**
     * Guarded by synchronized(this) together with mAsyncOperation, which names the running
     * operation in the busy exception.
     */
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;

    /**
     * Request code and listener of the purchase screen now open; a non-null listener is what lets
     * handleActivityResult claim the result.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;
    /**
     * The same pair for an open cancel screen, checked before the purchase pair in
     * handleActivityResult.
     */
    private int mCancelRequestCode;
    private OnIabCancelSubscribeFinishedListener mCancelListener;

    public IabHelper(Context ctx) {
        // Only the application context is kept, so the helper does not hold an activity; binding
        // and unbinding both go through it.
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds to the billing service and checks that subscriptions are supported.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        // Setup can run only once per helper; a disposed helper has already thrown on the line
        // above.
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after dispose is dropped without calling the listener.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable."));
                    return;
                }
                try {
                    // The check is for subscriptions, not in-app items. Any answer other than 0,
                    // for example 3, ends setup with that code and leaves mSetupDone false.
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_SUBS);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Set before the success callback so the listener can start a query or
                    // purchase right away.
                    mSetupDone = true;
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };
        Intent serviceIntent = new Intent().setClassName(mContext, BILLING_SERVICE_CLASS);
        // If bindService returns false the listener is told at once; otherwise it hears back later
        // through onServiceConnected.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds now, or once the running asynchronous operation has finished.
     */
    public void disposeWhenFinished() {
        // The check and the set share one lock with flagEndAsync. Either the running operation
        // sees mDisposeAfterAsync when it ends, or no operation is running and dispose happens
        // here.
        synchronized (this) {
            if (mAsyncInProgress) {
                mDisposeAfterAsync = true;
                return;
            }
        }
        dispose();
    }

    private void dispose() {
        mSetupDone = false;
        // Unbinding happens only when a binder was received; a bind that has not connected yet is
        // not unbound here.
        if (mServiceConn != null && mService != null) {
            mContext.unbindService(mServiceConn);
        }
        // From here on the setup connection ignores late callbacks, and queryInventoryAsync posts
        // no result.
        mDisposed = true;
        mServiceConn = null;
        mService = null;
        // With both listeners cleared, handleActivityResult returns false for any screen still
        // open.
        mPurchaseListener = null;
        mCancelListener = null;
    }

    /**
     * Queries the purchases and subscriptions on a worker thread. A user who has not signed in
     * owns nothing, so the service's "missing token" answer counts as an empty list.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Both checks throw before flagStartAsync, so a refused call never leaves the busy flag
        // set.
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = new Inventory();
                try {
                    // Subscriptions are asked for only after the in-app query succeeds. Both fill
                    // one Inventory keyed by SKU, so a subscription with the same SKU as an in-app
                    // item replaces it.
                    int response = queryPurchases(inventory, ITEM_TYPE_INAPP);
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        response = queryPurchases(inventory, ITEM_TYPE_SUBS);
                    }
                    // Any failure throws away the partly filled inventory, and the listener then
                    // receives null.
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                        inventory = null;
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                    inventory = null;
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                    inventory = null;
                }
                // Cleared on the worker thread before posting. If disposeWhenFinished was called
                // meanwhile, dispose runs here, mDisposed becomes true and no result is posted.
                flagEndAsync();
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                if (!mDisposed && listener != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQueryInventoryFinished(finalResult, finalInventory);
                        }
                    });
                }
            }
        }).start();
    }

    private int queryPurchases(Inventory inv, String itemType) throws RemoteException, JSONException {
        // The reply Bundle carries RESPONSE_CODE and, on success, INAPP_PURCHASE_DATA_LIST with
        // one JSON string per owned item.
        Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, null);
        int response = getResponseCodeFromBundle(ownedItems);
        logDebug("Owned items response (" + itemType + "): " + response);
        if (response == IABHELPER_MISSING_TOKEN) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return response;
        }
        // An OK code without the list counts as a bad response rather than an empty inventory.
        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        if (purchaseDataList == null) {
            return IABHELPER_BAD_RESPONSE;
        }
        for (int i = 0; i < purchaseDataList.size(); ++i) {
            // An entry that is not valid JSON makes Purchase throw JSONException, which
            // queryInventoryAsync reports as IABHELPER_BAD_RESPONSE.
            inv.addPurchase(new Purchase(purchaseDataList.get(i)));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * The phone number and whether it may be edited go to the service as BUY_PHONE and
     * BUY_PHONE_EDITABLE, which routes the call to getBuyIntentExtraParams.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, String phone, boolean phoneEditable, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        Bundle extraParams = new Bundle();
        extraParams.putString("BUY_PHONE", phone);
        extraParams.putBoolean("BUY_PHONE_EDITABLE", phoneEditable);
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, extraParams, false, requestCode, listener, extraData);
    }

    /**
     * Without extra parameters the request goes through plain getBuyIntent.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, null, false, requestCode, listener, extraData);
    }

    /**
     * Same as the subscription flow but with ipgMode true; the SKU type stays subs.
     */
    public void launchIPGSubscriptionFlow(Activity act, String sku, String extraData, int requestCode,
                                          OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, null, true, requestCode, listener, extraData);
    }

    /**
     * The in-app variant with ipgMode true.
     */
    public void launchIPGFlow(Activity act, String sku, String extraData, int requestCode,
                              OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, null, true, requestCode, listener, extraData);
    }

    /**
     * All four public launchers end here. The callers choose the item type and ipgMode, and a null
     * extraParams selects getBuyIntent over getBuyIntentExtraParams.
     */
    private void launchPurchaseFlow(Activity act, String sku, String itemType, Bundle extraParams, boolean ipgMode, int requestCode,
                                    OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        try {
            Bundle buyIntentBundle;
            if (extraParams == null) {
                buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData, ipgMode);
            } else {
                buyIntentBundle = mService.getBuyIntentExtraParams(API_VERSION, mContext.getPackageName(), sku, itemType, extraData, extraParams, ipgMode);
            }
            // A null bundle yields 3 (billing unavailable), and a bundle without RESPONSE_CODE
            // yields 0, so a reply with no code still proceeds to BUY_INTENT.
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                // The flag is cleared before the listener runs, so the listener may start another
                // operation.
                flagEndAsync();
                if (listener != null) listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null, null, null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before the screen starts so handleActivityResult can match the result. The
            // busy flag stays set until that result arrives.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            // Cleared in case the pair above was stored before startIntentSenderForResult threw.
            mPurchaseListener = null;
            if (listener != null) listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null, null, null);
        } catch (RemoteException e) {
            flagEndAsync();
            mPurchaseListener = null;
            if (listener != null) listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null, null, null);
        }
    }

    /**
     * Asks the service for the cancel screen of the given subscription and starts it.
     */
    public void launchCancelSubscribe(Activity act, Purchase purchase, int requestCode,
                                      OnIabCancelSubscribeFinishedListener listener) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("launchCancelSubscribe");
        flagStartAsync("launchCancelSubscribe");
        try {
            // A null purchase sends a null token to the service.
            Bundle bundle = mService.cancelSubscribe(API_VERSION, mContext.getPackageName(), purchase == null ? null : purchase.getToken());
            int response = getResponseCodeFromBundle(bundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                if (listener != null) listener.onIabCancelSubscribeFinished(new IabResult(response, "Unable to cancel subscription"));
                return;
            }
            // The PendingIntent is read under this exact key, with two underscores, as the service
            // sets it.
            PendingIntent pendingIntent = bundle.getParcelable("CANCEL_SUBSCRIBE__INTENT");
            mCancelRequestCode = requestCode;
            mCancelListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            mCancelListener = null;
            if (listener != null) listener.onIabCancelSubscribeFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."));
        } catch (RemoteException e) {
            flagEndAsync();
            mCancelListener = null;
            if (listener != null) listener.onIabCancelSubscribeFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while cancelling subscription"));
        }
    }

    /**
     * Hands the result of a screen started by this helper to its listener. Returns false for
     * request codes this helper did not start.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only one of the two listeners can be set at a time, because each launch holds the busy
        // flag until this method clears it.
        if (mCancelListener != null && requestCode == mCancelRequestCode) {
            OnIabCancelSubscribeFinishedListener listener = mCancelListener;
            mCancelListener = null;
            flagEndAsync();
            // Missing data counts as a user cancel. Otherwise a missing RESPONSE_CODE extra reads
            // as 0, so RESULT_OK with no code gives a success whose message is just "OK".
            int response = data == null ? IABHELPER_USER_CANCELLED : getResponseCodeFromIntent(data);
            listener.onIabCancelSubscribeFinished(new IabResult(response, resultCode == Activity.RESULT_OK ? null : "Subscription not cancelled."));
            return true;
        }
        // Returning false leaves results of other request codes to the caller's own handling.
        if (mPurchaseListener == null || requestCode != mRequestCode) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any callback, so a second delivery of the same result returns false.
        mPurchaseListener = null;
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        flagEndAsync();

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null, null, null);
            return true;
        }
        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        String userToken = data.getStringExtra("INAPP_DATA_USER_TOKEN");
        String userInfoJson = data.getStringExtra("INAPP_DATA_USER_INFO");

        // RESULT_OK with code 0 parses the purchase. RESULT_OK with another code reports that
        // code, for example 7 gives "Item Already Owned". RESULT_CANCELED always gives -1005
        // whatever the code, and any other result code gives -1006.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            // Both extras must be present; the signature is not passed on to the listener.
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "IAB returned null purchaseData or dataSignature"), null, null, null);
                return true;
            }
            try {
                Purchase purchase = new Purchase(purchaseData);
                // User info is optional, and userToken goes to the listener as it came, possibly
                // null.
                UserInfo userInfo = userInfoJson == null ? null : new UserInfo(userInfoJson);
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase, userInfo, userToken);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null, null, null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchashing item."), null, null, null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null, null, null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null, null, null);
        }
        return true;
    }

    /**
     * Codes 1, 2 and 4 to 8 have no constants here. Any code not listed falls to the default, so
     * 42 gives "42:Unknown IAB Helper Error".
     */
    static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK:
                return "OK";
            case 1:
                return "User Canceled";
            case 2:
                return "Unknown";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                return "Billing Unavailable";
            case 4:
                return "Item unavailable";
            case 5:
                return "Invalid arguments provided to API";
            case 6:
                return "Fatal error during the API action";
            case 7:
                return "Item Already Owned";
            case 8:
                return "Item not owned";
            case IABHELPER_REMOTE_EXCEPTION:
                return "Remote exception during initialization";
            case IABHELPER_BAD_RESPONSE:
                return "Bad response received";
            case IABHELPER_SEND_INTENT_FAILED:
                return "Send intent failed";
            case IABHELPER_USER_CANCELLED:
                return "User cancelled";
            case IABHELPER_UNKNOWN_PURCHASE_RESPONSE:
                return "Unknown purchase response";
            case IABHELPER_MISSING_TOKEN:
                return "Missing token";
            case IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE:
                return "Subscriptions not available";
            default:
                return code + ":Unknown IAB Helper Error";
        }
    }

    /**
     * The code may come boxed as Integer or Long. A Long is narrowed by an int cast, which keeps
     * its low 32 bits, and any other type is logged and read as -1002.
     */
    private int getResponseCodeFromBundle(Bundle b) {
        if (b == null) return BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        Object o = b.get("RESPONSE_CODE");
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return (Integer) o;
        if (o instanceof Long) return (int) ((Long) o).longValue();
        Log.e(TAG, "Unexpected type for bundle response code: " + o);
        return IABHELPER_BAD_RESPONSE;
    }

    private int getResponseCodeFromIntent(Intent i) {
        return getResponseCodeFromBundle(i.getExtras());
    }

    private void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Synchronized so two threads cannot both pass the check and start operations at once.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    /**
     * dispose runs outside the lock on whichever thread ends the operation, which is the worker
     * thread for an inventory query.
     */
    private void flagEndAsync() {
        boolean dispose;
        synchronized (this) {
            mAsyncOperation = "";
            mAsyncInProgress = false;
            dispose = mDisposeAfterAsync;
        }
        if (dispose) {
            dispose();
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }

    /**
     * Thrown by flagStartAsync when an operation is already running; callers must catch it for
     * every query and launch.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info, UserInfo userInfo, String accessToken);
    }

    public interface OnIabLoginFinishedListener {
        void onIabLoginFinished(IabResult result, String userToken, UserInfo userInfo);
    }

    public interface OnIabCancelSubscribeFinishedListener {
        void onIabCancelSubscribeFinished(IabResult result);
    }
}
