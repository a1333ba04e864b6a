/*
 * Asks the payment repository to send an order invoice for a purchase token, asynchronously. The
 * user token is fetched synchronously first. When it is missing, the user-token-not-found error is
 * reported and the repository is never called. Otherwise the repository callback maps success to
 * an empty ResponseValue and failure to a ResponseError. The synchronous path returns null.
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

public class FactorEmail extends UseCase<FactorEmail.RequestValues, FactorEmail.ResponseValue, FactorEmail.ResponseError> {

    private final PaymentRepository mPaymentRepository;
    GetUserToken mGetUserToken;
    UseCaseHandler mUseCaseHandler;
    CheckClientAccess mCheckClientAccess;

    public FactorEmail(@NonNull PaymentRepository paymentRepository
            , GetUserToken getUserToken , CheckClientAccess checkClientAccess) {
        mPaymentRepository = PreconditionsHelper.checkNotNull(paymentRepository, "paymentRepository cannot be null!");
        mGetUserToken = getUserToken;
        mUseCaseHandler = UseCaseHandler.getInstance();
        mCheckClientAccess = checkClientAccess;
    }

    @Override
    protected void executeUseCase(RequestValues values) {

        // The token lookup runs inline on the calling thread, before any network call.
        GetUserToken.ResponseValue userTokenValue= mUseCaseHandler.executeSync(mGetUserToken, new GetUserToken.RequestValues());
        final String token = userTokenValue.getUserToken();
        // A null token is reported through the base remote ErrorHandler, whose code and detail are
        // read from getUserTokenNotFound(). The early return keeps the repository from being
        // called without a token.
        if (token == null) {
            getUseCaseCallback().onError(
                    new ResponseError(ErrorHandler.getUserTokenNotFound().getCode()
                            ,ErrorHandler.getUserTokenNotFound().getDetail()));
            return;
        }
        // Both outcomes arrive through this callback. The use case's own callback is invoked from
        // there, not from executeUseCase.
        mPaymentRepository.sendOrderFactor(values.getPurchaseToken(), token, new PaymentDataSource.SendOrderFactorCallback() {
            @Override
            public void callBack() {
                // The send has no payload, so success is signalled by an empty ResponseValue.
                ResponseValue responseValue = new ResponseValue();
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
        // Returns null, so results come only from executeUseCase.
        new Throwable("executeUseCaseSync not implement");
        return null;
    }

    public static class RequestValues implements UseCase.RequestValues {

        private final String mPurchaseToken;

        /**
         * The purchase token is passed through checkNotNull when the request is built, before the
         * use case runs.
         */
        public RequestValues(String purchaseToken) {
            mPurchaseToken = PreconditionsHelper.checkNotNull(purchaseToken, "purchase token cannot be null!");
        }

        public String getPurchaseToken() {
            return mPurchaseToken;
        }
    }

    public class ResponseValue implements UseCase.ResponseValue {

        public ResponseValue() {
        }
    }

    public static class ResponseError implements UseCase.ResponseError {

        int code;
        String message;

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
