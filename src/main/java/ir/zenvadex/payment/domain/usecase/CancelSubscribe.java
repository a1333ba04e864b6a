/*
 * Cancels a subscription, identified by a purchase token, once the client access check has passed.
 * executeUseCase runs CheckClientAccess through the shared UseCaseHandler, and on success execute
 * reads the user token synchronously. If a token is present, execute calls
 * PaymentRepository.cancelSubscribe with it. A missing token is reported as an error before any
 * repository call is made. Access errors and repository errors both become ResponseError values
 * that keep their original code and message.
 */
package ir.zenvadex.payment.domain.usecase;

import android.support.annotation.NonNull;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.ErrorHandler;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.payment.data.source.PaymentDataSource;
import ir.zenvadex.payment.data.source.PaymentRepository;
import ir.zenvadex.user.domain.usecase.GetUserToken;

public class CancelSubscribe extends UseCase<CancelSubscribe.RequestValues, CancelSubscribe.ResponseValue,CancelSubscribe.ResponseError> {

    private final PaymentRepository mPaymentRepository;
    private final GetUserToken mGetUserToken;
    private final UseCaseHandler mUseCaseHandler;
    private final CheckClientAccess mCheckClientAccess;


    public CancelSubscribe(@NonNull PaymentRepository paymentRepository, GetUserToken getUserToken, CheckClientAccess checkClientAccess) {
        // Only the repository is checked at runtime; @NonNull is an annotation and does no
        // checking by itself.
        mPaymentRepository = PreconditionsHelper.checkNotNull(paymentRepository, "paymentRepository cannot be null!");
        mGetUserToken = getUserToken;
        // The same shared handler runs both the access check and the token lookup.
        mUseCaseHandler = UseCaseHandler.getInstance();
        mCheckClientAccess = checkClientAccess;
    }

    @Override
    protected void executeUseCase(final RequestValues values) {
        //first check client access, then cancel the subscription
        mUseCaseHandler.execute(mCheckClientAccess, new CheckClientAccess.RequestValues(), new UseCaseCallback<CheckClientAccess.ResponseValue, CheckClientAccess.ResponseError>() {
            @Override
            public void onSuccess(CheckClientAccess.ResponseValue response) {
                // The cancel request is sent only after access is granted.
                execute(values);
            }

            @Override
            public void onError(CheckClientAccess.ResponseError errorResponse) {
                // The access error is passed on unchanged in code and message.
                getUseCaseCallback().onError(new ResponseError(errorResponse.getCode(), errorResponse.getMessage()));
            }
        });
    }

    private void execute(RequestValues values) {
        String userToken = mUseCaseHandler.executeSync(mGetUserToken, new GetUserToken.RequestValues()).getUserToken();
        // A null token ends the use case with ErrorHandler's token-not-found error, and the return
        // keeps cancelSubscribe from being called without a token.
        if(userToken==null){
            // Code and detail are read from two separate getUserTokenNotFound() calls.
            getUseCaseCallback().onError(new ResponseError(ErrorHandler.getUserTokenNotFound().getCode(),ErrorHandler.getUserTokenNotFound().getDetail()));
            return;
        }
        // The user token comes first and the purchase token second in this call.
        mPaymentRepository.cancelSubscribe(userToken, values.getPurchaseToken(), new PaymentDataSource.CancelSubscribeCallback() {
            @Override
            public void callBack(boolean canceled) {
                // The response carries no fields, so the caller only learns that the call
                // completed.
                ResponseValue responseValue = new ResponseValue();
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(ErrorModel error) {
                // The repository's detail text becomes the error message.
                getUseCaseCallback().onError(new ResponseError(error.getCode(),error.getDetail()));
            }
        });

    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues input) {
        Throwable throwable = new Throwable("executeUseCaseSync not implement");
        return null;
    }

    /**
     * A non-static inner class, so an instance exists only through a CancelSubscribe object; it
     * holds no data.
     */
    public class ResponseValue implements UseCase.ResponseValue {


        public ResponseValue() {

        }

    }

    /**
     * Holds only the purchase token, which is passed unchanged to the repository.
     */
    public static class RequestValues implements UseCase.RequestValues {

        private final String mPurchaseToken;


        /**
         * Construct request value
         * @param PurchaseToken token of the purchase to cancel
         */
        public RequestValues(String PurchaseToken) {
            mPurchaseToken = PurchaseToken;
        }

        public String getPurchaseToken() {
            return mPurchaseToken;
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
