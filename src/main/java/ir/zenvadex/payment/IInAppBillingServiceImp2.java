/*
 * Implements the in-app billing binder interface. Most calls first check that the named package is
 * this app's package and belongs to the calling UID, then check the billing type through
 * isBillingSupported, then answer with a Bundle or int code. Price, SKU and purchase queries run a
 * use case synchronously through the shared UseCaseHandler on a new single-thread executor and
 * block on its Future. Server error 500 is mapped to code 6, and other nonzero error codes pass
 * through unchanged. The buy and cancel calls return an activity Intent wrapped in a one-shot
 * PendingIntent for the caller to launch.
 */
package ir.zenvadex.payment;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import ir.zenvadex.IInAppBillingService;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.module.analytic.ZenvadexAnalytic;
import ir.zenvadex.payment.domain.model.SonGetPrice;
import ir.zenvadex.payment.domain.model.SonPurchaseList;
import ir.zenvadex.payment.domain.model.SonSkuDetails;
import ir.zenvadex.payment.domain.model.SonSuccess;
import ir.zenvadex.payment.domain.usecase.ConsumePurchase;
import ir.zenvadex.payment.domain.usecase.GetPriceByOperator;
import ir.zenvadex.payment.domain.usecase.GetPriceByPhoneNumber;
import ir.zenvadex.payment.domain.usecase.GetPurchases;
import ir.zenvadex.payment.domain.usecase.GetSKUDetails;
import ir.zenvadex.payment.module.cancelsub.CancelSubActivity;
import ir.zenvadex.user.domain.usecase.CheckLogin;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class IInAppBillingServiceImp2 extends IInAppBillingService.Stub {
    private static final String TAG = "IInAppBillingServiceImp";
    /**
     * Records a main action event at the start of getSkuDetails, both buy-intent calls,
     * getPurchases, consumePurchase and cancelSubscribe; the price queries and isBillingSupported
     * record nothing.
     */
    private final ZenvadexAnalytic zenvadexAnalytic;

    private final Context mContext;

    /**
     * Runs every use case below synchronously; each use case is built once in the constructor and
     * then shared by all binder calls.
     */
    private final UseCaseHandler mUseCaseHandler;
    private final GetSKUDetails mGetSKUDetails;
    private final GetPriceByPhoneNumber mGetPriceByPhoneNumber;
    private final GetPriceByOperator mGetPriceByOperator;
    private final GetPurchases mGetPurchases;
    private final ConsumePurchase mConsumePurchase;
    private final CheckLogin mCheckLogin;
    /**
     * The hosting service, used as the Context for every PendingIntent this binder creates.
     */
    private InAppBillingService2 inAppBillingService;

    /**
     * Builds all use cases from the service's application context, so they live as long as this
     * binder and not as long as a single call.
     */
    public IInAppBillingServiceImp2(InAppBillingService2 inAppBillingService) {
        super();
        this.inAppBillingService = inAppBillingService;
        mContext = inAppBillingService.getApplicationContext();
        // Use Case
        mUseCaseHandler = Injection.provideUseCaseHandler();
        mGetSKUDetails = Injection.provideGetSKUDetails(inAppBillingService.getApplicationContext());
        mGetPriceByPhoneNumber = Injection.provideGetPriceByPhoneNumber(inAppBillingService.getApplicationContext());
        mGetPriceByOperator = Injection.provideGetPriceByOperator(inAppBillingService.getApplicationContext());
        mGetPurchases = Injection.provideGetPurchases(inAppBillingService.getApplicationContext());
        mConsumePurchase = Injection.provideConsumePurchase(inAppBillingService.getApplicationContext());
        mCheckLogin = Injection.provideCheckLogin(inAppBillingService.getApplicationContext());
        //analytic
        zenvadexAnalytic = new ZenvadexAnalytic();
    }

    @Override
    public int isBillingSupported(int version, String packageName, String billingType) throws RemoteException {
        // Returns 3 for an invalid caller before the type is examined, so an unknown caller never
        // gets 0.
        if (!validatePackageForSdkUse(packageName))
            return 3;
        if (billingType == null) { // Type not specified, treated as supported
            return 0;
        }
        // Example: "subs" passes from version 1, but "inapp" at version 2 fails the next check and
        // falls through to 3. Any other type string also ends in 3.
        if (version >= 1 &&
                billingType.compareTo("subs") == 0) {
            return 0;
        }
        if (version >= 3 &&
                billingType.compareTo("inapp") == 0) {
            return 0;
        }

        Log.e(TAG, "IInAppBillingServiceImp#Billing not supported for api version: " + version);
        return 3;
    }

    @Override
    public Bundle getPriceByPhoneNumber(int version, String packageName, String sku, String phoneNumber) {
        // Declared outside the task so the catch block can return the same bundle with int code 6
        // when running or waiting throws.
        final Bundle bundle = new Bundle();
        try {
            // Creates a fresh single-thread pool for this call, and get blocks the binder call
            // until the use case finishes.
            return Executors.newFixedThreadPool(1).submit(new Callable<Bundle>() {
                @Override
                public Bundle call() {
                    // On success, the price goes under PRICE as an int and the introductory price
                    // under INTRODUCTORY_PRICE. An error reported by the use case goes under
                    // RESPONSE_CODE as the error-detail string, not an int.
                    final GetPriceByPhoneNumber.ResponseValue responseValue = mUseCaseHandler.executeSync(mGetPriceByPhoneNumber, new GetPriceByPhoneNumber.RequestValues(sku, packageName, phoneNumber));
                    final SonGetPrice sonGetPrice = responseValue.getPrice();

                    if (sonGetPrice == null || sonGetPrice.getGetPrice() == null) {
                        bundle.putString("RESPONSE_CODE", sonGetPrice.getErrorDetail());
                    } else {
                        bundle.putInt("PRICE", sonGetPrice.getGetPrice().getPrice());
                        bundle.putString("INTRODUCTORY_PRICE", sonGetPrice.getGetPrice().getIntroductoryPrice());
                    }

                    return bundle;
                }
            }).get();
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putInt("RESPONSE_CODE", 6);
            return bundle;
        }
    }

    @Override
    public Bundle getPriceByOperator(int version, String packageName, String sku, Bundle bundle) {
        // Operator.valueOf needs the "operator" string to match an Operator constant name exactly.
        // It runs before the try block, and the rest of the method mirrors getPriceByPhoneNumber.
        final Operator operator = Operator.valueOf(bundle.getString("operator"));

        final Bundle bundle2 = new Bundle();
        try {
            return Executors.newFixedThreadPool(1).submit(new Callable<Bundle>() {
                @Override
                public Bundle call() {
                    final GetPriceByOperator.ResponseValue responseValue = mUseCaseHandler.executeSync(mGetPriceByOperator, new GetPriceByOperator.RequestValues(sku, packageName, operator));
                    final SonGetPrice sonGetPrice = responseValue.getPrice();

                    if (sonGetPrice == null || sonGetPrice.getGetPrice() == null) {
                        bundle2.putString("RESPONSE_CODE", sonGetPrice.getErrorDetail());
                    } else {
                        bundle2.putInt("PRICE", sonGetPrice.getGetPrice().getPrice());
                        bundle2.putString("INTRODUCTORY_PRICE", sonGetPrice.getGetPrice().getIntroductoryPrice());
                    }

                    return bundle2;
                }
            }).get();
        } catch (Exception e) {
            e.printStackTrace();
            bundle2.putInt("RESPONSE_CODE", 6);
            return bundle2;
        }
    }


    @Override
    public Bundle getSkuDetails(int apiVersion, final String packageName, final String type, final Bundle skusBundle) throws RemoteException {
        // Checks run in this order: an invalid caller gets null, an unsupported type gets code 3,
        // and a missing skus bundle gets code 5. No work is submitted until all three pass.
        zenvadexAnalytic.addMainActionEvent("getSkuDetails");
        // Make sure caller is valid
        if (!validatePackageForSdkUse(packageName))
            return null;

        // The package check repeats inside isBillingSupported; this call matters for the type, for
        // example "inapp" with apiVersion 2 yields code 3.
        if (isBillingSupported(apiVersion, packageName, type) != 0) {
            Bundle unavailableBundle = new Bundle();
            unavailableBundle.putInt("RESPONSE_CODE", 3);
            return unavailableBundle;
        }

        if (skusBundle == null) {
            Log.e(TAG, "IInAppBillingServiceImp#null bundle sent to getSkuDetails");
            Bundle errorBundle = new Bundle();
            errorBundle.putInt("RESPONSE_CODE", 5);
            return errorBundle;
        }
        final Bundle rv = new Bundle();

        Future<Bundle> future = Executors.newFixedThreadPool(1).submit(new Callable<Bundle>() {


            @Override
            public Bundle call() throws Exception {
                // An absent ITEM_ID_LIST is sent to the use case as an empty list rather than
                // rejected.
                ArrayList<String> requestSkusList = skusBundle.getStringArrayList("ITEM_ID_LIST");
                if (requestSkusList == null) {
                    requestSkusList = new ArrayList<>();
                }

                SonSkuDetails skuDetails = null;
                try {
                    final GetSKUDetails.ResponseValue responseValue = mUseCaseHandler.executeSync(mGetSKUDetails, new GetSKUDetails.RequestValues(requestSkusList, type, packageName));
                    skuDetails = responseValue.getSkus();
                } catch (Exception e) {
                    // Sets code 6, but execution continues to the checks below, which write
                    // RESPONSE_CODE again.
                    rv.putInt("RESPONSE_CODE", 6);
                    Log.e(TAG, "IInAppBillingServiceImp#failed parsing result", e);
                }

                // A null or zero error code counts as success. When skuDetails is null, the
                // getSkus call fails and the catch below sets code 6.
                if (skuDetails == null || skuDetails.getErrorCode() == null || skuDetails.getErrorCode() == 0) {
                    try {
                        List<String> skuList = skuDetails.getSkus();
                        // The cast requires the use case to return an ArrayList; any other List
                        // type fails here and is reported as code 6.
                        rv.putStringArrayList("DETAILS_LIST", (ArrayList<String>) skuList);
                        rv.putInt("RESPONSE_CODE", 0);
                    } catch (Throwable e) {
                        rv.putInt("RESPONSE_CODE", 6);
                        Log.e(TAG, "IInAppBillingServiceImp#failed parsing result", e);
                    }
                } else {
                    Log.e(TAG, "IInAppBillingServiceImp#query skuDetails returned error code " + skuDetails.getErrorCode());
                    if (skuDetails.getErrorCode() == 500) { // 500 is a server error
                        rv.putInt("RESPONSE_CODE", 6);
                    } else {
                        // Any other nonzero code, such as 4, is handed to the caller unchanged.
                        rv.putInt("RESPONSE_CODE", skuDetails.getErrorCode());
                    }
                }
                return rv;
            }
        });
        try {
            // Blocks until the task finishes. This catch handles errors that escape the task or
            // interrupt the wait, and returns a new bundle with code 6.
            return future.get();
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            Bundle errorBundle = new Bundle();
            errorBundle.putInt("RESPONSE_CODE", 6);
            return errorBundle;
        }
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload, boolean isIpgMode) throws RemoteException {
        // Validates in the same order as getSkuDetails and then only builds an intent; no use case
        // runs and the server is not contacted here.
        zenvadexAnalytic.addMainActionEvent("getBuyIntent");
        // Make sure caller is valid
        if (!validatePackageForSdkUse(packageName))
            return null;

        if (isBillingSupported(apiVersion, packageName, type) != 0) {
            Bundle unavailableBundle = new Bundle();
            unavailableBundle.putInt("RESPONSE_CODE", 3);
            return unavailableBundle;
        }

        // Package validation has already required packageName to equal this app's package, and
        // isBillingSupported accepts a null type. So this check mainly catches a null sku or null
        // type, which get code 5.
        if (sku == null || packageName == null || type == null) {
            Bundle errorBundle = new Bundle();
            errorBundle.putInt("RESPONSE_CODE", 5);
            return errorBundle;
        }

        Bundle resultBundle = new Bundle();

        final Intent intent;
        // isIpgMode chooses the IPG payment screen, otherwise carrier billing. No phone number is
        // prefilled and the phone field stays editable.
        if (isIpgMode) {
            intent = Payment.getInstanceIPG(mContext, sku, developerPayload, null, true, type, packageName);
        } else {
            intent = Payment.getInstanceCarrierBilling(mContext, sku, developerPayload, null, true, type, packageName);
        }
        // The request code is a random int from a time-seeded Random. FLAG_ONE_SHOT lets the
        // PendingIntent be sent only once.
        resultBundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(this.inAppBillingService, new Random(System.currentTimeMillis()).nextInt(), intent, PendingIntent.FLAG_ONE_SHOT));
        resultBundle.putInt("RESPONSE_CODE", 0);
        return resultBundle;
    }


    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams, boolean isIpgMode) throws RemoteException {
        // Follows the same flow as getBuyIntent, plus two optional extras: BUY_PHONE prefills the
        // phone number and BUY_PHONE_EDITABLE sets whether the user may change it.
        zenvadexAnalytic.addMainActionEvent("getBuyIntentExtraParams");
        // Make sure caller is valid
        if (!validatePackageForSdkUse(packageName))
            return null;

        if (isBillingSupported(apiVersion, packageName, type) != 0) {
            Bundle unavailableBundle = new Bundle();
            unavailableBundle.putInt("RESPONSE_CODE", 3);
            return unavailableBundle;
        }

        if (sku == null || packageName == null || type == null) {
            Bundle errorBundle = new Bundle();
            errorBundle.putInt("RESPONSE_CODE", 5);
            return errorBundle;
        }

        String mPhone = null;
        // Defaults used when extraParams is null or lacks the key: no phone and an editable field.
        boolean mPhoneEditable = true;

        Bundle resultBundle = new Bundle();

        if (extraParams != null && extraParams.containsKey("BUY_PHONE")) {
            mPhone = extraParams.getString("BUY_PHONE");
            // A blank value such as "  " is treated as absent, so the payment screen gets null
            // exactly as if the key were missing.
            if (mPhone != null && mPhone.trim().isEmpty()) {
                mPhone = null;
            }
        }


        if (extraParams != null && extraParams.containsKey("BUY_PHONE_EDITABLE")) {
            mPhoneEditable = extraParams.getBoolean("BUY_PHONE_EDITABLE");
        }
        final Intent intent;
        if (isIpgMode) {
            intent = Payment.getInstanceIPG(mContext, sku, developerPayload, mPhone, mPhoneEditable, type, packageName);
        } else {
            intent = Payment.getInstanceCarrierBilling(mContext, sku, developerPayload, mPhone, mPhoneEditable, type, packageName);
        }
        resultBundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(this.inAppBillingService, new Random(System.currentTimeMillis()).nextInt(), intent, PendingIntent.FLAG_ONE_SHOT));

        resultBundle.putInt("RESPONSE_CODE", 0);
        return resultBundle;
    }

    /**
     *  استعلام لیست خرید های کاربر
     * @param type -> nullable
     */
    @Override
    public Bundle getPurchases(int version, String packageName, String type, String continuationToken) throws RemoteException {
        // After the caller and type checks (a null type passes), a worker runs the login check
        // first and queries purchases only for a logged-in user. It passes type, package and
        // continuation token through unchanged. A user who is not logged in gets -1007 without any
        // purchase query.
        zenvadexAnalytic.addMainActionEvent("getPurchases");
        // Make sure caller is valid
        if (!validatePackageForSdkUse(packageName)) {
            return null;
        }

        if (isBillingSupported(version, packageName, type) != 0) {
            Bundle unavailableBundle = new Bundle();
            unavailableBundle.putInt("RESPONSE_CODE", 3);
            return unavailableBundle;
        }

        Future<Bundle> future = Executors.newFixedThreadPool(1).submit(new Callable<Bundle>() {


            @Override
            public Bundle call() throws Exception {
                try {
                    Bundle rv = new Bundle();


                    final CheckLogin.ResponseValue checkLoginResultResponseValue = mUseCaseHandler.executeSync(mCheckLogin, new CheckLogin.RequestValues());
                    if (checkLoginResultResponseValue.isLogin()) {
                        SonPurchaseList purchaseList = null;
                        try {
                            final GetPurchases.ResponseValue responseValue = mUseCaseHandler.executeSync(mGetPurchases, new GetPurchases.RequestValues(type, packageName, continuationToken));
                            purchaseList = responseValue.getPurchaseList();
                        } catch (Exception e) {
                            Log.e(TAG, "IInAppBillingServiceImp#failed", e);
                            rv.putInt("RESPONSE_CODE", 6);
                        }

                        // A null or zero error code counts as success. The SKU, purchase-data and
                        // signature lists go under separate keys, and the caller relates them by
                        // position.
                        if (purchaseList == null || purchaseList.getErrorCode() == null || purchaseList.getErrorCode() == 0) {
                            try {
                                List<String> items = purchaseList.getSkus();
                                List<String> purchaseDataList = purchaseList.getPurchases();
                                List<String> signatureList = purchaseList.getSignatures();

                                // The casts require the use case to supply ArrayList instances; a
                                // failed cast or a null purchaseList is caught below and reported
                                // as code 6.
                                rv.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", (ArrayList<String>) items);
                                rv.putStringArrayList("INAPP_PURCHASE_DATA_LIST", (ArrayList<String>) purchaseDataList);
                                rv.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", (ArrayList<String>) signatureList);
                                rv.putInt("RESPONSE_CODE", 0);
                            } catch (Exception e) {
                                Log.e(TAG, "IInAppBillingServiceImp#failed", e);
                                rv.putInt("RESPONSE_CODE", 6);
                            }
                        } else {
                            // Same mapping as getSkuDetails: 500 becomes 6, and other codes such
                            // as 7 pass through.
                            if (purchaseList.getErrorCode() == 500) {
                                Log.e(TAG, "IInAppBillingServiceImp#Server Error");
                                rv.putInt("RESPONSE_CODE", 6);
                            } else {
                                rv.putInt("RESPONSE_CODE", purchaseList.getErrorCode());
                            }
                        }
                    } else {
                        Log.d(TAG, "IInAppBillingServiceImp#no login to query purchases.");
                        rv.putInt("RESPONSE_CODE", -1007);
                    }
                    return rv;
                } catch (Exception e) {
                    Log.e(TAG, "IInAppBillingServiceImp#failed querying purchases", e);
                    Bundle errorBundle = new Bundle();
                    errorBundle.putInt("RESPONSE_CODE", 6);
                    return errorBundle;
                }

            }
        });
        try {

            // Blocks the binder call until the worker returns its bundle; a failure while waiting
            // yields code 6.
            return future.get();
        } catch (Throwable e) {
            Log.d(TAG, "IInAppBillingServiceImp#failed querying purchases", e);
            Bundle errorBundle = new Bundle();
            errorBundle.putInt("RESPONSE_CODE", 6);
            return errorBundle;
        }
    }

    /**
     * مصرف خرید
     */
    @Override
    public int consumePurchase(int version, String packageName, String purchaseToken) throws RemoteException {
        // Validates the caller and calls isBillingSupported with a null type, which succeeds for
        // any valid caller. The consume request is then submitted to a worker, and the method
        // returns 0 after submitting without reading the task's result.
        zenvadexAnalytic.addMainActionEvent("consumePurchase");
        // Make sure caller is valid
        if (!validatePackageForSdkUse(packageName)) {
            return 3;
        }

        if (isBillingSupported(version, packageName, null) != 0) {
            return 3;
        }

        Executors.newFixedThreadPool(1).submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    // The consume use case runs only for a logged-in user; otherwise the task's
                    // value is -1007.
                    final CheckLogin.ResponseValue checkLoginResultResponseValue = mUseCaseHandler.executeSync(mCheckLogin, new CheckLogin.RequestValues());
                    if (checkLoginResultResponseValue.isLogin()) {
                        SonSuccess success = null;
                        try {
                            final ConsumePurchase.ResponseValue responseValue = mUseCaseHandler.executeSync(mConsumePurchase, new ConsumePurchase.RequestValues(packageName, purchaseToken));
                            success = responseValue.getSonSuccess();
                        } catch (Exception e) {
                            Log.e(TAG, "IInAppBillingServiceImp#failed", e);
                        }
                        int rv = 0;
                        // Maps the server reply the same way as the queries: a null or 0 error
                        // code gives 0, 500 gives 6, and any other code is passed through.
                        if (success.getErrorCode() == null || success.getErrorCode() == 0) {
                            rv = 0;
                        } else {
                            if (success.getErrorCode() == 500) {
                                Log.e(TAG, "IInAppBillingServiceImp#Server Error");
                                rv = 6;
                            } else {
                                rv = success.getErrorCode();
                            }
                        }
                        return rv;
                    } else {
                        Log.d(TAG, "IInAppBillingServiceImp#no login to query purchases.");
                        return -1007;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "IInAppBillingServiceImp#failed querying purchases", e);
                    return 6;
                }
            }
        });

        return 0;
    }

    /**
     * لغو اشتراک
     */
    @Override
    public Bundle cancelSubscribe(int version, String packageName, String sku) throws RemoteException {
        // Requires a valid caller and a non-null sku; the type check uses null, so it never
        // rejects a valid caller. The login check runs synchronously within this call, not on a
        // worker.
        zenvadexAnalytic.addMainActionEvent("cancelSubscribe");
        // Make sure caller is valid
        if (!validatePackageForSdkUse(packageName)) {
            return null;
        }

        if (isBillingSupported(version, packageName, null) != 0) {
            Bundle unavailableBundle = new Bundle();
            unavailableBundle.putInt("RESPONSE_CODE", 3);
            return unavailableBundle;
        }

        if (sku == null || packageName == null) {
            Bundle errorBundle = new Bundle();
            errorBundle.putInt("RESPONSE_CODE", 5);
            return errorBundle;
        }

        Bundle resultBundle = new Bundle();

        final CheckLogin.ResponseValue checkLoginResultResponseValue = mUseCaseHandler.executeSync(mCheckLogin, new CheckLogin.RequestValues());
        if (checkLoginResultResponseValue.isLogin()) {

            final Intent intent;
            intent = CancelSubActivity.getInstance(mContext, sku);
            // Only a logged-in user receives a one-shot PendingIntent for CancelSubActivity, under
            // CANCEL_SUBSCRIBE__INTENT with code 0; otherwise the bundle holds only code -1007.
            resultBundle.putParcelable("CANCEL_SUBSCRIBE__INTENT", PendingIntent.getActivity(this.inAppBillingService, new Random(System.currentTimeMillis()).nextInt(), intent, PendingIntent.FLAG_ONE_SHOT));
            resultBundle.putInt("RESPONSE_CODE", 0);
            return resultBundle;
        } else {
            Log.d(TAG, "IInAppBillingServiceImp#no login to Cancel Subscribe.");
            resultBundle.putInt("RESPONSE_CODE", -1007);
            return resultBundle;
        }
    }


    /**
     * Passes only when packageName equals the host app's package from the main Config and is also
     * one of the packages mapped to the calling UID.
     */
    private boolean validatePackageForSdkUse(String packageName) {
        String ourPackage = ir.zenvadex.Config.getInstance().getApplicationPackageName();
        // A null packageName fails here, because equals(null) returns false.
        if (!ourPackage.equals(packageName)) {
            return false;
        }
        // Example: a caller whose UID maps to another package fails the loop below even when it
        // names this app's package.
        String[] callerPackages = mContext.getPackageManager().getPackagesForUid(Binder.getCallingUid());
        if (callerPackages == null) {
            return false;
        }
        for (String callerPackage : callerPackages) {
            if (packageName.equals(callerPackage)) {
                return true;
            }
        }
        return false;
    }
}
