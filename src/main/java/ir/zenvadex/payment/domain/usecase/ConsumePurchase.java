/*
 * Consumes a purchase synchronously. It first checks client access, then looks up the user token,
 * then asks the payment repository to consume the purchase token. Each step that fails stops the
 * flow with a mapped error code and detail. All outcomes, success included, are reported through
 * one SonSuccess wrapped in the returned ResponseValue. ResponseError is not produced on this
 * path.
 */
package ir.zenvadex.payment.domain.usecase;

import android.support.annotation.NonNull;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.payment.data.source.PaymentRepository;
import ir.zenvadex.payment.domain.ErrorHandler;
import ir.zenvadex.payment.domain.model.SonSuccess;
import ir.zenvadex.user.domain.usecase.GetUserToken;

public class ConsumePurchase extends UseCase<ConsumePurchase.RequestValues, ConsumePurchase.ResponseValue, ConsumePurchase.ResponseError> {

    private final PaymentRepository mPaymentRepository;
    private GetUserToken mGetUserToken;
    /**
     * The shared UseCaseHandler runs the access check and the token lookup inline on the caller's
     * thread, through executeSync.
     */
    private UseCaseHandler mUseCaseHandler;
    private CheckClientAccess mCheckClientAccess;

    public ConsumePurchase(@NonNull PaymentRepository paymentRepository, GetUserToken getUserToken, CheckClientAccess checkClientAccess) {
        mPaymentRepository = PreconditionsHelper.checkNotNull(paymentRepository, "paymentRepository cannot be null!");
        mGetUserToken = getUserToken;
        mUseCaseHandler = UseCaseHandler.getInstance();
        mCheckClientAccess = checkClientAccess;
    }

    /**
     * The asynchronous entry point consumes nothing and invokes no callback, so results come only
     * from executeUseCaseSync.
     */
    @Override
    protected void executeUseCase(RequestValues values) {
        new Throwable("executeUseCase not implement");
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues values) {
        // The response wraps sonSuccess before any check runs. Every return below hands back this
        // same responseValue, and each branch records its outcome only by setting the error code
        // and detail on sonSuccess.
        ResponseValue responseValue;
        SonSuccess sonSuccess = new SonSuccess();
        responseValue = new ResponseValue(sonSuccess);

        // Access is checked before anything else. A non-null error ends the call with the
        // client-access mapping, before any token lookup or repository call.
        CheckClientAccess.ResponseValue checkAccess = mUseCaseHandler.executeSync(mCheckClientAccess, new CheckClientAccess.RequestValues());
        if (checkAccess.getError() != null) {
            SonSuccess sonSuccessTemp = ErrorHandler.mapErrorClientAccess();
            sonSuccess.setErrorCode(sonSuccessTemp.getErrorCode());
            sonSuccess.setErrorDetail(sonSuccessTemp.getErrorDetail());
            return responseValue;
        }


        GetUserToken.ResponseValue userTokenValue= mUseCaseHandler.executeSync(mGetUserToken, new GetUserToken.RequestValues());
        String token = userTokenValue.getUserToken();
        // A missing token ends with the token mapping, so the repository is never asked to consume
        // without a user token.
        if (token == null) {
            SonSuccess sonSuccessTemp = ErrorHandler.mapErrorToken();
            sonSuccess.setErrorCode(sonSuccessTemp.getErrorCode());
            sonSuccess.setErrorDetail(sonSuccessTemp.getErrorDetail());
            return responseValue;
        }

        // The repository call is blocking and returns a SyncResult. Only getError decides which
        // mapping is applied; the Boolean payload does not affect the branch.
        SyncResult<Boolean> consumePurchaseResult = mPaymentRepository.consumePurchase(token, values.getPurchaseToken());
        if (consumePurchaseResult.getError() != null) {
            SonSuccess sonSuccessTemp = ErrorHandler.mapError(consumePurchaseResult.getError());
            sonSuccess.setErrorCode(sonSuccessTemp.getErrorCode());
            sonSuccess.setErrorDetail(sonSuccessTemp.getErrorDetail());

        } else {
            // Success is also expressed as a mapped code and detail, so callers inspect the error
            // code of the returned SonSuccess in every case.
            SonSuccess sonSuccessTemp = ErrorHandler.mapSuccess();
            sonSuccess.setErrorCode(sonSuccessTemp.getErrorCode());
            sonSuccess.setErrorDetail(sonSuccessTemp.getErrorDetail());
        }

        return responseValue;
    }

    /**
     * The purchase token held here is what executeUseCaseSync passes to the repository, together
     * with the user token it looks up itself.
     */
    public static class RequestValues implements UseCase.RequestValues {

        private String packageName;
        private String purchaseToken;

        public RequestValues(String packageName, String purchaseToken) {
            this.packageName = packageName;
            this.purchaseToken = purchaseToken;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }
    }

    /**
     * This is a non-static inner class, so instances need an enclosing ConsumePurchase;
     * executeUseCaseSync creates it from within that instance.
     */
    public class ResponseValue implements UseCase.ResponseValue {

        private final SonSuccess mSonSuccess;

        public ResponseValue(@NonNull SonSuccess sonSuccess) {
            mSonSuccess = PreconditionsHelper.checkNotNull(sonSuccess, "SonSuccess cannot be null!");
        }

        public SonSuccess getSonSuccess() {
            return mSonSuccess;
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
