/*
 * Sends the data layer's payment requests to a REST backend through Retrofit. Each method gets an
 * IBindApi proxy from WebServiceProvider.createService and fills a request model where the call
 * needs one. It passes the application package name from Config as the package_name path segment.
 * The callback-style methods enqueue the call and forward either fields of the parsed body or the
 * ErrorModel to the matching PaymentDataSource callback. The list and consume methods instead run
 * through SyncBuilder and repackage the outcome as a SyncResult; order creation, order
 * confirmation and subscription cancelling use Config's long HTTP timeout.
 */
package ir.zenvadex.payment.data.source.remote;

import android.content.Context;

import ir.zenvadex.Config;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.model.ListResponseModel;
import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.base.baseprovider.remote.WebServiceProvider;
import ir.zenvadex.payment.data.model.CancelOrderResponseModel;
import ir.zenvadex.payment.data.model.CheckHasPurchaseMetadataRequestModel;
import ir.zenvadex.payment.data.model.CheckHasPurchaseRequestModel;
import ir.zenvadex.payment.data.model.CheckHasPurchaseResponseModel;
import ir.zenvadex.payment.data.model.ConfirmMetadataOrderRequestModel;
import ir.zenvadex.payment.data.model.ConfirmOrderRequestModel;
import ir.zenvadex.payment.data.model.ConfirmOrderResponseModel;
import ir.zenvadex.payment.data.model.ConfirmPurchaseMetadataRequestModel;
import ir.zenvadex.payment.data.model.ConfirmPurchaseRequestModel;
import ir.zenvadex.payment.data.model.ConfirmPurchaseResponseModel;
import ir.zenvadex.payment.data.model.ConsumeResponseModel;
import ir.zenvadex.payment.data.model.CreateOrderMetadataRequestModel;
import ir.zenvadex.payment.data.model.CreateOrderRequestModel;
import ir.zenvadex.payment.data.model.CreateOrderResponseModel;
import ir.zenvadex.payment.data.model.PurchaseDetailResponseModel;
import ir.zenvadex.payment.data.model.SendEmailResponseModel;
import ir.zenvadex.payment.data.model.SkuDetailResponseModel;
import ir.zenvadex.payment.data.source.PaymentDataSource;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class PaymentRemoteDataSource implements PaymentDataSource.Remote {

    /**
     * Context handed to createService on every request; it is fixed by the first getInstance call.
     */
    private final Context mContext;
    private static PaymentRemoteDataSource INSTANCE;

    private PaymentRemoteDataSource(Context context) {
        this.mContext = context;
    }


    /**
     * Lazily creates one shared instance; a context passed after the first call is ignored.
     */
    public static PaymentRemoteDataSource getInstance(final Context context) {
        if (INSTANCE == null) {
            INSTANCE = new PaymentRemoteDataSource(context);
        }
        return INSTANCE;
    }

    /**
     * GETs the subscription purchase for this SKU with the user token as the user-token header,
     * and hands the parsed PurchaseDetailResponseModel to the callback unchanged.
     */
    @Override
    public void getSubscriptionPurchaseBySKU(String sku, String userToken,
                                             final PaymentDataSource.GetSubscriptionPurchaseBySKUCallback callback) {

        // The proxy is requested from createService on each call rather than kept in a field; this
        // call uses the default-timeout overload.
        IBindApi service = WebServiceProvider.createService(IBindApi.class, mContext);
        Call<PurchaseDetailResponseModel> call = service.getPurchaseBySKU(Config.getInstance().getApplicationPackageName(), sku, userToken);
        // enqueue returns at once; the builder's create() yields the Retrofit callback that later
        // invokes onResponse with the parsed body or onFailure with an ErrorModel.
        call.enqueue(new WebServiceProvider.CallbackBuilder<PurchaseDetailResponseModel>()
                .setCallback(new WebServiceProvider.Callback<PurchaseDetailResponseModel>() {
                    @Override
                    public void onResponse(PurchaseDetailResponseModel data) {
                        callback.callBack(data);
                    }

                    @Override
                    public void onFailure(ErrorModel errorModel) {
                        callback.onFailure(errorModel);
                    }

                }).create());
    }

    /**
     * Same flow as getSubscriptionPurchaseBySKU but against the inapp path, so it looks up a
     * one-time product purchase instead of a subscription.
     */
    @Override
    public void getInAppPurchaseBySKU(String sku, String userToken, PaymentDataSource.GetInAppPurchaseBySKUCallback callback) {

        IBindApi service = WebServiceProvider.createService(IBindApi.class, mContext);
        Call<PurchaseDetailResponseModel> call = service.getInappPurchaseBySKU(Config.getInstance().getApplicationPackageName(), sku, userToken);
        call.enqueue(new WebServiceProvider.CallbackBuilder<PurchaseDetailResponseModel>()
                .setCallback(new WebServiceProvider.Callback<PurchaseDetailResponseModel>() {
                    @Override
                    public void onResponse(PurchaseDetailResponseModel data) {
                        callback.callBack(data);
                    }

                    @Override
                    public void onFailure(ErrorModel errorModel) {
                        callback.onFailure(errorModel);
                    }

                }).create());
    }


    /**
     * Looks the token up under the subscriptions path only; the callback receives the detail model
     * as parsed.
     */
    @Override
    public void getPurchaseByPurchaseToken(String purchaseToken, String userToken,
                                           final PaymentDataSource.GetPurchaseByPurchaseTokenCallback callback) {
        IBindApi service = WebServiceProvider.createService(IBindApi.class, mContext);
        Call<PurchaseDetailResponseModel> call = service.getPurchaseByPurchaseToken(Config.getInstance().getApplicationPackageName(), purchaseToken, userToken);
        call.enqueue(new WebServiceProvider.CallbackBuilder<PurchaseDetailResponseModel>()
                .setCallback(new WebServiceProvider.Callback<PurchaseDetailResponseModel>() {
                    @Override
                    public void onResponse(PurchaseDetailResponseModel data) {
                        callback.callBack(data);
                    }

                    @Override
                    public void onFailure(ErrorModel errorModel) {
                        callback.onFailure(errorModel);
                    }

                }).create());
    }

    /**
     * Unlike most calls here, this one sends no user-token header. The SKU, gateway and metadata
     * go in the request body, and the response supplies both a purchase token and a user token to
     * the caller.
     */
    @Override
    public void confirmPurchase(String sku, Integer paymentGateway, ConfirmPurchaseMetadataRequestModel metadata,
                                final PaymentDataSource.ConfirmPurchaseCallback callback) {
        IBindApi service = WebServiceProvider.createService(IBindApi.class, mContext);
        ConfirmPurchaseRequestModel confirmPurchaseRequestModel = new ConfirmPurchaseRequestModel();
        confirmPurchaseRequestModel.setSku(sku);
        confirmPurchaseRequestModel.setPayment_gateway(paymentGateway);
        confirmPurchaseRequestModel.setMetadata(metadata);
        Call<ConfirmPurchaseResponseModel> call = service.confirmPurchase(Config.getInstance().getApplicationPackageName(), confirmPurchaseRequestModel);
        call.enqueue(new WebServiceProvider.CallbackBuilder<ConfirmPurchaseResponseModel>()
                .setCallback(new WebServiceProvider.Callback<ConfirmPurchaseResponseModel>() {
                    @Override
                    public void onResponse(ConfirmPurchaseResponseModel data) {
                        // Only the two tokens reach the caller; any other field of the response is
                        // dropped here.
                        callback.callBack(data.getPurchase_token(), data.getUser_token());
                    }

                    @Override
                    public void onFailure(ErrorModel errorModel) {
                        callback.onFailure(errorModel);
                    }

                }).create());
    }

    /**
     * Both createOrder overloads share createOrderCall and differ only in the callback type, which
     * is what Java uses to pick one; this one passes the order id and purchase detail.
     */
    @Override
    public void createOrder(String sku, String developerPayload, String phoneNumber, int paymentGateway, String userToken,
                            final PaymentDataSource.CreateOrderCallback callback) {

        Call<CreateOrderResponseModel> call = createOrderCall(sku, developerPayload, phoneNumber, paymentGateway, userToken);

        call.enqueue(new WebServiceProvider.CallbackBuilder<CreateOrderResponseModel>()
                .setCallback(new WebServiceProvider.Callback<CreateOrderResponseModel>() {
                    @Override
                    public void onResponse(CreateOrderResponseModel data) {
                        // The order id and purchase detail are read from the response here; the
                        // response metadata is left out for this callback type.
                        callback.callBack(data.getOrder_id(), data.getPurchase_detail());
                    }

                    @Override
                    public void onFailure(ErrorModel errorModel) {
                        callback.onFailure(errorModel);
                    }

                }).create());
    }

    /**
     * Variant for a callback that also needs the order's metadata from the response, passed as a
     * third argument.
     */
    @Override
    public void createOrder(String sku, String developerPayload, String phoneNumber, int paymentGateway, String userToken,
                            final PaymentDataSource.CreateIPGOrderCallback callback) {

        Call<CreateOrderResponseModel> call = createOrderCall(sku, developerPayload, phoneNumber, paymentGateway, userToken);

        call.enqueue(new WebServiceProvider.CallbackBuilder<CreateOrderResponseModel>()
                .setCallback(new WebServiceProvider.Callback<CreateOrderResponseModel>() {
                    @Override
                    public void onResponse(CreateOrderResponseModel data) {
                        callback.callBack(data.getOrder_id(), data.getPurchase_detail(), data.getMetadata());
                    }

                    @Override
                    public void onFailure(ErrorModel errorModel) {
                        callback.onFailure(errorModel);
                    }

                }).create());
    }

    /**
     * Builds the create-order call but does not start it. The phone number and gateway go into a
     * nested metadata model, while the SKU and developer payload sit on the top-level request; the
     * user token goes in the header.
     */
    private Call<CreateOrderResponseModel> createOrderCall(String sku, String developerPayload,
                                                           String phoneNumber, int paymentGateway, String userToken) {
        // The long-timeout overload lets this request wait longer than the default-timeout calls
        // before failing.
        IBindApi service = WebServiceProvider.createService(IBindApi.class, Config.getInstance().getHTTPLongTimeout(), mContext);
        CreateOrderRequestModel createOrderModel = new CreateOrderRequestModel();
        CreateOrderMetadataRequestModel metadata = new CreateOrderMetadataRequestModel();
        metadata.setPayment_gateway(paymentGateway);
        metadata.setPhone_number(phoneNumber);
        createOrderModel.setMetadata(metadata);
        createOrderModel.setDeveloper_payload(developerPayload);
        createOrderModel.setSku(sku);
        return service.createOrder(Config.getInstance().getApplicationPackageName(), userToken, createOrderModel);
    }

    /**
     * PUTs the confirmation with the long timeout. The same orderIdentifier fills both the path
     * segment and the body field, and the response yields the purchase token and user token.
     */
    @Override
    public void confirmOrder(String orderIdentifier, ConfirmMetadataOrderRequestModel metadata, String userToken,
                             final PaymentDataSource.ConfirmOrderCallback callback) {
        IBindApi service = WebServiceProvider.createService(IBindApi.class, Config.getInstance().getHTTPLongTimeout(), mContext);
        ConfirmOrderRequestModel confirmOrderModel = new ConfirmOrderRequestModel();
        confirmOrderModel.setOrder_identifier(orderIdentifier);
        confirmOrderModel.setMetadata(metadata);
        Call<ConfirmOrderResponseModel> call = service.confirmOrder(Config.getInstance().getApplicationPackageName(), orderIdentifier, userToken, confirmOrderModel);
        call.enqueue(new WebServiceProvider.CallbackBuilder<ConfirmOrderResponseModel>()
                .setCallback(new WebServiceProvider.Callback<ConfirmOrderResponseModel>() {
                    @Override
                    public void onResponse(ConfirmOrderResponseModel data) {
                        callback.callBack(data.getPurchase_token(), data.getUser_token());
                    }

                    @Override
                    public void onFailure(ErrorModel errorModel) {
                        callback.onFailure(errorModel);
                    }
                }).create());
    }

    /**
     * PUTs to the order's cancel path; the success body is not read, and the callback just gets a
     * no-argument success call.
     */
    @Override
    public void cancelOrder(String identifier, String userToken, final PaymentDataSource.CancelOrderCallback callback) {
        IBindApi service = WebServiceProvider.createService(IBindApi.class, mContext);

        // The identifier goes into the path only; this PUT has no body.
        Call<CancelOrderResponseModel> call = service.cancelOrder(userToken, Config.getInstance().getApplicationPackageName(), identifier);
        call.enqueue(new WebServiceProvider.CallbackBuilder<CancelOrderResponseModel>()
                .setCallback(new WebServiceProvider.Callback<CancelOrderResponseModel>() {
                    @Override
                    public void onResponse(CancelOrderResponseModel data) {
                        callback.callBack();
                    }

                    @Override
                    public void onFailure(ErrorModel errorModel) {
                        callback.onFailure(errorModel);
                    }
                }).create());
    }

    /**
     * PUTs to the subscription token's email endpoint; as with cancelOrder, success carries no
     * data to the callback.
     */
    @Override
    public void sendOrderFactor(String purchaseToken, String userToken, final PaymentDataSource.SendOrderFactorCallback callback) {
        IBindApi service = WebServiceProvider.createService(IBindApi.class, mContext);

        Call<SendEmailResponseModel> call = service.sendEmail(userToken, Config.getInstance().getApplicationPackageName(), purchaseToken);
        call.enqueue(new WebServiceProvider.CallbackBuilder<SendEmailResponseModel>()
                .setCallback(new WebServiceProvider.Callback<SendEmailResponseModel>() {
                    @Override
                    public void onResponse(SendEmailResponseModel data) {
                        callback.callBack();
                    }

                    @Override
                    public void onFailure(ErrorModel errorModel) {
                        callback.onFailure(errorModel);
                    }
                }).create());
    }

    /**
     * Asks whether a purchase already exists for this SKU, phone number and gateway, without a
     * user token. The metadata model is attached before getMetadata() is used to fill it, and the
     * callback gets the existence flag and the owner as returned.
     */
    @Override
    public void checkHasPurchase(Integer paymentGateway, String phoneNumber, String sku,
                                 final PaymentDataSource.CheckHasPurchaseCallback callback) {
        IBindApi service = WebServiceProvider.createService(IBindApi.class, mContext);
        CheckHasPurchaseRequestModel checkHasPurchaseRequestModel = new CheckHasPurchaseRequestModel();
        checkHasPurchaseRequestModel.setSku(sku);
        checkHasPurchaseRequestModel.setMetadata(new CheckHasPurchaseMetadataRequestModel());
        checkHasPurchaseRequestModel.getMetadata().setPhone_number(phoneNumber);
        checkHasPurchaseRequestModel.getMetadata().setPayment_gateway(paymentGateway);
        // Only the package name travels in the path; everything else is in the body.
        Call<CheckHasPurchaseResponseModel> call = service.checkHasPurchase(Config.getInstance().getApplicationPackageName(), checkHasPurchaseRequestModel);
        call.enqueue(new WebServiceProvider.CallbackBuilder<CheckHasPurchaseResponseModel>()
                .setCallback(new WebServiceProvider.Callback<CheckHasPurchaseResponseModel>() {
                    @Override
                    public void onResponse(CheckHasPurchaseResponseModel data) {
                        callback.callBack(data.getPurchase_exists(), data.getPurchase_owner());
                    }

                    @Override
                    public void onFailure(ErrorModel errorModel) {
                        callback.onFailure(errorModel);
                    }
                }).create());
    }

    @Override
    public void cancelSubscribe(String userToken, String purchaseToken, final PaymentDataSource.CancelSubscribeCallback callback) {
        // Cancelling is done by PUTting to the subscription token's consume path, with the long
        // timeout.
        IBindApi service = WebServiceProvider.createService(IBindApi.class, Config.getInstance().getHTTPLongTimeout(), mContext);
        Call<ConsumeResponseModel> call = service.cancelSubscribe(userToken, Config.getInstance().getApplicationPackageName(), purchaseToken);
        call.enqueue(new WebServiceProvider.CallbackBuilder<ConsumeResponseModel>()
                .setCallback(new WebServiceProvider.Callback<ConsumeResponseModel>() {
                    @Override
                    public void onResponse(ConsumeResponseModel data) {
                        // Any successful response reports true; a failed call reaches onFailure,
                        // so this callback is never given false here.
                        callback.callBack(true);
                    }

                    @Override
                    public void onFailure(ErrorModel error) {
                        callback.onFailure(error);
                    }
                }).create());
    }


    /**
     * The outcome comes back as the return value of SyncBuilder.execute() rather than through a
     * callback. The API wraps the list in a ListResponseModel, which is unwrapped here.
     */
    @Override
    public SyncResult<List<SkuDetailResponseModel>> getSubPurchases(String userToken) {
        IBindApi service = WebServiceProvider.createService(IBindApi.class, mContext);
        Call<ListResponseModel<SkuDetailResponseModel>> call = service.getSubPurchases(Config.getInstance().getApplicationPackageName(), userToken);

        SyncResult<ListResponseModel<SkuDetailResponseModel>> callSyncResult = new WebServiceProvider.SyncBuilder<>(call).execute();

        SyncResult<List<SkuDetailResponseModel>> syncResult = new SyncResult<>();
        // The error is copied whether or not it is null, so a failed request shows up as a
        // non-null error on the returned result.
        syncResult.setError(callSyncResult.getError());

        // A null body leaves the result unset instead of failing on getResults(); with a body, its
        // results list is passed through as is.
        if (callSyncResult.getResult() != null)
            syncResult.setResult(callSyncResult.getResult().getResults());

        return syncResult;
    }

    /**
     * Same unwrapping as getSubPurchases, but for the user's inapp purchases.
     */
    @Override
    public SyncResult<List<SkuDetailResponseModel>> getInappPurchases(String userToken) {
        IBindApi service = WebServiceProvider.createService(IBindApi.class, mContext);
        Call<ListResponseModel<SkuDetailResponseModel>> call = service.getInappPurchases(Config.getInstance().getApplicationPackageName(), userToken);

        SyncResult<ListResponseModel<SkuDetailResponseModel>> callSyncResult = new WebServiceProvider.SyncBuilder<>(call).execute();

        SyncResult<List<SkuDetailResponseModel>> syncResult = new SyncResult<>();
        syncResult.setError(callSyncResult.getError());

        if (callSyncResult.getResult() != null)
            syncResult.setResult(callSyncResult.getResult().getResults());

        return syncResult;
    }

    /**
     * Fetches product details for the given SKUs with enabled fixed to true. Retrofit expands the
     * list into repeated sku query parameters, so ["a", "b"] becomes sku=a&sku=b&enabled=true. No
     * user token is sent.
     */
    @Override
    public SyncResult<List<SkuDetailResponseModel>> getSkuDetails(List<String> skuIds) {
        IBindApi service = WebServiceProvider.createService(IBindApi.class, mContext);
        Call<ListResponseModel<SkuDetailResponseModel>> call = service
                .getSkuDetails(Config.getInstance().getApplicationPackageName(), skuIds, true);

        // Runs the product query through SyncBuilder and unwraps the list exactly like the
        // purchase list methods.
        SyncResult<ListResponseModel<SkuDetailResponseModel>> callSyncResult = new WebServiceProvider.SyncBuilder<>(call).execute();

        SyncResult<List<SkuDetailResponseModel>> syncResult = new SyncResult<>();
        syncResult.setError(callSyncResult.getError());

        if (callSyncResult.getResult() != null)
            syncResult.setResult(callSyncResult.getResult().getResults());

        return syncResult;
    }

    /**
     * Consumes an inapp purchase synchronously and reduces the outcome to a flag. The response
     * body is ignored, the error is passed along, and the result is true exactly when that error
     * is null.
     */
    @Override
    public SyncResult<Boolean> consumePurchase(String userToken, String purchaseToken) {
        IBindApi service = WebServiceProvider.createService(IBindApi.class, mContext);
        Call<ConsumeResponseModel> call = service.consumePurchase(userToken, Config.getInstance().getApplicationPackageName(), purchaseToken);

        SyncResult<ConsumeResponseModel> resultSyncResult = new WebServiceProvider.SyncBuilder<>(call).execute();

        SyncResult<Boolean> syncResult = new SyncResult<>();
        syncResult.setError(resultSyncResult.getError());
        // A caller reading only getResult() therefore sees false on failure and can still get the
        // reason from getError().
        if (resultSyncResult.getError() == null) {
            syncResult.setResult(true);
        } else {
            syncResult.setResult(false);
        }
        return syncResult;
    }

    /**
     * Retrofit endpoint declarations. Every path is relative, begins with
     * applications/{package_name}, and is resolved against the base URL of the Retrofit instance
     * behind createService.
     */
    public interface IBindApi {
        /**
         * Apart from checkHasPurchase, this is the only call with a body that carries no
         * user-token header.
         */
        @POST("applications/{package_name}/purchases/confirm")
        Call<ConfirmPurchaseResponseModel> confirmPurchase(@Path("package_name") String packageName, @Body ConfirmPurchaseRequestModel confirmPurchaseRequest);

        /**
         * Subscription purchase by SKU; the inapp twin below differs only in the purchases/inapp
         * path segment.
         */
        @GET("applications/{package_name}/purchases/subscriptions/sku/{sku}")
        Call<PurchaseDetailResponseModel> getPurchaseBySKU(@Path("package_name") String packageName, @Path("sku") String sku,
                                                           @Header("user-token") String userToken);

        @GET("applications/{package_name}/purchases/inapp/sku/{sku}")
        Call<PurchaseDetailResponseModel> getInappPurchaseBySKU(@Path("package_name") String packageName, @Path("sku") String sku,
                                                                @Header("user-token") String userToken);

        /**
         * The token lookups differ from the SKU lookups above only in using the purchase token as
         * the last path segment.
         */
        @GET("applications/{package_name}/purchases/subscriptions/tokens/{purchaseToken}")
        Call<PurchaseDetailResponseModel> getPurchaseByPurchaseToken(@Path("package_name") String packageName,
                                                                     @Path("purchaseToken") String purchaseToken,
                                                                     @Header("user-token") String userToken);

        @GET("applications/{package_name}/purchases/inapp/tokens/{purchaseToken}")
        Call<PurchaseDetailResponseModel> getInappPurchaseByPurchaseToken(@Path("package_name") String packageName,
                                                                          @Path("purchaseToken") String purchaseToken,
                                                                          @Header("user-token") String userToken);

        /**
         * Retrofit maps each parameter by its annotation, not by its position, so the differing
         * argument orders in these declarations do not change the requests.
         */
        @POST("applications/{package_name}/orders")
        Call<CreateOrderResponseModel> createOrder(@Path("package_name") String packageName, @Header("user-token") String userToken,
                                                   @Body CreateOrderRequestModel createOrderRequest);

        /**
         * The identifier appears in the path here, while confirmOrder also copies it into the
         * body.
         */
        @PUT("applications/{package_name}/orders/{identifier}/confirm")
        Call<ConfirmOrderResponseModel> confirmOrder(@Path("package_name") String packageName, @Path("identifier") String identifier,
                                                     @Header("user-token") String userToken, @Body ConfirmOrderRequestModel confirmOrderRequestModel);

        @PUT("applications/{package_name}/orders/{identifier}/cancel")
        Call<CancelOrderResponseModel> cancelOrder(@Header("user-token") String userToken, @Path("package_name") String packageName,
                                                   @Path("identifier") String identifier);

        /**
         * Existence check keyed only by the body's SKU and metadata, with no user token.
         */
        @POST("applications/{package_name}/purchases/has")
        Call<CheckHasPurchaseResponseModel> checkHasPurchase(@Path("package_name") String packageName, @Body CheckHasPurchaseRequestModel checkHasPurchaseRequestModel);

        /**
         * Backs cancelSubscribe; the path ends in consume under subscriptions, in contrast to
         * consumePurchase below, which uses inapp.
         */
        @PUT("applications/{package_name}/purchases/subscriptions/tokens/{purchase_token}/consume")
        Call<ConsumeResponseModel> cancelSubscribe(@Header("user-token") String userToken, @Path("package_name") String packageName,
                                                   @Path("purchase_token") String purchaseToken);

        /**
         * These two list endpoints return the purchases for the user-token header, wrapped in
         * ListResponseModel.
         */
        @GET("applications/{package_name}/purchases/subscriptions")
        Call<ListResponseModel<SkuDetailResponseModel>> getSubPurchases(@Path("package_name") String packageName, @Header("user-token") String userToken);

        @GET("applications/{package_name}/purchases/inapp")
        Call<ListResponseModel<SkuDetailResponseModel>> getInappPurchases(@Path("package_name") String packageName, @Header("user-token") String userToken);

        /**
         * The sku list yields one sku parameter per element; an empty list sends only enabled.
         */
        @GET("applications/{package_name}/products?")
        Call<ListResponseModel<SkuDetailResponseModel>> getSkuDetails(
                @Path("package_name") String packageName,
                @Query("sku") List<String> skuIds,
                @Query("enabled") boolean enabled);


        /**
         * Backs sendOrderFactor; like the consume calls, it is a PUT with no body.
         */
        @PUT("applications/{package_name}/purchases/subscriptions/tokens/{purchase_token}/email")
        Call<SendEmailResponseModel> sendEmail(
                @Header("user-token") String userToken,
                @Path("package_name") String packageName,
                @Path("purchase_token") String purchaseToken
        );

        /**
         * Backs consumePurchase; it is the same consume action as cancelSubscribe but under
         * purchases/inapp.
         */
        @PUT("applications/{package_name}/purchases/inapp/tokens/{purchase_token}/consume")
        Call<ConsumeResponseModel> consumePurchase(
                @Header("user-token") String userToken,
                @Path("package_name") String packageName,
                @Path("purchase_token") String purchaseToken
        );
    }


}
