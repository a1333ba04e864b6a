/*
 * Decides whether the stored valid-OTP record may be used. executeUseCaseSync reads it with
 * UserRepository.getHasValidOtp and checks, in order: the key equals the request key; the record
 * has both a transaction id and a phone number; the phone number matches when the request gives
 * one; and validateTime accepts its creation time. Every outcome returns a ResponseValue whose
 * isValid flag carries the verdict, with the record's fields copied in whenever a record exists.
 * executeUseCase does no work.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.helper.TimeHelper;
import ir.zenvadex.user.data.model.UserCheckHasValidOtpModel;
import ir.zenvadex.user.data.source.UserRepository;

import static ir.zenvadex.helper.PreconditionsHelper.checkNotNull;

public class UserGetValidOtp extends UseCase<UserGetValidOtp.RequestValues, UserGetValidOtp.ResponseValue, UserGetValidOtp.ResponseError> {
    private static final String TAG = UserGetValidOtp.class.getSimpleName();
    private final UserRepository mUserRepository;

    public UserGetValidOtp(UserRepository userRepository) {
        mUserRepository = checkNotNull(userRepository, "paymentRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        new Throwable("executeUseCase not implement");
    }

    @Override
    protected ResponseValue executeUseCaseSync(UserGetValidOtp.RequestValues requestValues) {
        UserCheckHasValidOtpModel userCheckHasValidOtpModel = mUserRepository.getHasValidOtp();

        if (userCheckHasValidOtpModel != null) {
            // The key check runs first. A record with key "k1" read with request key "k2" is
            // invalid however fresh it is, though its fields are still returned.
            if (!requestValues.getKey().equals(userCheckHasValidOtpModel.getKey())) {
                return new ResponseValue(false, userCheckHasValidOtpModel);
            }
            // A record missing its transaction id or its phone number is never valid, whatever its
            // age.
            if (userCheckHasValidOtpModel.getTransactionId() != null && userCheckHasValidOtpModel.getPhoneNumber() != null) {
                // When the request gives a phone number, both it and the age must pass. Stored "A"
                // with requested "B" gives false even for a fresh record. A null request phone
                // skips the comparison, and only the age decides.
                if (requestValues.getPhoneNumber() != null) {
                    return new ResponseValue(userCheckHasValidOtpModel.getPhoneNumber().equals(requestValues.getPhoneNumber()) && validateTime(userCheckHasValidOtpModel.getCreatedAt()), userCheckHasValidOtpModel);
                }
                if (validateTime(userCheckHasValidOtpModel.getCreatedAt())) {
                    return new ResponseValue(true, userCheckHasValidOtpModel);
                } else {
                    return new ResponseValue(false, userCheckHasValidOtpModel);
                }
            }
            return new ResponseValue(false, userCheckHasValidOtpModel);
        }
        // With no stored record the response is invalid, its strings are null and createAt is 0.
        return new ResponseValue(false, null);
    }

    private boolean validateTime(long time) {
        long currentTime = TimeHelper.getCurrentTimeStamp();
        // The difference must be strictly below 60. With createdAt 1000, a current time of 1059
        // gives 59 and counts as valid; 1060 gives 60 and does not. The units are whatever
        // TimeHelper.getCurrentTimeStamp returns, the same clock RegisterResume uses when it
        // writes the record.
        if (currentTime - time < 60) {
            return true;
        }
        return false;
    }

    public static class RequestValues implements UseCase.RequestValues {

        private final String phoneNumber;
        private final String key;

        public RequestValues(String phoneNumber, String key) {
            this.phoneNumber = phoneNumber;
            this.key = key;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getKey() {
            return key;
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

    public class ResponseValue implements UseCase.ResponseValue {

        /**
         * The constructor always overwrites this with its argument.
         */
        private boolean isValid = false;
        private String transactionId;
        private String otpCode;
        private long createAt;
        private String phoneNumber;
        private String key;

        public ResponseValue(boolean isValid, UserCheckHasValidOtpModel userCheckHasValidOtpModel) {
            // The record's values are copied into this response's own fields. A null record leaves
            // the strings null and createAt 0.
            if (userCheckHasValidOtpModel != null) {
                this.transactionId = userCheckHasValidOtpModel.getTransactionId();
                this.otpCode = userCheckHasValidOtpModel.getOtpCode();
                this.createAt = userCheckHasValidOtpModel.getCreatedAt();
                this.phoneNumber = userCheckHasValidOtpModel.getPhoneNumber();
                this.key = userCheckHasValidOtpModel.getKey();
            }
            this.isValid = isValid;
        }

        public boolean isValid() {
            return isValid;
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
}
