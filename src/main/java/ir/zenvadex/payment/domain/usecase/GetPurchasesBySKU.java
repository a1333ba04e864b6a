/*
 * Looks up the purchase record for one SKU on behalf of the current user and delivers it
 * asynchronously as an SKUDetail. A request first passes a client-access check run through the
 * shared UseCaseHandler. Only when that check succeeds does execute fetch the user token
 * synchronously and ask the payment repository for either a subscription or an in-app purchase. An
 * access failure and a repository failure both reach the caller as a ResponseError carrying a code
 * and a message.
 */
package ir.zenvadex.payment.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.payment.data.model.PurchaseDetailResponseModel;
import ir.zenvadex.payment.data.source.PaymentDataSource;
import ir.zenvadex.payment.data.source.PaymentRepository;
import ir.zenvadex.payment.domain.PaymentVariable;
import ir.zenvadex.payment.domain.model.SKUDetail;
import ir.zenvadex.user.domain.usecase.GetUserToken;

public class GetPurchasesBySKU extends UseCase<GetPurchasesBySKU.RequestValues, GetPurchasesBySKU.ResponseValue, GetPurchasesBySKU.ResponseError> {

    private final PaymentRepository mPaymentRepository;
    UseCaseHandler mUseCaseHandler;
    CheckClientAccess mCheckClientAccess;
    GetUserToken mGetUserToken;

    public GetPurchasesBySKU(PaymentRepository paymentRepository, GetUserToken getUserToken, CheckClientAccess checkClientAccess) {
        mPaymentRepository =
                PreconditionsHelper.checkNotNull(paymentRepository, "paymentRepository cannot be null!");
        // The handler is the process-wide instance from UseCaseHandler.getInstance. It runs the
        // access check asynchronously and also fetches the user token synchronously.
        mUseCaseHandler = UseCaseHandler.getInstance();
        mCheckClientAccess = checkClientAccess;
        mGetUserToken = getUserToken;
    }

    @Override
    protected void executeUseCase(final RequestValues values) {
        // The purchase lookup runs only from the access check's success callback, so no repository
        // call is made for a client that fails the check.
        mUseCaseHandler.execute(mCheckClientAccess, new CheckClientAccess.RequestValues(), new UseCaseCallback<CheckClientAccess.ResponseValue, CheckClientAccess.ResponseError>() {
            @Override
            public void onSuccess(CheckClientAccess.ResponseValue response) {
                execute(values);
            }

            @Override
            public void onError(CheckClientAccess.ResponseError errorResponse) {
                // Access failures are re-wrapped in this use case's own ResponseError with the
                // same code and message, so callers see a single error type.
                getUseCaseCallback().onError(new ResponseError(errorResponse.getCode(), errorResponse.getMessage()));
            }
        });
    }

    /**
     * Runs after the access check has passed. It blocks on GetUserToken before starting the
     * repository call, and the result arrives later through the repository callback, not as a
     * return value.
     */
    void execute(RequestValues requestValues) {
        GetUserToken.ResponseValue responseValue = mUseCaseHandler.executeSync(mGetUserToken, new GetUserToken.RequestValues());
        String userToken = responseValue.getUserToken();
        // Only SKUTypeEnum.subs takes the subscription lookup; any other type, including a null
        // type, goes to the in-app lookup.
        if (requestValues.getType() == PaymentVariable.SKUTypeEnum.subs)
            mPaymentRepository.getSubscriptionPurchaseBySKU(requestValues.getSku(), userToken, new PaymentDataSource.GetSubscriptionPurchaseBySKUCallback() {
                @Override
                public void callBack(PurchaseDetailResponseModel purchaseDetailResponseModel) {
                    // Each successful response is wrapped in an SKUDetail; ResponseValue rejects a
                    // null SKUDetail through PreconditionsHelper.
                    ResponseValue responseValue = new ResponseValue(new SKUDetail(purchaseDetailResponseModel));
                    getUseCaseCallback().onSuccess(responseValue);
                }

                @Override
                public void onFailure(ErrorModel errorModel) {
                    // The repository's ErrorModel detail becomes the error message, and its code
                    // is kept unchanged.
                    getUseCaseCallback().onError(new ResponseError(errorModel.getCode(), errorModel.getDetail()));
                }
            });
        else
            mPaymentRepository.getInAppPurchaseBySKU(requestValues.getSku(), userToken, new PaymentDataSource.GetInAppPurchaseBySKUCallback() {
                @Override
                public void callBack(PurchaseDetailResponseModel purchaseDetailResponseModel) {
                    ResponseValue responseValue = new ResponseValue(new SKUDetail(purchaseDetailResponseModel));
                    getUseCaseCallback().onSuccess(responseValue);
                }

                @Override
                public void onFailure(ErrorModel errorModel) {
                    getUseCaseCallback().onError(new ResponseError(errorModel.getCode(), errorModel.getDetail()));
                }
            });
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues values) {
        new Throwable("executeUseCaseSync not implement");
        return null;
    }

    public class ResponseValue implements UseCase.ResponseValue {

        private final SKUDetail mSKUDetail;

        public ResponseValue(SKUDetail skuDetail) {
            mSKUDetail = PreconditionsHelper.checkNotNull(skuDetail, "skuDetail cannot be null!");
        }

        public SKUDetail getSKUDetail() {
            return mSKUDetail;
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
     * Holds the SKU and its type as given. Neither is null-checked here, and the type alone
     * decides which repository lookup execute uses.
     */
    public static class RequestValues implements UseCase.RequestValues {
        String sku;
        PaymentVariable.SKUTypeEnum type;

        public RequestValues(String sku, PaymentVariable.SKUTypeEnum type) {
            this.sku = sku;
            this.type = type;
        }

        public String getSku() {
            return sku;
        }

        public PaymentVariable.SKUTypeEnum getType() {
            return type;
        }
    }
}
