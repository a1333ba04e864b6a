/*
 * Builds a CheckHasValidOtpModel from the request fields and stores it in the payment repository
 * under the request's sku. It works synchronously and returns an empty ResponseValue; the
 * asynchronous entry point does nothing. CreateOrder calls it after each order it creates, and
 * reads the stored record back through getHasValidOtp on its next run.
 */
package ir.zenvadex.payment.domain.usecase;

import android.support.annotation.NonNull;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.payment.data.model.CheckHasValidOtpModel;
import ir.zenvadex.payment.data.source.PaymentRepository;

public class CreateValidOtp extends UseCase<CreateValidOtp.RequestValues, CreateValidOtp.ResponseValue, CreateValidOtp.ResponseError> {

    private static final String TAG = "CreateValidOtp";
    private final PaymentRepository mPaymentRepository;

    public CreateValidOtp(@NonNull PaymentRepository paymentRepository) {
        mPaymentRepository = PreconditionsHelper.checkNotNull(paymentRepository, "paymentRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        // Creates a Throwable without throwing it and invokes no callback, so only
        // executeUseCaseSync has an effect.
        new Throwable("executeUseCase not implement");
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues values) {
        CheckHasValidOtpModel checkHasValidOtpModel = new CheckHasValidOtpModel();
        // The outer class can read the nested class's private fields directly, which is why some
        // values here skip the getters.
        checkHasValidOtpModel.setPhoneNumber(values.phoneNumber);
        checkHasValidOtpModel.setGateWay(values.gateWay);
        checkHasValidOtpModel.setOrderId(values.getOrderId());
        checkHasValidOtpModel.setOtpCode(values.otpCode);
        // createAt is copied as given; CreateOrder supplies TimeHelper.getCurrentTimeStamp() and a
        // null OTP code.
        checkHasValidOtpModel.setCreatedAt(values.createAt);

        // The sku is the key passed to the repository, separate from the stored model, which does
        // not include it.
        mPaymentRepository.setHasValidOtp(values.getSku() ,checkHasValidOtpModel);
        DebugHelper.d(TAG ,values.phoneNumber);
        // The ResponseValue has no fields; completing without an exception is the only result.
        return new ResponseValue();
    }

    /**
     * Only sku is final; the other fields are set once in the constructor and are never reassigned
     * in the shown code.
     */
    public static class RequestValues implements UseCase.RequestValues {

        private final String sku;
        private String orderId;
        private String otpCode;
        private long createAt;
        private String phoneNumber;
        private int gateWay;

        public RequestValues(String sku ,  String orderId , String otpCode , long createAt , String phoneNumber , int gateWay) {
            this.sku = sku;
            this.orderId = orderId;
            this.otpCode = otpCode;
            this.createAt = createAt;
            this.phoneNumber = phoneNumber;
            this.gateWay = gateWay;
        }

        public String getSku() {
            return sku;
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

    public class ResponseValue implements UseCase.ResponseValue {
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
