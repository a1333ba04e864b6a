/*
 * Fetches the details of one purchase by its purchase token, working only asynchronously. The
 * client access check runs through the handler; its success continues with a synchronous
 * user-token lookup and then a callback-based repository call. Results and errors from every stage
 * go to the use case's own callback, with errors carried as code and message pairs. The
 * synchronous entry point returns null.
 */
package ir.zenvadex.payment.domain.usecase;

import android.support.annotation.NonNull;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.ErrorHandler;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.payment.data.model.PurchaseDetailResponseModel;
import ir.zenvadex.payment.data.source.PaymentDataSource;
import ir.zenvadex.payment.data.source.PaymentRepository;
import ir.zenvadex.payment.domain.model.SKUDetail;
import ir.zenvadex.user.domain.usecase.GetUserToken;

public class GetPurchasesByPurchaseToken extends
        UseCase<GetPurchasesByPurchaseToken.RequestValues,
                GetPurchasesByPurchaseToken.ResponseValue,
                GetPurchasesByPurchaseToken.ResponseError> {


    private final PaymentRepository mPaymentRepository;
    UseCaseHandler mUseCaseHandler;
    CheckClientAccess mCheckClientAccess;
    GetUserToken mGetUserToken;


    public GetPurchasesByPurchaseToken(@NonNull PaymentRepository paymentRepository, GetUserToken getUserToken, CheckClientAccess checkClientAccess) {
        mPaymentRepository = PreconditionsHelper.checkNotNull(paymentRepository, "paymentRepository cannot be null!");
        // The handler comes from its shared instance; the other collaborators are stored without
        // null checks.
        mUseCaseHandler = UseCaseHandler.getInstance();
        mCheckClientAccess = checkClientAccess;
        mGetUserToken = getUserToken;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The access check runs through the handler. Its onSuccess continues with the private
        // execute below, and its onError forwards the check's code and message unchanged.
        mUseCaseHandler.execute(mCheckClientAccess, new CheckClientAccess.RequestValues(), new UseCaseCallback<CheckClientAccess.ResponseValue, CheckClientAccess.ResponseError>() {
            @Override
            public void onSuccess(CheckClientAccess.ResponseValue response) {
                // This resolves to the private execute(RequestValues) of the enclosing class,
                // which carries the flow past the access check.
                execute(requestValues);
            }

            @Override
            public void onError(CheckClientAccess.ResponseError sonResponse) {
                getUseCaseCallback().onError(new ResponseError(sonResponse.getCode(), sonResponse.getMessage()));
            }
        });
    }

    /**
     * Runs only after a successful access check. The token is fetched synchronously on whatever
     * thread delivered that success.
     */
    private void execute(RequestValues requestValues) {
        GetUserToken.ResponseValue res = mUseCaseHandler.executeSync(mGetUserToken, new GetUserToken.RequestValues());
        String userToken = res.getUserToken();
        if (userToken == null) {

            // A null token ends the flow with the "user token not found" code and detail; the
            // repository is never called.
            getUseCaseCallback().onError(new ResponseError(ErrorHandler.getUserTokenNotFound().getCode(), ErrorHandler.getUserTokenNotFound().getDetail()));

            return;
        }

        // The purchase token and user token go to the repository, and the outcome arrives through
        // this callback.
        mPaymentRepository.getPurchaseByPurchaseToken(requestValues.getPurchaseToken(), userToken, new PaymentDataSource.GetPurchaseByPurchaseTokenCallback() {
            @Override
            public void callBack(PurchaseDetailResponseModel purchase) {
                // The raw purchase model is wrapped into SKUDetail before being passed on as the
                // success value.
                ResponseValue responseValue = new ResponseValue(new SKUDetail(purchase));
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                // Repository failures are passed on with the ErrorModel's code and detail.
                getUseCaseCallback().onError(new ResponseError(errorModel.getCode(), errorModel.getDetail()));
            }
        });

    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues requestValues) {

        // No synchronous lookup exists; callers must use the asynchronous path and receive results
        // through the callback.
        new Throwable("executeUseCaseSync not implement");
        return null;
    }


    /**
     * The purchase token is stored without a null check and passed straight to the repository.
     */
    public static class RequestValues implements UseCase.RequestValues {
        String purchaseToken;

        public RequestValues(String purchaseToken) {
            this.purchaseToken = purchaseToken;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }


    }

    /**
     * Carries the code and message forwarded from the access check, the token lookup or the
     * repository.
     */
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

    /**
     * Inner class tied to a use case instance; checkNotNull refuses a null SKUDetail.
     */
    public class ResponseValue implements UseCase.ResponseValue {
        private final SKUDetail mSKUDetail;

        public ResponseValue(@NonNull SKUDetail sonSKUDetail) {
            mSKUDetail = PreconditionsHelper.checkNotNull(sonSKUDetail, "skuDetail cannot be null!");
        }


        public SKUDetail getSKUDetail() {
            return mSKUDetail;
        }


    }


}
