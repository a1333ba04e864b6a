/*
 * Creates an order asynchronously and keeps a per-sku record of the latest order. After an access
 * check, the stored record for the sku is looked up. If it holds an order id, that order is
 * cancelled through CancelOrder before a new one is requested. On success the caller is notified,
 * and CreateValidOtp then stores a fresh record for the new order id. The next call for the same
 * sku finds that id, which makes each new order cancel the previous one. Errors from the access
 * check, the cancellation or the repository end the flow as ResponseError.
 */
package ir.zenvadex.payment.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.helper.TimeHelper;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.payment.data.model.CheckHasValidOtpModel;
import ir.zenvadex.payment.data.model.SkuDetailResponseModel;
import ir.zenvadex.payment.data.source.PaymentDataSource;
import ir.zenvadex.payment.data.source.PaymentRepository;
import ir.zenvadex.payment.domain.model.Purchase;
import ir.zenvadex.payment.domain.model.SonPurchase;
import ir.zenvadex.user.domain.usecase.GetUserToken;

public class CreateOrder extends UseCase<CreateOrder.RequestValues, CreateOrder.ResponseValue, CreateOrder.ResponseError> {

    private static final String TAG = "CreateOrder";
    private final PaymentRepository mPaymentRepository;
    private GetUserToken mGetUserToken;
    private UseCaseHandler mUseCaseHandler;
    private CheckClientAccess mCheckClientAccess;
    /**
     * Writes the per-sku record after each successful order; preExecute reads that record back
     * through the repository.
     */
    private CreateValidOtp mCreateValidOtp;
    /**
     * Cancels the order named in the stored record, so a new order for the same sku only starts
     * after the earlier one is cancelled.
     */
    private CancelOrder mCancelOrder;

    public CreateOrder(PaymentRepository paymentRepository, GetUserToken getUserToken
            , CheckClientAccess checkClientAccess , CreateValidOtp createValidOtp , CancelOrder cancelOrder) {
        mPaymentRepository = PreconditionsHelper.checkNotNull(paymentRepository, "paymentRepository cannot be null!");
        mGetUserToken = getUserToken;
        mUseCaseHandler = UseCaseHandler.getInstance();
        mCheckClientAccess = checkClientAccess;
        mCreateValidOtp = createValidOtp;
        mCancelOrder = cancelOrder;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        // Nothing is looked up or cancelled until this asynchronous access check succeeds.
        mUseCaseHandler.execute(mCheckClientAccess, new CheckClientAccess.RequestValues(), new UseCase.UseCaseCallback<CheckClientAccess.ResponseValue, CheckClientAccess.ResponseError>() {
            @Override
            public void onSuccess(CheckClientAccess.ResponseValue response) {
                preExecute(values);
            }

            @Override
            public void onError(CheckClientAccess.ResponseError error) {
                getUseCaseCallback()
                        .onError(new ResponseError(error.getCode()
                                , error.getMessage()));
            }
        });
    }

    private void preExecute(RequestValues values) {
        //cancel the order of a stored otp for this sku before creating a new one
        GetUserToken.ResponseValue userTokenValue= mUseCaseHandler.executeSync(mGetUserToken, new GetUserToken.RequestValues());
        final String token = userTokenValue.getUserToken();
        // A missing record and a record without an order id are handled the same way: orderId
        // stays null and the order is created directly.
        CheckHasValidOtpModel validOtpModel = mPaymentRepository.getHasValidOtp(values.getSku());
        String orderId = null;
        if (validOtpModel != null)orderId = validOtpModel.getOrderId();

        // Example: the first call for sku S finds no record and creates order A, then stores a
        // record with A. A second call for S finds A, runs CancelOrder(A, S), and only in its
        // onSuccess creates order B.
        if (orderId == null){
            execute(values , token);
        }else mUseCaseHandler.execute(mCancelOrder, new CancelOrder.RequestValues(orderId ,values.getSku()), new UseCase.UseCaseCallback<CancelOrder.ResponseValue, CancelOrder.ResponseError>() {
            @Override
            public void onSuccess(CancelOrder.ResponseValue response) {
                // The token was fetched once in preExecute and captured as final, so the
                // cancellation path reuses it rather than looking it up again.
                execute(values , token);
            }

            @Override
            public void onError(CancelOrder.ResponseError error) {
                // If the cancellation fails, its error is forwarded and no new order is created,
                // so the stored record keeps pointing at the old order.
                getUseCaseCallback()
                        .onError(new ResponseError(error.getCode()
                                , error.getMessage()));
            }
        });

    }

    /**
     * Uses the same repository method name as CreateIPGOrder, but with CreateOrderCallback, which
     * delivers no metadata.
     */
    private void execute(RequestValues values , String token) {
        mPaymentRepository.createOrder(values.getSku(), values.getDeveloperPayload(), values.getPhoneNumber()
                , values.getPaymentGateway(), token, new PaymentDataSource.CreateOrderCallback() {
                    @Override
                    public void callBack(String orderId, SkuDetailResponseModel doc) {
                        // With no document, purchaseDetail is null, but the order id is still
                        // delivered and still recorded.
                        SonPurchase sonPurchase = null;
                        if (doc != null) {
                            Purchase purchase = new Purchase(doc.getPurchase());
                            sonPurchase = new SonPurchase();
                            sonPurchase.setPurchase(String.format(purchase.toString()));
                            sonPurchase.setSignature(doc.getSignature());
                            sonPurchase.setErrorCode(0);
                        }
                        ResponseValue responseValue = new ResponseValue(orderId, sonPurchase);
                        // The caller is notified before the record is written, so the record write
                        // happens after onSuccess has returned.
                        getUseCaseCallback().onSuccess(responseValue);

                        //create valid otp
                        DebugHelper.d(TAG ,  "create valid otp");
                        // The record stores the sku, the new order id, a null OTP code, the
                        // current timestamp, the phone number and the gateway. It is written
                        // synchronously, inside the repository callback.
                        mUseCaseHandler.executeSync(mCreateValidOtp, new CreateValidOtp.RequestValues(values.getSku() ,
                                responseValue.getOrderId() , null , TimeHelper.getCurrentTimeStamp()  , values.getPhoneNumber() , values.getPaymentGateway()));


                    }

                    @Override
                    public void onFailure(ErrorModel error) {
                        getUseCaseCallback().onError(new ResponseError(error.getCode(), error.getDetail()));
                    }
                });
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues values) {
        // Returns null, so results are available only through executeUseCase's callback.
        new Throwable("executeUseCaseSync not implement");
        return null;
    }

    public static class RequestValues implements UseCase.RequestValues {

        private String sku ;
        private String developerPayload;
        private String phoneNumber;
        private int paymentGateway;

        public RequestValues(String sku , String developerPayload, String phoneNumber, int paymentGateway) {
            this.sku = sku;
            this.developerPayload = developerPayload;
            this.phoneNumber = phoneNumber;
            this.paymentGateway = paymentGateway;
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
     * orderId comes from the repository callback and is also the id written into the stored
     * record.
     */
    public class ResponseValue implements UseCase.ResponseValue {

        private final SonPurchase purchaseDetail;
        private final String orderId;

        public ResponseValue(String orderId, SonPurchase response) {
            this.purchaseDetail = response;
            this.orderId = orderId;
        }

        public String getOrderId() {
            return orderId;
        }

        public SonPurchase getPurchaseDetail() {
            return purchaseDetail;
        }
    }

    /**
     * Shared by three failure points: the access check, the cancellation and the repository. Each
     * forwards its own code, and a message taken from getMessage or getDetail.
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
