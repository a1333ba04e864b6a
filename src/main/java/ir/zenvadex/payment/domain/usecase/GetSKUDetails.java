/*
 * Fetches details for a list of SKUs synchronously and returns them as JSON strings inside a
 * SonSkuDetails result. executeUseCaseSync first runs the client-access check through the shared
 * UseCaseHandler and stops with an access error if that check fails. Otherwise it calls the
 * payment repository once for all requested SKUs. Errors come back as an error code and detail,
 * mapped by ErrorHandler and stored on the same result object that a success would fill, not as a
 * ResponseError.
 */
package ir.zenvadex.payment.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.payment.data.model.SkuDetailResponseModel;
import ir.zenvadex.payment.data.source.PaymentRepository;
import ir.zenvadex.payment.domain.ErrorHandler;
import ir.zenvadex.payment.domain.model.SkuDetails;
import ir.zenvadex.payment.domain.model.SonSkuDetails;
import ir.zenvadex.payment.domain.model.SonSuccess;

import java.util.ArrayList;
import java.util.List;

public class GetSKUDetails extends UseCase<GetSKUDetails.RequestValues, GetSKUDetails.ResponseValue, GetSKUDetails.ResponseError> {

    private final PaymentRepository mPaymentRepository;
    UseCaseHandler mUseCaseHandler;
    CheckClientAccess mCheckClientAccess;

    public GetSKUDetails(PaymentRepository paymentRepository, CheckClientAccess checkClientAccess) {
        mPaymentRepository =
                PreconditionsHelper.checkNotNull(paymentRepository, "tasksRepository cannot be null!");
        mUseCaseHandler = UseCaseHandler.getInstance();
        mCheckClientAccess = checkClientAccess;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        new Throwable("executeUseCase not implement");
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues requestValues) {
        SonSkuDetails skuDetailsResult = new SonSkuDetails();
        // The ResponseValue is built before the result is filled. It keeps a reference to
        // skuDetailsResult, so every setter called below shows through the returned value.
        ResponseValue responseValue = new ResponseValue(skuDetailsResult);

        CheckClientAccess.ResponseValue checkClientAccess = mUseCaseHandler.executeSync(mCheckClientAccess, new CheckClientAccess.RequestValues());
        // A non-null error on the access response ends the call early, with the code and detail
        // from ErrorHandler.mapErrorClientAccess and no repository request.
        if (checkClientAccess.getError() != null) {
            SonSuccess sonSuccess = ErrorHandler.mapErrorClientAccess();
            skuDetailsResult.setErrorCode(sonSuccess.getErrorCode());
            skuDetailsResult.setErrorDetail(sonSuccess.getErrorDetail());
            return responseValue;
        }

        SyncResult<List<SkuDetailResponseModel>> syncResult = mPaymentRepository.getSkuDetails(requestValues.getSkus());
        if (syncResult.getError() != null) {
            SonSuccess sonSuccess = ErrorHandler.mapError(syncResult.getError());
            skuDetailsResult.setErrorCode(sonSuccess.getErrorCode());
            skuDetailsResult.setErrorDetail(sonSuccess.getErrorDetail());
        } else {
            List<String> items = new ArrayList<>();
            // Each response model becomes a SkuDetails serialized with toJson, so the list keeps
            // the repository's order and count. An empty repository result gives an empty list
            // with error code 0.
            for (SkuDetailResponseModel item : syncResult.getResult()) {
                items.add(new SkuDetails(item).toJson());
            }
            skuDetailsResult.setSkus(items);
            // Error code 0 is set only on this success path; the error paths take their code from
            // ErrorHandler.
            skuDetailsResult.setErrorCode(0);
        }
        return responseValue;
    }

    public class ResponseValue implements UseCase.ResponseValue {

        private final SonSkuDetails mSkus;

        public ResponseValue(SonSkuDetails skuDetails) {
            mSkus = PreconditionsHelper.checkNotNull(skuDetails, "tasks cannot be null!");
        }

        public SonSkuDetails getSkus() {
            return mSkus;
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


    /**
     * skus and packageName must be non-null and fail fast in the constructor, while skuType may be
     * null. Of the three values, executeUseCaseSync reads only the SKU list.
     */
    public static class RequestValues implements UseCase.RequestValues {

        private final List<String> mSkus;
        private final String mType;
        private final String mPackageName;


        public RequestValues(ArrayList<String> skus, String skuType, String packageName) {
            mSkus = PreconditionsHelper
                    .checkNotNull(skus, "skus cannot be null!");
            mPackageName = PreconditionsHelper
                    .checkNotNull(packageName, "packageName cannot be null!");
            mType = skuType;
        }

        public List<String> getSkus() {
            return mSkus;
        }

        public String getType() {
            return mType;
        }

        public String getPackageName() {
            return mPackageName;
        }
    }
}
