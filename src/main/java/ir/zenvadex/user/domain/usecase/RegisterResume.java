/*
 * Re-sends registration for a phone number and refreshes the locally stored OTP record.
 * executeUseCase runs Register through the singleton UseCaseHandler with a null hash. On success
 * it synchronously removes the stored valid-OTP record with UserRemoveValidOtp and then creates a
 * new one with UserCreateValidOtp. The new record holds Register's transaction id, no OTP code,
 * the current timestamp, the phone number and the caller's key. The same transaction id is
 * returned in ResponseValue, and Register errors are copied into this class's ResponseError.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.helper.TimeHelper;
import ir.zenvadex.user.data.source.UserRepository;

import static ir.zenvadex.helper.PreconditionsHelper.checkNotNull;

public class RegisterResume extends UseCase<RegisterResume.RequestValues, RegisterResume.ResponseValue, RegisterResume.ResponseError> {

    private final UserRepository mUserRepository;
    private UseCaseHandler mUseCaseHandler;
    private Register mRegister;
    private UserCreateValidOtp mUserCreateValidOtp;
    private UserRemoveValidOtp mUserRemoveValidOtp;

    public RegisterResume(UserRepository userRepository, Register register, UserCreateValidOtp userCreateValidOtp, UserRemoveValidOtp userRemoveValidOtp) {
        mUserRepository = checkNotNull(userRepository, "userRepository cannot be null!");
        mUseCaseHandler = UseCaseHandler.getInstance();
        this.mRegister = register;
        this.mUserCreateValidOtp = userCreateValidOtp;
        this.mUserRemoveValidOtp = userRemoveValidOtp;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        // Passing null as the hash means only the phone number is sent to registration.
        mUseCaseHandler.execute(mRegister, new Register.RequestValues(requestValues.getPhoneNumber(), null), new UseCaseCallback<Register.ResponseValue, Register.ResponseError>() {
            @Override
            public void onSuccess(Register.ResponseValue response) {

                // Removal comes before creation, so the record UserGetValidOtp later reads is the
                // one written on the next line.
                mUseCaseHandler.executeSync(mUserRemoveValidOtp, new UserRemoveValidOtp.RequestValues());
                // createdAt comes from TimeHelper.getCurrentTimeStamp(), the same clock
                // UserGetValidOtp.validateTime uses, so the record counts as fresh while the
                // difference stays under 60. The key given here must later equal the key passed to
                // UserGetValidOtp, or that check fails.
                mUseCaseHandler.executeSync(mUserCreateValidOtp, new UserCreateValidOtp.RequestValues(response.getTransactionId(), null, TimeHelper.getCurrentTimeStamp(), requestValues.getPhoneNumber(),requestValues.getKey()));
                ResponseValue responseValue = new ResponseValue(response.getTransactionId());
                getUseCaseCallback().onSuccess(responseValue);

            }

            @Override
            public void onError(Register.ResponseError responseError) {
                // Register's code and message are copied unchanged.
                getUseCaseCallback().onError(new ResponseError(responseError.getCode(), responseError.getMessage()));
            }
        });

    }

    @Override
    protected ResponseValue executeUseCaseSync(RegisterResume.RequestValues requestValues) {
        new Throwable("executeUseCaseSync not implement");
        return null;
    }

    public static class RequestValues implements UseCase.RequestValues {

        private String mPhoneNumber;
        /**
         * Key stored with the new OTP record; UserGetValidOtp compares it first, before any other
         * check.
         */
        private String key;

        public RequestValues(String phoneNumber, String key) {
            mPhoneNumber = phoneNumber;
            this.key = key;
        }
        public String getKey() {
            return key;
        }

        public String getPhoneNumber() {
            return mPhoneNumber;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {

        private final String mTransactionId;

        public ResponseValue(String transactionId) {
            mTransactionId = checkNotNull(transactionId, "transactionId cannot be null!");
        }

        public String getTransactionId() {
            return mTransactionId;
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
