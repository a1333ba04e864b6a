/*
 * Decides synchronously whether a locally stored OTP for a SKU can still be used.
 * executeUseCaseSync reads the stored CheckHasValidOtpModel from the payment repository. Whenever
 * a record exists, it returns a ResponseValue carrying the validity flag plus a copy of the stored
 * fields. A record counts as usable only when it has both an order id and a phone number, its age
 * is below 300, and, if the caller passes a phone number, its phone matches that number.
 */
package ir.zenvadex.payment.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.helper.TimeHelper;
import ir.zenvadex.payment.data.model.CheckHasValidOtpModel;
import ir.zenvadex.payment.data.source.PaymentRepository;

public class GetValidOtp extends UseCase<GetValidOtp.RequestValues, GetValidOtp.ResponseValue, GetValidOtp.ResponseError> {
    private static final String TAG = "GetValidOtp";
    private final PaymentRepository mPaymentRepository;


    public GetValidOtp(PaymentRepository paymentRepository) {
        mPaymentRepository =
                PreconditionsHelper.checkNotNull(paymentRepository, "paymentRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        new Throwable("executeUseCase not implement");
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues requestValues) {
        CheckHasValidOtpModel checkHasValidOtpModel = mPaymentRepository.getHasValidOtp(requestValues.getSku());
        // With no stored record the response is invalid, and all copied fields keep their
        // defaults: null strings and zero numbers.
        if (checkHasValidOtpModel != null) {
            // A record missing its order id or its phone number is reported invalid but still
            // returned, so callers can read what was stored.
            if (checkHasValidOtpModel.getOrderId() == null || checkHasValidOtpModel.getPhoneNumber() == null) {
                return new ResponseValue(false, checkHasValidOtpModel);
            } else if (requestValues.getPhoneNumber() != null) {
                // The local isValid is true when the record fails, meaning the phone differs or
                // the time window has passed, so the response negates it. For example, a matching
                // phone with age 120 gives isValid false and therefore a valid response. A
                // different phone gives an invalid response whatever the age.
                boolean isValid = !checkHasValidOtpModel.getPhoneNumber().equals(requestValues.getPhoneNumber()) || !validateTime(checkHasValidOtpModel.getCreatedAt());
                return new ResponseValue(!isValid, checkHasValidOtpModel);
            } else {
                // Without a caller phone number, only the age is checked.
                if (validateTime(checkHasValidOtpModel.getCreatedAt())) {
                    return new ResponseValue(true, checkHasValidOtpModel);
                } else {
                    return new ResponseValue(false, checkHasValidOtpModel);
                }
            }
        } else {
            return new ResponseValue(false, null);
        }
    }

    /**
     * Returns true while the time elapsed since createAt, measured against
     * TimeHelper.getCurrentTimeStamp, is below 300. For createAt 1000, a current stamp of 1299
     * passes and 1300 fails.
     */
    private boolean validateTime(long createAt) {
        return (TimeHelper.getCurrentTimeStamp() - createAt) < 300;
    }

    public class ResponseValue implements UseCase.ResponseValue {
        private boolean isValid = false;
        private String orderId;
        private String otpCode;
        private long createAt;
        private String phoneNumber;
        private int gateWay;

        public ResponseValue(boolean isValid, CheckHasValidOtpModel checkHasValidOtpModel) {
            if (checkHasValidOtpModel != null) {
                orderId = checkHasValidOtpModel.getOrderId();
                otpCode = checkHasValidOtpModel.getOtpCode();
                createAt = checkHasValidOtpModel.getCreatedAt();
                phoneNumber = checkHasValidOtpModel.getPhoneNumber();
                gateWay = checkHasValidOtpModel.getGateWay();
            }
            this.isValid = isValid;
        }

        public boolean isValid() {
            return isValid;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOtpCode() {
            return otpCode;
        }

        public long getCreateAt() {
            return createAt;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public int getGateWay() {
            return gateWay;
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


    public static class RequestValues implements UseCase.RequestValues {
        private final String sku;
        private final String phoneNumber;

        public RequestValues(String sku, String phoneNumber) {
            this.sku = sku;
            this.phoneNumber = phoneNumber;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getSku() {
            return sku;
        }
    }
}
