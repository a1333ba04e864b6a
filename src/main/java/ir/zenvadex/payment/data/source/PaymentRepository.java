/*
 * Serves as the single shared entry point for payment data. Every Remote method runs
 * PreconditionsHelper.checkNotNull on some of its arguments, then passes the call, arguments in
 * the same order, to the remote source. Every Local method goes straight to the local source with
 * no checks. Callbacks pass through untouched, so results and errors reach the caller from the
 * sources themselves. The instance is built by getInstance and held in a static field until
 * destroyInstance clears it. A private SKU-keyed map can be rebuilt from a list by refreshCache.
 */
package ir.zenvadex.payment.data.source;

import android.support.annotation.NonNull;

import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.payment.data.model.CheckHasValidOtpModel;
import ir.zenvadex.payment.data.model.ConfirmMetadataOrderRequestModel;
import ir.zenvadex.payment.data.model.ConfirmPurchaseMetadataRequestModel;
import ir.zenvadex.payment.data.model.SkuDetailResponseModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Repository that forwards payment requests to the remote and local data sources.
 */
public class PaymentRepository implements PaymentDataSource.Remote, PaymentDataSource.Local, PaymentDataSource {

    /**
     * Holds the one shared instance between getInstance and destroyInstance.
     */
    private static PaymentRepository INSTANCE = null;

    private final PaymentDataSource.Remote mPaymentsRemoteDataSource;

    private final PaymentDataSource.Local mPaymentsLocalDataSource;


    /**
     * Stays null until refreshCache first creates it. It is a LinkedHashMap, so iteration follows
     * the order in which SKUs were first inserted.
     */
    private Map<String, SkuDetailResponseModel> mCachedTasks;

    /**
     * Set to false each time refreshCache finishes rebuilding the map.
     */
    private boolean mCacheIsDirty = false;

    // Prevent direct instantiation.
    private PaymentRepository(@NonNull PaymentDataSource.Remote mPaymentsRemoteDataSource, @NonNull PaymentDataSource.Local mPaymentsLocalDataSource) {
        // The values returned by checkNotNull are what get stored in the final fields.
        this.mPaymentsRemoteDataSource = PreconditionsHelper.checkNotNull(mPaymentsRemoteDataSource);
        this.mPaymentsLocalDataSource = PreconditionsHelper.checkNotNull(mPaymentsLocalDataSource);

    }

    /**
     * Only the first call's sources are used; later calls get the existing instance whatever they
     * pass.
     */
    public static PaymentRepository getInstance(PaymentDataSource.Remote mPaymentsRemoteDataSource, PaymentDataSource.Local mPaymentsLocalDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new PaymentRepository(mPaymentsRemoteDataSource, mPaymentsLocalDataSource);
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public void getSubscriptionPurchaseBySKU(String token, String sku, GetSubscriptionPurchaseBySKUCallback asyncCallback) {

        PreconditionsHelper.checkNotNull(token);

        // The token argument fills the remote's phoneNumber parameter, since arguments are
        // forwarded by position.
        mPaymentsRemoteDataSource.getSubscriptionPurchaseBySKU(token, sku, asyncCallback);
    }

    @Override
    public void getInAppPurchaseBySKU(String token, String sku, GetInAppPurchaseBySKUCallback asyncCallback) {

        PreconditionsHelper.checkNotNull(token);

        mPaymentsRemoteDataSource.getInAppPurchaseBySKU(token, sku, asyncCallback);

    }

    @Override
    public void createOrder(String packageName, String sku, String orderId, int versionCode, String sign, CreateOrderCallback callback) {
        // Checks orderId, packageName and versionCode, but not sku or sign, which reach the remote
        // unchecked.
        PreconditionsHelper.checkNotNull(orderId);
        PreconditionsHelper.checkNotNull(packageName);
        // versionCode is a primitive int, so it is autoboxed for this check.
        PreconditionsHelper.checkNotNull(versionCode);

        mPaymentsRemoteDataSource.createOrder(packageName, sku, orderId, versionCode, sign, callback);
    }

    /**
     * Unlike the other overload, this one does not check orderId.
     */
    @Override
    public void createOrder(String packageName, String sku, String orderId, int versionCode, String sign, PaymentDataSource.CreateIPGOrderCallback callback) {
        PreconditionsHelper.checkNotNull(packageName);
        PreconditionsHelper.checkNotNull(versionCode);

        mPaymentsRemoteDataSource.createOrder(packageName, sku, orderId, versionCode, sign, callback);
    }

    @Override
    public void confirmOrder(String purchseToken, ConfirmMetadataOrderRequestModel confirm, String developerPayload, PaymentDataSource.ConfirmOrderCallback callback) {
        PreconditionsHelper.checkNotNull(purchseToken);
        PreconditionsHelper.checkNotNull(confirm);

        // Positional forwarding places developerPayload in the remote's phone parameter.
        mPaymentsRemoteDataSource.confirmOrder(purchseToken, confirm, developerPayload, callback);
    }

    @Override
    public void cancelOrder(String packageName, String refId, PaymentDataSource.CancelOrderCallback callback) {
        PreconditionsHelper.checkNotNull(packageName);

        mPaymentsRemoteDataSource.cancelOrder(packageName, refId, callback);
    }

    @Override
    public void sendOrderFactor(String packageName, String refId, SendOrderFactorCallback callback) {
        PreconditionsHelper.checkNotNull(refId);
        PreconditionsHelper.checkNotNull(packageName);

        mPaymentsRemoteDataSource.sendOrderFactor(packageName, refId, callback);
    }

    @Override
    public void checkHasPurchase(Integer pageLimit, String phone, String packageName, CheckHasPurchaseCallback callback) {
        PreconditionsHelper.checkNotNull(pageLimit);
        PreconditionsHelper.checkNotNull(phone);
        PreconditionsHelper.checkNotNull(packageName);

        // Positional forwarding maps pageLimit, phone and packageName onto the remote's
        // puchaseTokens, purchaseToken and sku parameters respectively.
        mPaymentsRemoteDataSource.checkHasPurchase(pageLimit, phone, packageName, callback);
    }

    @Override
    public void cancelSubscribe(String packageName, String phoneNumber, CancelSubscribeCallback callback) {
        PreconditionsHelper.checkNotNull(packageName);
        PreconditionsHelper.checkNotNull(phoneNumber);

        // packageName and phoneNumber land in the remote's purchaseToken and packageName
        // parameters respectively.
        mPaymentsRemoteDataSource.cancelSubscribe(packageName, phoneNumber, callback);
    }

    @Override
    public void setHasValidOtp(String phone, CheckHasValidOtpModel hasValidOtpModel) {
        // No argument checks are made on the local path; phone and model go through exactly as
        // given.
        mPaymentsLocalDataSource.setHasValidOtp(phone, hasValidOtpModel);
    }

    @Override
    public CheckHasValidOtpModel getHasValidOtp(String phone) {
        return mPaymentsLocalDataSource.getHasValidOtp(phone);
    }

    @Override
    public SyncResult<List<SkuDetailResponseModel>> getSubPurchases(String phoneNumber) {
        PreconditionsHelper.checkNotNull(phoneNumber);

        // Returns the remote's SyncResult as it is; nothing from it is stored in mCachedTasks.
        return mPaymentsRemoteDataSource.getSubPurchases(phoneNumber);
    }

    @Override
    public SyncResult<List<SkuDetailResponseModel>> getInappPurchases(String phoneNumber) {
        PreconditionsHelper.checkNotNull(phoneNumber);

        return mPaymentsRemoteDataSource.getInappPurchases(phoneNumber);

    }

    @Override
    public SyncResult<List<SkuDetailResponseModel>> getSkuDetails(List<String> skuList) {
        // Only null is checked here, so an empty list still reaches the remote.
        PreconditionsHelper.checkNotNull(skuList);

        return mPaymentsRemoteDataSource.getSkuDetails(skuList);

    }

    @Override
    public void getPurchaseByPurchaseToken(String purchaseToken, String packageName, GetPurchaseByPurchaseTokenCallback callback) {
        // packageName is checked before purchaseToken, in the reverse of their parameter order.
        PreconditionsHelper.checkNotNull(packageName);
        PreconditionsHelper.checkNotNull(purchaseToken);

        mPaymentsRemoteDataSource.getPurchaseByPurchaseToken(purchaseToken, packageName, callback);
    }

    @Override
    public void confirmPurchase(String purchaseToken, Integer purchaseType, ConfirmPurchaseMetadataRequestModel confirm, ConfirmPurchaseCallback callback) {
        PreconditionsHelper.checkNotNull(purchaseToken);
        PreconditionsHelper.checkNotNull(confirm);

        // purchaseType is not checked and may reach the remote as null.
        mPaymentsRemoteDataSource.confirmPurchase(purchaseToken, purchaseType, confirm,callback);
    }

    @Override
    public SyncResult<Boolean> consumePurchase(String purchaseToken, String productId) {
        PreconditionsHelper.checkNotNull(purchaseToken);
        PreconditionsHelper.checkNotNull(productId);

        return mPaymentsRemoteDataSource.consumePurchase(purchaseToken, productId);
    }

    @Override
    public void clear() {
        mPaymentsLocalDataSource.clear();
    }

    @Override
    public boolean removeSku(String packageName) {
        // Returns the local source's result for the removal unchanged.
        return mPaymentsLocalDataSource.removeSku(packageName);
    }


    /**
     * Creates the map on first use, then empties it, so entries from earlier lists never survive.
     * Each model is keyed by getSku(). A repeated SKU keeps its first position but takes the later
     * value: for example, [A, B, A2] where A2 shares A's SKU leaves keys A then B, with A mapped
     * to A2. An empty list leaves an empty map, and a null list fails when the loop starts.
     */
    private void refreshCache(List<SkuDetailResponseModel> tasks) {
        if (mCachedTasks == null) {
            mCachedTasks = new LinkedHashMap<>();
        }
        mCachedTasks.clear();
        for (SkuDetailResponseModel task : tasks) {
            mCachedTasks.put(task.getSku(), task);
        }
        mCacheIsDirty = false;
    }

    private void refreshLocalDataSource(List<SkuDetailResponseModel> tasks) {
    }
}
