/*
 * Confirms a payment order with a PIN and item type entered by the user, once client access has
 * been granted. execute reads the user token synchronously and builds a
 * ConfirmMetadataOrderRequestModel that holds only the PIN and item type. It then sends that
 * model, the order identifier and the token to PaymentRepository.confirmOrder. On success, the
 * stored OTP for the SKU is removed and the purchase and user tokens are returned. On failure,
 * code 3010 first marks the OTP invalid through InValidOtp, and then the error is reported. Both
 * the removal and the invalidation are keyed by the request's SKU.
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
import ir.zenvadex.user.domain.usecase.GetUserToken;

public class ConfirmOrder extends UseCase<ConfirmOrder.RequestValues, ConfirmOrder.ResponseValue, ConfirmOrder.ResponseError> {

    private static final String TAG = "ConfirmOrder";
    private final PaymentRepository mPaymentRepository;

    private GetUserToken mGetUserToken;

    private UseCaseHandler mUseCaseHandler;

    private CheckClientAccess mCheckClientAccess;
    private final RemoveValidOtp mRemoveValidOtp;
    private InValidOtp mInValidOtp;


    public ConfirmOrder(PaymentRepository paymentRepository, GetUserToken getUserToken, CheckClientAccess checkClientAccess, RemoveValidOtp mRemoveValidOtp, InValidOtp InValidOtp) {
        // Only the repository is checked here; the other four collaborators are stored as passed.
        mPaymentRepository = PreconditionsHelper.checkNotNull(paymentRepository, "paymentRepository cannot be null!");
        mGetUserToken = getUserToken;
        mUseCaseHandler = UseCaseHandler.getInstance();
        mCheckClientAccess = checkClientAccess;
        this.mRemoveValidOtp = mRemoveValidOtp;
        mInValidOtp = InValidOtp;
    }

    @Override
    protected void executeUseCase(final RequestValues values) {
        //first check client access, then confirm the order
        mUseCaseHandler.execute(mCheckClientAccess, new CheckClientAccess.RequestValues(), new UseCaseCallback<CheckClientAccess.ResponseValue, CheckClientAccess.ResponseError>() {
            @Override
            public void onSuccess(CheckClientAccess.ResponseValue response) {
                // Confirmation runs only after the access check succeeds.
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
        // No null check is done here; the token is forwarded as is to confirmOrder.
        String mUserToken = mUseCaseHandler
                .executeSync(mGetUserToken, new GetUserToken.RequestValues()).getUserToken();


        // Only pin and item type are set, so every other field of the model keeps its default;
        // ConfirmOrderCharkhoone fills those fields from a purchase instead.
        ConfirmMetadataOrderRequestModel confirmModel = new ConfirmMetadataOrderRequestModel();
        confirmModel.setPin(values.getPin());
        confirmModel.setItemType(values.getItem_type());


        mPaymentRepository.confirmOrder(values.getOrderIdentifier(), confirmModel, mUserToken, new PaymentDataSource.ConfirmOrderCallback() {
            @Override
            public void callBack(String purchase_token, String user_token) {
                // OTP removal runs before the ResponseValue is built, so it has already happened
                // even if a null token makes that constructor throw.
                mUseCaseHandler.executeSync(mRemoveValidOtp, new RemoveValidOtp.RequestValues(values.getSku()));
                ResponseValue responseValue = new ResponseValue(purchase_token, user_token);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(ErrorModel error) {
                // error 3010 marks the stored OTP as invalid
                if (error.getCode() == 3010) {
                    // This runs synchronously before onError, so the OTP is already marked invalid
                    // when the caller handles the error; any other code skips this step.
                    mUseCaseHandler.executeSync(mInValidOtp, new InValidOtp.RequestValues(values.getSku()));
                }
                // Every failure, including 3010, is reported to the caller with the repository's
                // code and detail.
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
     * A non-static inner class, so it is built only through a ConfirmOrder instance; both tokens
     * pass through PreconditionsHelper.checkNotNull before being stored.
     */
    public class ResponseValue implements UseCase.ResponseValue {
        private final String purchase_token;
        private final String user_token;

        public ResponseValue(String purchase_token, String user_token) {
            this.purchase_token = PreconditionsHelper.checkNotNull(purchase_token, "purchase token cannot be null!");
            // The chained assignment writes the checked value back to the parameter as well, and
            // the field receives that same value.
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
     * All four strings are stored without checks: the identifier, PIN and item type go to the
     * backend, while the SKU keys OTP removal or invalidation.
     */
    public static class RequestValues implements UseCase.RequestValues {

        private final String orderIdentifier;
        private final String pin;
        private final String item_type;
        private final String sku;

        /**
         * Construct request value
         *
         * @param orderIdentifier identifier of the order to confirm
         * @param pin             user pin
         * @param item_type       item type
         * @param sku             product SKU
         */
        public RequestValues(String orderIdentifier, String pin, String item_type, String sku) {
            this.orderIdentifier = orderIdentifier;
            this.pin = pin;
            this.item_type = item_type;
            this.sku = sku;
        }

        public String getSku() {
            return sku;
        }

        public String getOrderIdentifier() {
            return orderIdentifier;
        }

        public String getPin() {
            return pin;
        }

        public String getItem_type() {
            return item_type;
        }
    }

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
