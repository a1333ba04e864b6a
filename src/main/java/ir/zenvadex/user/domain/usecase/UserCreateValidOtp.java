/*
 * Writes one valid-OTP record to the repository. executeUseCaseSync copies the transaction id,
 * creation time, phone number, OTP code and key from RequestValues into a new
 * UserCheckHasValidOtpModel. It passes that model to UserRepository.setHasValidOtp and logs the
 * phone number with DebugHelper. executeUseCase does no work. UserGetValidOtp later reads the
 * record back through getHasValidOtp.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.user.data.model.UserCheckHasValidOtpModel;
import ir.zenvadex.user.data.source.UserRepository;

import static ir.zenvadex.helper.PreconditionsHelper.checkNotNull;

public class UserCreateValidOtp extends UseCase<UserCreateValidOtp.RequestValues, UserCreateValidOtp.ResponseValue, UserCreateValidOtp.ResponseError> {
    private final static String TAG = UserCreateValidOtp.class.getSimpleName();

    private final UserRepository mUserRepository;

    /**
     * The repository is the only dependency and must be non-null.
     */
    public UserCreateValidOtp(UserRepository userRepository) {
        mUserRepository = checkNotNull(userRepository, "userRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        new Throwable("executeUseCase not implement");
    }

    @Override
    protected ResponseValue executeUseCaseSync(UserCreateValidOtp.RequestValues requestValues) {
        // A new model is built on each call, so nothing from an earlier record carries over.
        // Fields passed as null, such as the OTP code RegisterResume gives, are set as null.
        UserCheckHasValidOtpModel userCheckHasValidOtpModel = new UserCheckHasValidOtpModel();
        userCheckHasValidOtpModel.setTransactionId(requestValues.getTransactionId());
        userCheckHasValidOtpModel.setCreatedAt(requestValues.getCreateAt());
        userCheckHasValidOtpModel.setPhoneNumber(requestValues.getPhoneNumber());
        userCheckHasValidOtpModel.setOtpCode(requestValues.getOtpCode());
        userCheckHasValidOtpModel.setKey(requestValues.getKey());

        // The record is handed to the repository before the response is built; the returned
        // ResponseValue carries no data.
        mUserRepository.setHasValidOtp(userCheckHasValidOtpModel);
        // Logs the phone number under this class's simple name.
        DebugHelper.d(TAG, requestValues.getPhoneNumber());
        return new ResponseValue();
    }

    public static class RequestValues implements UseCase.RequestValues {

        private String transactionId;
        private String otpCode;
        /**
         * RegisterResume fills this from TimeHelper.getCurrentTimeStamp(), and UserGetValidOtp
         * measures the record's age against the same clock.
         */
        private long createAt;
        private String phoneNumber;
        private String key;

        /**
         * No argument is checked, so any field may be null except createAt, which is a primitive.
         */
        public RequestValues(String transactionId, String otpCode, long createAt, String phoneNumber, String key) {
            this.transactionId = transactionId;
            this.otpCode = otpCode;
            this.createAt = createAt;
            this.phoneNumber = phoneNumber;
            this.key = key;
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

        public String getTransactionId() {
            return transactionId;
        }

        public String getKey() {
            return key;
        }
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
}
