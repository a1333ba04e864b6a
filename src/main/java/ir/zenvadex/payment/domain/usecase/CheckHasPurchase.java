/*
 * Asks the payment backend whether a purchase exists for a SKU, given a payment gateway and phone
 * number, and whether the caller owns it. executeUseCase first runs CheckClientAccess through the
 * shared UseCaseHandler. On success, execute passes the request's gateway, phone number and SKU to
 * PaymentRepository.checkHasPurchase. The two booleans from the callback are wrapped unchanged in
 * ResponseValue. No user token is fetched here, so the lookup is driven only by the request's
 * three values. Errors from either step keep their code and message.
 */
package ir.zenvadex.payment.domain.usecase;

import android.support.annotation.NonNull;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.payment.data.source.PaymentDataSource;
import ir.zenvadex.payment.data.source.PaymentRepository;

public class CheckHasPurchase extends UseCase<CheckHasPurchase.RequestValues, CheckHasPurchase.ResponseValue,CheckHasPurchase.ResponseError> {

    private final PaymentRepository mPaymentRepository;
    private final UseCaseHandler mUseCaseHandler;
    private final CheckClientAccess mCheckClientAccess;


    /**
     * Unlike the other use cases in this package, this one takes no GetUserToken, because execute
     * never needs a token.
     */
    public CheckHasPurchase(@NonNull PaymentRepository paymentRepository, CheckClientAccess checkClientAccess) {
        mPaymentRepository = PreconditionsHelper.checkNotNull(paymentRepository, "paymentRepository cannot be null!");
        mUseCaseHandler = UseCaseHandler.getInstance();
        mCheckClientAccess = checkClientAccess;
    }

    @Override
    protected void executeUseCase(final RequestValues values) {
        //first check client access, then request check hasPurchase
        mUseCaseHandler.execute(mCheckClientAccess, new CheckClientAccess.RequestValues(), new UseCaseCallback<CheckClientAccess.ResponseValue, CheckClientAccess.ResponseError>() {
            @Override
            public void onSuccess(CheckClientAccess.ResponseValue response) {
                // The repository is queried only after access is granted.
                execute(values);
            }

            @Override
            public void onError(CheckClientAccess.ResponseError errorResponse) {
                // Access failures are reported with their original code and message.
                getUseCaseCallback().onError(new ResponseError(errorResponse.getCode(), errorResponse.getMessage()));
            }
        });
    }

    private void execute(RequestValues values) {
        // The arguments go in the order gateway, phone number, SKU, which differs from the
        // RequestValues constructor order (sku, phoneNumber, paymentGateway), so the two orders
        // must not be mixed up when editing either call.
        mPaymentRepository.checkHasPurchase(values.getPaymentGateway(),values.getPhoneNumber(), values.getSku(), new PaymentDataSource.CheckHasPurchaseCallback() {
            @Override
            public void callBack(boolean purchaseExists,boolean purchaseOwner) {
                // The flags are kept apart: for example, callBack(true, false) yields
                // isPurchaseExists() true and isPurchaseOwner() false, meaning a purchase was
                // found but not for this owner.
                ResponseValue responseValue = new ResponseValue(purchaseExists,purchaseOwner);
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
     * A non-static inner class, so it is created only through a CheckHasPurchase instance; both
     * flags are final and set once.
     */
    public class ResponseValue implements UseCase.ResponseValue {
        private final boolean purchaseExists;
        private final boolean purchaseOwner;

        public ResponseValue(boolean purchaseExists,boolean purchaseOwner) {
            this.purchaseExists = purchaseExists;
            this.purchaseOwner = purchaseOwner;
        }

        public boolean isPurchaseExists() {
            return purchaseExists;
        }

        public boolean isPurchaseOwner() {
            return purchaseOwner;
        }
    }

    public static class RequestValues implements UseCase.RequestValues {

        private final String sku;
        private final Integer paymentGateway;
        private final String phoneNumber;

        /**
         * Construct request value
         * @param sku product SKU
         * @param phoneNumber user phone number
         * @param paymentGateway payment gateway to check
         */
        public RequestValues(@NonNull String sku,String phoneNumber,@NonNull Integer paymentGateway) {
            this.sku = sku;
            this.phoneNumber = phoneNumber;
            this.paymentGateway = paymentGateway;
        }

        public String getSku() {
            return sku;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public Integer getPaymentGateway() {
            return paymentGateway;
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
