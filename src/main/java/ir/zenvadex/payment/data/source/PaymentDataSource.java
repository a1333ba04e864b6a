/*
 * Declares the contracts for payment data. Each asynchronous operation gets its own callback
 * interface, and each one pairs a success method with onFailure(ErrorModel). Local covers
 * per-phone OTP state, clearing and SKU removal. Remote covers the server operations, some
 * reporting through a callback and some returning a SyncResult. PaymentRepository implements both
 * Local and Remote and routes each call to one source of the matching kind.
 */
package ir.zenvadex.payment.data.source;

import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.payment.data.model.CheckHasValidOtpModel;
import ir.zenvadex.payment.data.model.ConfirmMetadataOrderRequestModel;
import ir.zenvadex.payment.data.model.ConfirmPurchaseMetadataRequestModel;
import ir.zenvadex.payment.data.model.CreateOrderMetadataResponseModel;
import ir.zenvadex.payment.data.model.PurchaseDetailResponseModel;
import ir.zenvadex.payment.data.model.SkuDetailResponseModel;

import java.util.List;

public interface PaymentDataSource {

    /**
     * Success hands back one PurchaseDetailResponseModel, and an error arrives through onFailure
     * instead.
     */
    interface GetSubscriptionPurchaseBySKUCallback {
        void callBack(PurchaseDetailResponseModel data);
        void onFailure(ErrorModel error);
    }

    /**
     * Has the same shape as the subscription callback, but is declared separately so in-app and
     * subscription lookups take distinct types.
     */
    interface GetInAppPurchaseBySKUCallback {
        void callBack(PurchaseDetailResponseModel data);
        void onFailure(ErrorModel error);
    }

    /**
     * Success delivers the order id together with the SKU detail it refers to.
     */
    interface CreateOrderCallback {
        void callBack(String orderId, SkuDetailResponseModel responseModel);
        void onFailure(ErrorModel error);
    }

    interface ConfirmOrderCallback {
        void callBack(String orderId, String purchaseToken);
        void onFailure(ErrorModel error);
    }

    /**
     * Differs from CreateOrderCallback by also delivering a CreateOrderMetadataResponseModel.
     * Because of that, its type alone decides which createOrder overload a call binds to.
     */
    interface CreateIPGOrderCallback {
        void callBack(String orderId, SkuDetailResponseModel skuDetail, CreateOrderMetadataResponseModel metadata);
        void onFailure(ErrorModel error);
    }

    interface CancelOrderCallback {
        void callBack();
        void onFailure(ErrorModel error);
    }

    interface SendOrderFactorCallback {
        void callBack();
        void onFailure(ErrorModel error);
    }

    /**
     * Reports two independent flags in a single call, one for any purchase and one for a
     * subscription.
     */
    interface CheckHasPurchaseCallback {
        void callBack(boolean hasPurchase, boolean hasSubscription);
        void onFailure(ErrorModel error);
    }

    /**
     * A callBack with false is still a delivered result, separate from an onFailure error.
     */
    interface CancelSubscribeCallback {
        void callBack(boolean success);
        void onFailure(ErrorModel error);
    }


    interface GetPurchaseByPurchaseTokenCallback{
        void callBack(PurchaseDetailResponseModel responseModel);
        void onFailure(ErrorModel error);
    }

    interface ConfirmPurchaseCallback{
        void callBack(String orderId, String packageName);
        void onFailure(ErrorModel error);
    }

    /**
     * Holds state on the device rather than fetching it from the server.
     */
    interface Local {
        /**
         * Stores the OTP state keyed by phone number, and getHasValidOtp reads it back with the
         * same key.
         */
        void setHasValidOtp(String phoneNumber, CheckHasValidOtpModel hasValidOtpModel);

        CheckHasValidOtpModel getHasValidOtp(String phoneNumber);

        void clear();

        /**
         * The boolean result reports the removal outcome back to the caller.
         */
        boolean removeSku(String packageName);
    }

    interface Remote {
        void getSubscriptionPurchaseBySKU(String phoneNumber, String sku, GetSubscriptionPurchaseBySKUCallback data);

        void getInAppPurchaseBySKU(String phoneNumber, String sku, GetInAppPurchaseBySKUCallback data);

        /**
         * This overload and the next take identical leading parameters, so the callback's declared
         * type selects which one runs.
         */
        void createOrder(String packageName, String sku, String orderId, int versionCode, String sign, CreateOrderCallback callback);

        void createOrder(String packageName, String sku, String orderId, int versionCode, String sign,CreateIPGOrderCallback callback);

        void confirmOrder(String purchaseToken, ConfirmMetadataOrderRequestModel confirm, String phone,ConfirmOrderCallback callback);

        void cancelOrder(String packageName, String refId,CancelOrderCallback callback);

        void sendOrderFactor(String packageName, String refId, SendOrderFactorCallback callback);

        /**
         * The first argument is a boxed Integer, so callers can pass null where a primitive int
         * would not allow it.
         */
        void checkHasPurchase(Integer puchaseTokens, String purchaseToken,String sku, CheckHasPurchaseCallback callback);

        void cancelSubscribe(String purchaseToken,String packageName, CancelSubscribeCallback callback);

        void getPurchaseByPurchaseToken(String purchaseToken, String packageName, GetPurchaseByPurchaseTokenCallback callback);

        /**
         * Unlike the callback methods, this one and the other SyncResult methods return their
         * outcome directly to the caller.
         */
        SyncResult<List<SkuDetailResponseModel>> getSubPurchases(String packageName);

        SyncResult<List<SkuDetailResponseModel>> getInappPurchases(String packageName);

        SyncResult<List<SkuDetailResponseModel>> getSkuDetails(List<String> skuList);

        /**
         * purchaseType is a boxed Integer, and the result comes back through
         * ConfirmPurchaseCallback.
         */
        void confirmPurchase(String purchaseToken, Integer purchaseType, ConfirmPurchaseMetadataRequestModel confirm, ConfirmPurchaseCallback callback);

        SyncResult<Boolean> consumePurchase(String purchaseToken, String productId);
    }
}
