/*
 * Confirms an order paid through a CharkhonePurchase, once client access has been granted. execute
 * reads the user token synchronously and copies the purchase's fields into a
 * ConfirmMetadataOrderRequestModel. It then calls PaymentRepository.confirmOrder with the
 * request's order identifier, the model and the token. On success, the stored OTP for the
 * request's SKU is removed and the purchase and user tokens are returned. On failure, the error is
 * reported directly, with no OTP invalidation for any code.
 */
package ir.zenvadex.payment.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.payment.data.model.ConfirmMetadataOrderRequestModel;
import ir.zenvadex.payment.data.source.PaymentDataSource;
import ir.zenvadex.payment.data.source.PaymentRepository;
import ir.zenvadex.payment.domain.model.CharkhonePurchase;
import ir.zenvadex.user.domain.usecase.GetUserToken;

public class ConfirmOrderCharkhoone extends UseCase<ConfirmOrderCharkhoone.RequestValues, ConfirmOrderCharkhoone.ResponseValue, ConfirmOrderCharkhoone.ResponseError> {

    private final PaymentRepository mPaymentRepository;

    private GetUserToken mGetUserToken;

    private UseCaseHandler mUseCaseHandler;

    private CheckClientAccess mCheckClientAccess;
    private final RemoveValidOtp mRemoveValidOtp;


    public ConfirmOrderCharkhoone(PaymentRepository paymentRepository, GetUserToken getUserToken, CheckClientAccess checkClientAccess, RemoveValidOtp mRemoveValidOtp) {
        // Only the repository is checked at construction; the other collaborators are stored as
        // passed.
        mPaymentRepository = PreconditionsHelper.checkNotNull(paymentRepository, "paymentRepository cannot be null!");
        mGetUserToken = getUserToken;
        mUseCaseHandler = UseCaseHandler.getInstance();
        mCheckClientAccess = checkClientAccess;
        this.mRemoveValidOtp = mRemoveValidOtp;
    }

    @Override
    protected void executeUseCase(final RequestValues values) {
        //first check client access, then confirm the order
        mUseCaseHandler.execute(mCheckClientAccess, new CheckClientAccess.RequestValues(), new UseCaseCallback<CheckClientAccess.ResponseValue, CheckClientAccess.ResponseError>() {
            @Override
            public void onSuccess(CheckClientAccess.ResponseValue response) {
                // The confirmation runs only after access is granted.
                execute(values);
            }

            @Override
            public void onError(CheckClientAccess.ResponseError errorResponse) {
                // Access failures keep their code and message.
                getUseCaseCallback().onError(new ResponseError(errorResponse.getCode(), errorResponse.getMessage()));
            }
        });

    }

    private void execute(final RequestValues values) {
        // The token is forwarded without a null check.
        String mUserToken = mUseCaseHandler
                .executeSync(mGetUserToken, new GetUserToken.RequestValues()).getUserToken();


        // Every field is copied from the one purchase object by calling getPurchase() on each
        // line, so a null purchase would throw NullPointerException at the first copy.
        ConfirmMetadataOrderRequestModel confirmModel = new ConfirmMetadataOrderRequestModel();
        confirmModel.setAutoRenewing(values.getPurchase().isAutoRenewing());
        confirmModel.setDeveloperPayload(values.getPurchase().getDeveloperPayload());
        confirmModel.setItemType(values.getPurchase().getItemType());
        confirmModel.setMsisdn(values.getPurchase().getMSISDN());
        // The purchase's own order id goes into the model, while the order identifier passed to
        // confirmOrder comes from the request.
        confirmModel.setOrderId(values.getPurchase().getOrderId());
        confirmModel.setOriginalJson(values.getPurchase().getOriginalJson());
        confirmModel.setPackageName(values.getPurchase().getPackageName());
        // The purchase's getSku() fills productId; the request's separate sku is the one used for
        // OTP removal, so the two values can differ.
        confirmModel.setProductId(values.getPurchase().getSku());
        confirmModel.setPurchaseState(values.getPurchase().getPurchaseState());
        confirmModel.setPurchaseTime(values.getPurchase().getPurchaseTime());
        // The purchase's getToken() becomes the model's purchase token.
        confirmModel.setPurchaseToken(values.getPurchase().getToken());
        confirmModel.setSignature(values.getPurchase().getSignature());

        mPaymentRepository.confirmOrder(values.getOrder_identifier(), confirmModel, mUserToken, new PaymentDataSource.ConfirmOrderCallback() {
            @Override
            public void callBack(String purchase_token, String user_token) {
                // The OTP is removed synchronously, before the ResponseValue is built and before
                // onSuccess is called.
                mUseCaseHandler.executeSync(mRemoveValidOtp, new RemoveValidOtp.RequestValues(values.getSku()));
                ResponseValue responseValue = new ResponseValue(purchase_token, user_token);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(ErrorModel error) {
                // All failure codes are handled the same way, with the repository's detail used as
                // the message.
                getUseCaseCallback().onError(new ResponseError(error.getCode(), error.getDetail()));
            }
        });

    }


    @Override
    protected ResponseValue executeUseCaseSync(RequestValues input) {
        Throwable throwable = new Throwable("executeUseCaseSync not implement");
        return null;
    }

    /**
     * A non-static inner class, so it is created only through a ConfirmOrderCharkhoone instance;
     * both tokens go through PreconditionsHelper.checkNotNull first.
     */
    public class ResponseValue implements UseCase.ResponseValue {
        private final String purchase_token;
        private final String user_token;

        public ResponseValue(String purchase_token, String user_token) {
            this.purchase_token = PreconditionsHelper.checkNotNull(purchase_token, "purchase token cannot be null!");
            // The chained assignment also writes the checked value back to the parameter, and the
            // field gets the same value.
            this.user_token = user_token = PreconditionsHelper.checkNotNull(user_token, "user token cannot be null!");

        }

        public String getPurchase_token() {
            return purchase_token;
        }

        public String getUser_token() {
            return user_token;
        }
    }

    /**
     * The purchase provides every field sent to the backend, and the SKU is used only to pick the
     * stored OTP to remove.
     */
    public static class RequestValues implements UseCase.RequestValues {

        private final String order_identifier;
        private final CharkhonePurchase mPurchase;
        /**
         * Not final, unlike the other fields, but there is no setter, so it keeps the
         * constructor's value.
         */
        private String mSku;

        /**
         * Construct request value
         *
         * @param order_identifier identifier of the order to confirm
         */
        public RequestValues(String order_identifier, CharkhonePurchase purchase, String sku) {
            this.order_identifier = order_identifier;
            mPurchase = purchase;
            mSku = sku;
        }

        public String getOrder_identifier() {
            return order_identifier;
        }

        public CharkhonePurchase getPurchase() {
            return mPurchase;
        }

        public String getSku() {
            return mSku;
        }
    }

    /**
     * Plain holder for the code and message given to onError.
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
