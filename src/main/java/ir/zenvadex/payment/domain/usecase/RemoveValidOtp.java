/*
 * Synchronously asks the payment repository to remove the stored data of one SKU and reports the
 * repository's boolean result.
 */
package ir.zenvadex.payment.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.payment.data.source.PaymentRepository;

public class RemoveValidOtp extends UseCase<RemoveValidOtp.RequestValues, RemoveValidOtp.ResponseValue, RemoveValidOtp.ResponseError> {
    private final PaymentRepository mPaymentRepository;


    public RemoveValidOtp(PaymentRepository paymentRepository) {
        mPaymentRepository =
                PreconditionsHelper.checkNotNull(paymentRepository, "paymentRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        new Throwable("executeUseCase not implement");
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues requestValues) {
        // The boolean from removeSku is passed through as is. There is no error path here, so a
        // failed removal can only show up in that boolean.
        return new ResponseValue(mPaymentRepository.removeSku(requestValues.getSku()));
    }

    /**
     * Wraps only the repository's boolean; isRemoved returns it unchanged.
     */
    public class ResponseValue implements UseCase.ResponseValue {
        private final boolean removed;

        public ResponseValue(boolean removed) {
            this.removed = removed;
        }

        public boolean isRemoved() {
            return removed;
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
     * The SKU is not null-checked and goes straight to removeSku. It is the same kind of SKU key
     * that GetValidOtp and InValidOtp pass to the repository.
     */
    public static class RequestValues implements UseCase.RequestValues {
        private final String sku;

        public RequestValues(String sku) {
            this.sku = sku;
        }

        public String getSku() {
            return sku;
        }
    }
}
