/*
 * Creates a payment-gateway order asynchronously. An access check runs through the handler's
 * callback API. Only when it succeeds is the user token fetched synchronously, and the repository
 * asked to create the order with the sku, payload, phone number and gateway. The repository
 * callback turns its result into a ResponseValue that carries the order id, an optional signed
 * purchase and the order metadata. Failures from either the access check or the repository are
 * passed on as ResponseError. The synchronous path returns no result.
 */
package ir.zenvadex.payment.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.payment.data.model.CreateOrderMetadataResponseModel;
import ir.zenvadex.payment.data.model.SkuDetailResponseModel;
import ir.zenvadex.payment.data.source.PaymentDataSource;
import ir.zenvadex.payment.data.source.PaymentRepository;
import ir.zenvadex.payment.domain.PaymentVariable;
import ir.zenvadex.payment.domain.model.Purchase;
import ir.zenvadex.payment.domain.model.SonPurchase;
import ir.zenvadex.user.domain.usecase.GetUserToken;

public class CreateIPGOrder extends UseCase<CreateIPGOrder.RequestValues, CreateIPGOrder.ResponseValue, CreateIPGOrder.ResponseError> {

    private static final String TAG = "CreateIPGOrder";
    private final PaymentRepository mPaymentRepository;
    private GetUserToken mGetUserToken;
    /**
     * The shared handler is used both asynchronously, for the access check, and synchronously, for
     * the token lookup nested inside its success callback.
     */
    private UseCaseHandler mUseCaseHandler;
    private CheckClientAccess mCheckClientAccess;

    public CreateIPGOrder(PaymentRepository paymentRepository, GetUserToken getUserToken
            , CheckClientAccess checkClientAccess) {
        mPaymentRepository = PreconditionsHelper.checkNotNull(paymentRepository, "paymentRepository cannot be null!");
        mGetUserToken = getUserToken;
        mUseCaseHandler = UseCaseHandler.getInstance();
        mCheckClientAccess = checkClientAccess;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        // The access check completes through a callback, so order creation starts later, from
        // onSuccess, rather than when this method returns.
        mUseCaseHandler.execute(mCheckClientAccess, new CheckClientAccess.RequestValues(), new UseCaseCallback<CheckClientAccess.ResponseValue, CheckClientAccess.ResponseError>() {
            @Override
            public void onSuccess(CheckClientAccess.ResponseValue response) {
                // The token is read only after access has been granted, and is handed to execute
                // as returned.
                GetUserToken.ResponseValue userTokenValue= mUseCaseHandler.executeSync(mGetUserToken, new GetUserToken.RequestValues());
                String token = userTokenValue.getUserToken();
                execute(values, token);
            }

            @Override
            public void onError(CheckClientAccess.ResponseError error) {
                // An access failure is reported with the check's own code and message, and no
                // order request is sent.
                getUseCaseCallback()
                        .onError(new ResponseError(error.getCode()
                                , error.getMessage()));
            }
        });
    }

    /**
     * Results reach this use case's callback from inside the repository callback: callBack leads
     * to onSuccess and onFailure leads to onError.
     */
    private void execute(RequestValues values, String token) {
        mPaymentRepository.createOrder(values.getSku(), values.getDeveloperPayload(), values.getPhoneNumber()
                , values.getPaymentGateway(), token, new PaymentDataSource.CreateIPGOrderCallback() {
                    @Override
                    public void callBack(String orderId, SkuDetailResponseModel doc, CreateOrderMetadataResponseModel metadata) {
                        // When the repository returns no document, purchaseDetail stays null, but
                        // a response is still delivered with the order id and metadata.
                        SonPurchase sonPurchase = null;
                        if (doc != null) {
                            Purchase purchase = new Purchase(doc.getPurchase());
                            sonPurchase = new SonPurchase();
                            // The purchase string comes from a Purchase built from the document's
                            // purchase data and rendered with toString. The signature is copied as
                            // given, and error code 0 marks the purchase as present.
                            sonPurchase.setPurchase(String.format(purchase.toString()));
                            sonPurchase.setSignature(doc.getSignature());
                            sonPurchase.setErrorCode(0);
                        }
                        ResponseValue responseValue = new ResponseValue(orderId, sonPurchase, metadata);
                        getUseCaseCallback().onSuccess(responseValue);
                    }

                    @Override
                    public void onFailure(ErrorModel error) {
                        getUseCaseCallback().onError(new ResponseError(error.getCode(), error.getDetail()));
                    }
                });
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues values) {
        // Returns null, so callers get an order only by going through executeUseCase and its
        // callback.
        new Throwable("executeUseCaseSync not implement");
        return null;
    }

    public static class RequestValues implements UseCase.RequestValues {

        private String sku ;
        private PaymentVariable.SKUTypeEnum type;
        private String developerPayload;
        private String phoneNumber;
        /**
         * The gateway is an int code that is forwarded unchanged to createOrder.
         */
        private int paymentGateway;

        public RequestValues(String sku,PaymentVariable.SKUTypeEnum type , String developerPayload, String phoneNumber, int paymentGateway) {
            this.sku = sku;
            this.developerPayload = developerPayload;
            this.phoneNumber = phoneNumber;
            this.type = type;
            this.paymentGateway = paymentGateway;
        }

        public PaymentVariable.SKUTypeEnum getType() {
            return type;
        }

        public String getSku() {
            return sku;
        }

        public String getDeveloperPayload() {
            return developerPayload;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public int getPaymentGateway() {
            return paymentGateway;
        }
    }

    /**
     * Any of the three parts can be null. The order id and metadata are passed through from the
     * repository, and purchaseDetail is null when no document came back.
     */
    public class ResponseValue implements UseCase.ResponseValue {

        private final SonPurchase purchaseDetail;
        private final String orderId;
        private final CreateOrderMetadataResponseModel metadata;

        public ResponseValue(String orderId, SonPurchase response , CreateOrderMetadataResponseModel metadata) {
            this.purchaseDetail = response;
            this.orderId = orderId;
            this.metadata = metadata;
        }

        public CreateOrderMetadataResponseModel getMetadata() {
            return metadata;
        }

        public String getOrderId() {
            return orderId;
        }

        public SonPurchase getPurchaseDetail() {
            return purchaseDetail;
        }
    }

    /**
     * Carries errors from two sources: the access check, whose message comes from getMessage, and
     * the repository, whose message comes from getDetail.
     */
    public static class ResponseError implements UseCase.ResponseError {

        private int code;
        private String message;

        public ResponseError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
