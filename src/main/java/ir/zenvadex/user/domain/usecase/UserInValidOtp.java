/*
 * Invalidates the stored valid-OTP record by setting its phone number to "0" and saving it back
 * through the repository, rather than deleting it. Only the synchronous path does any work, and
 * its result carries no data.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.user.data.model.UserCheckHasValidOtpModel;
import ir.zenvadex.user.data.source.UserRepository;

public class UserInValidOtp extends UseCase<UserInValidOtp.RequestValues, UserInValidOtp.ResponseValue, UserInValidOtp.ResponseError> {

    private final UserRepository mUserRepository;


    public UserInValidOtp(UserRepository userRepository) {
        // Fails fast at construction, so executeUseCaseSync can use the repository without a null
        // check.
        mUserRepository = PreconditionsHelper.checkNotNull(userRepository, "userRepository cannot be null!");
    }


    @Override
    protected void executeUseCase(RequestValues requestValues) {
        Throwable throwable = new Throwable("executeUseCase not implement");
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues requestValues) {
        UserCheckHasValidOtpModel userCheckOtpModel = mUserRepository.getHasValidOtp();
        // With no stored record nothing is written, yet the same empty ResponseValue is returned,
        // so callers cannot tell the two outcomes apart.
        if (userCheckOtpModel != null) {
            userCheckOtpModel.setPhoneNumber("0");
            // Passes the changed model back to the repository so that the stored record holds
            // phone number "0".
            mUserRepository.setHasValidOtp(userCheckOtpModel);
        }
        return new ResponseValue();
    }


    public static class RequestValues implements UseCase.RequestValues {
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
     * Non-static inner class, so an instance needs an enclosing use case; it is created inside
     * executeUseCaseSync.
     */
    public class ResponseValue implements UseCase.ResponseValue {

        public ResponseValue() {

        }

    }
}
