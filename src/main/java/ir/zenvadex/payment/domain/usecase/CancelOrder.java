/*
 * Cancels a payment order for the signed-in user, but only once a client access check has passed.
 * executeUseCase runs CheckClientAccess through the shared UseCaseHandler. On success it calls
 * execute, which reads the user token synchronously and asks PaymentRepository to cancel the order
 * by its identifier. When the repository reports success, the stored OTP for the request's SKU is
 * removed before success is reported. Failures from the access check or from the repository are
 * copied into this class's ResponseError with the same code and text.
 */
package ir.zenvadex.payment.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.payment.data.source.PaymentDataSource;
import ir.zenvadex.payment.data.source.PaymentRepository;
import ir.zenvadex.user.domain.usecase.GetUserToken;

/**
 * Results reach the caller only through getUseCaseCallback(); executeUseCase itself returns
 * nothing.
 */
public class CancelOrder extends UseCase<CancelOrder.RequestValues, CancelOrder.ResponseValue, CancelOrder.ResponseError> {

    private final PaymentRepository mPaymentRepository;

    private GetUserToken mGetUserToken;

    private UseCaseHandler mUseCaseHandler;

    private CheckClientAccess mCheckClientAccess;
    private final RemoveValidOtp mRemoveValidOtp;


    public CancelOrder(PaymentRepository paymentRepository, GetUserToken getUserToken, CheckClientAccess checkClientAccess, RemoveValidOtp mRemoveValidOtp) {
        // The repository is the one dependency checked at construction; the other collaborators
        // are stored exactly as passed.
        mPaymentRepository = PreconditionsHelper.checkNotNull(paymentRepository, "paymentRepository cannot be null!");
        mGetUserToken = getUserToken;
        // The handler comes from UseCaseHandler.getInstance() rather than from the constructor, so
        // nested use cases run through that shared instance.
        mUseCaseHandler = UseCaseHandler.getInstance();
        mCheckClientAccess = checkClientAccess;
        this.mRemoveValidOtp = mRemoveValidOtp;
    }

    @Override
    protected void executeUseCase(final RequestValues values) {
        //first check client access, then cancel the order
        mUseCaseHandler.execute(mCheckClientAccess, new CheckClientAccess.RequestValues(), new UseCaseCallback<CheckClientAccess.ResponseValue, CheckClientAccess.ResponseError>() {
            @Override
            public void onSuccess(CheckClientAccess.ResponseValue response) {
                // Cancellation starts only after access is granted; an access error ends the flow
                // in onError without touching the repository.
                execute(values);
            }

            @Override
            public void onError(CheckClientAccess.ResponseError errorResponse) {
                // Access failures keep their code and message, so the caller sees them as
                // CancelOrder errors.
                getUseCaseCallback().onError(new ResponseError(errorResponse.getCode(), errorResponse.getMessage()));
            }
        });

    }

    private void execute(final RequestValues values) {
        // The token is used without a null check, so whatever GetUserToken yields is forwarded to
        // the repository.
        String mUserToken = mUseCaseHandler
                .executeSync(mGetUserToken, new GetUserToken.RequestValues()).getUserToken();


        mPaymentRepository.cancelOrder(values.getOrderIdentifier(), mUserToken, new PaymentDataSource.CancelOrderCallback() {
            @Override
            public void callBack() {
                ResponseValue responseValue = new ResponseValue();
                // This runs synchronously before onSuccess, so the OTP removal call has returned
                // by the time the caller is told of success.
                mUseCaseHandler.executeSync(mRemoveValidOtp, new RemoveValidOtp.RequestValues(values.getSku()));
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(ErrorModel error) {
                // The repository's detail text becomes the error message.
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
     * A non-static inner class, so it can only be created through an instance of CancelOrder; it
     * carries no data because success itself is the result.
     */
    public class ResponseValue implements UseCase.ResponseValue {

        public ResponseValue() {
        }


    }

    /**
     * Both values are stored without checks: the order identifier is sent to the repository, and
     * the SKU selects which stored OTP is removed afterwards.
     */
    public static class RequestValues implements UseCase.RequestValues {

        private final String orderIdentifier;
        private final String sku;

        /**
         * Construct request value
         *  @param orderIdentifier identifier of the order to cancel
         *  @param sku product SKU
         */
        public RequestValues(String orderIdentifier, String sku) {
            this.orderIdentifier = orderIdentifier;
            this.sku = sku;
        }

        public String getSku() {
            return sku;
        }

        public String getOrderIdentifier() {
            return orderIdentifier;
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
