/*
 * Removes the stored valid-OTP record through the repository and returns the repository's boolean
 * outcome in the response. Only the synchronous path produces a result.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.user.data.source.UserRepository;

public class UserRemoveValidOtp extends UseCase<UserRemoveValidOtp.RequestValues, UserRemoveValidOtp.ResponseValue, UserRemoveValidOtp.ResponseError> {

    private final UserRepository mUserRepository;


    public UserRemoveValidOtp(UserRepository userRepository) {
        // Fails fast at construction, so executeUseCaseSync can call the repository without a null
        // check.
        mUserRepository = PreconditionsHelper.checkNotNull(userRepository, "userRepository cannot be null!");
    }


    @Override
    protected void executeUseCase(RequestValues requestValues) {
        Throwable throwable = new Throwable("executeUseCase not implement");
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues requestValues) {
        // The boolean from removeValidOtp is passed through unchanged; what true and false mean is
        // decided by the repository.
        return new ResponseValue(mUserRepository.removeValidOtp());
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
     * Non-static inner class, so it can only be created from an instance of the use case, as
     * executeUseCaseSync does.
     */
    public class ResponseValue implements UseCase.ResponseValue {
        /**
         * Holds the value that removeValidOtp returned.
         */
        private final boolean removed;

        public ResponseValue(boolean removed) {
            this.removed = removed;
        }

        public boolean isRemoved() {
            return removed;
        }


    }
}
