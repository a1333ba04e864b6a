/*
 * Synchronously marks the stored OTP record of a SKU as no longer usable by rewriting its phone
 * number and saving it back through the payment repository.
 */
package ir.zenvadex.payment.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.payment.data.model.CheckHasValidOtpModel;
import ir.zenvadex.payment.data.source.PaymentRepository;

public class InValidOtp extends UseCase<InValidOtp.RequestValues, InValidOtp.ResponseValue, InValidOtp.ResponseError> {
    private final PaymentRepository mPaymentRepository;


    public InValidOtp(PaymentRepository paymentRepository) {
        mPaymentRepository =
                PreconditionsHelper.checkNotNull(paymentRepository, "paymentRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        new Throwable("executeUseCase not implement");
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues requestValues) {
        CheckHasValidOtpModel model = mPaymentRepository.getHasValidOtp(requestValues.getSku());
        // With no stored record nothing is written. The same empty ResponseValue comes back either
        // way, so callers cannot tell the two cases apart.
        if (model != null) {
            // Overwriting the phone with "0" makes GetValidOtp's phone comparison fail for any
            // caller number other than "0". A check without a caller number still looks only at
            // the record's age.
            model.setPhoneNumber("0");
            mPaymentRepository.setHasValidOtp(requestValues.getSku(), model);
        }
        return new ResponseValue();
    }

    public class ResponseValue implements UseCase.ResponseValue {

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
