/*
 * Confirms a purchase for a given SKU and payment gateway with the payment repository, returning
 * the purchase token and user token asynchronously. executeUseCase first runs a client-access
 * check through the shared UseCaseHandler and calls execute only on success. execute copies the
 * CharkhonePurchase fields into a ConfirmPurchaseMetadataRequestModel and sends it. Access
 * failures and confirmation failures both reach the caller as a ResponseError with a code and a
 * message.
 */
package ir.zenvadex.payment.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.payment.data.model.ConfirmPurchaseMetadataRequestModel;
import ir.zenvadex.payment.data.source.PaymentDataSource;
import ir.zenvadex.payment.data.source.PaymentRepository;
import ir.zenvadex.payment.domain.model.CharkhonePurchase;

public class PurchaseConfirmCharkhoone extends UseCase<PurchaseConfirmCharkhoone.RequestValues, PurchaseConfirmCharkhoone.ResponseValue, PurchaseConfirmCharkhoone.ResponseError> {

    private final PaymentRepository mPaymentRepository;
    private CheckClientAccess mCheckClientAccess;
    private UseCaseHandler mUseCaseHandler;

    public PurchaseConfirmCharkhoone(PaymentRepository paymentRepository) {
        mPaymentRepository =
                PreconditionsHelper.checkNotNull(paymentRepository, "paymentRepository cannot be null!");
        mUseCaseHandler = UseCaseHandler.getInstance();
    }

    @Override
    protected void executeUseCase(final RequestValues values) {
        // Confirmation waits for the access check's success callback. An access failure is passed
        // on with its code and message, and nothing is sent.
        mUseCaseHandler.execute(mCheckClientAccess, new CheckClientAccess.RequestValues(), new UseCaseCallback<CheckClientAccess.ResponseValue, CheckClientAccess.ResponseError>() {
            @Override
            public void onSuccess(CheckClientAccess.ResponseValue response) {
                execute(values);
            }

            @Override
            public void onError(CheckClientAccess.ResponseError errorResponse) {
                getUseCaseCallback().onError(new ResponseError(errorResponse.getCode(), errorResponse.getMessage()));
            }
        });
    }

    /**
     * Builds the confirmation payload field by field from the purchase held in the request. The
     * purchase must be non-null, since every line below dereferences it.
     */
    private void execute(RequestValues values) {
        ConfirmPurchaseMetadataRequestModel confirmPurchaseMetadataRequestModel = new ConfirmPurchaseMetadataRequestModel();
        confirmPurchaseMetadataRequestModel.setAutoRenewing(values.getPurchase().isAutoRenewing());
        confirmPurchaseMetadataRequestModel.setDeveloperPayload(values.getPurchase().getDeveloperPayload());
        confirmPurchaseMetadataRequestModel.setItemType(values.getPurchase().getItemType());
        // The MSISDN is sent twice, as msisdn and as phone_number, so both payload fields carry
        // the same value.
        confirmPurchaseMetadataRequestModel.setMsisdn(values.getPurchase().getMSISDN());
        confirmPurchaseMetadataRequestModel.setPhone_number(values.getPurchase().getMSISDN());
        confirmPurchaseMetadataRequestModel.setOrderId(values.getPurchase().getOrderId());
        confirmPurchaseMetadataRequestModel.setOriginalJson(values.getPurchase().getOriginalJson());
        confirmPurchaseMetadataRequestModel.setPackageName(values.getPurchase().getPackageName());
        // The purchase's own SKU becomes productId in the payload. The separate SKU from
        // RequestValues is the one passed to confirmPurchase below.
        confirmPurchaseMetadataRequestModel.setProductId(values.getPurchase().getSku());
        confirmPurchaseMetadataRequestModel.setPurchaseState(values.getPurchase().getPurchaseState());
        confirmPurchaseMetadataRequestModel.setPurchaseTime(values.getPurchase().getPurchaseTime());
        // The payload's purchase token comes from the purchase's getToken.
        confirmPurchaseMetadataRequestModel.setPurchaseToken(values.getPurchase().getToken());
        confirmPurchaseMetadataRequestModel.setSignature(values.getPurchase().getSignature());


        // The result arrives only through the callback. On success, the purchase and user tokens
        // from the repository are handed to the caller unchanged.
        mPaymentRepository.confirmPurchase(values.getSKU(), values.getGateway(), confirmPurchaseMetadataRequestModel,new PaymentDataSource.ConfirmPurchaseCallback() {

            @Override
            public void callBack(String purchaseToken, String userToken) {
                ResponseValue response = new PurchaseConfirmCharkhoone.ResponseValue(purchaseToken, userToken);
                getUseCaseCallback().onSuccess(response);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                // The ErrorModel detail becomes the error message, and its code is kept.
                getUseCaseCallback().onError(new ResponseError(errorModel.getCode(), errorModel.getDetail()));
            }
        });
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues values) {
        new Throwable("executeUseCaseSync not implement");
        return null;
    }

    /**
     * Plain holder of the two tokens from a successful confirmation; neither token is
     * null-checked.
     */
    public class ResponseValue implements UseCase.ResponseValue {
        String mPurchaseToken;
        String mUserToken;

        public ResponseValue(String purchaseToken, String userToken) {
            mPurchaseToken = purchaseToken;
            mUserToken = userToken;

        }

        public String getPurchaseToken() {
            return mPurchaseToken;
        }

        public String getUserToken() {
            return mUserToken;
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


    /**
     * Carries the SKU and gateway passed to confirmPurchase, plus the purchase whose fields fill
     * the payload. Nothing is null-checked here, and the gateway is a boxed Integer, so it may be
     * null.
     */
    public static class RequestValues implements UseCase.RequestValues {
        private final String SKU;
        private final CharkhonePurchase mPurchase;
        private final Integer mGateway;

        public RequestValues(String SKU, Integer gateway, CharkhonePurchase charkhonePurchase) {
            this.SKU = SKU;
            this.mPurchase = charkhonePurchase;
            this.mGateway = gateway;
        }

        public String getSKU() {
            return SKU;
        }

        public Integer getGateway() {
            return mGateway;
        }

        public CharkhonePurchase getPurchase() {
            return mPurchase;
        }
    }
}
