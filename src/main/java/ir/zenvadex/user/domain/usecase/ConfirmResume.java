/*
 * Wraps Confirm and also maintains the stored OTP state. It runs Confirm, which itself checks
 * client access first, through the shared handler. On success it synchronously runs
 * UserRemoveValidOtp before returning the token. On failure it runs UserInValidOtp when the code
 * is 3011, then forwards the error code and message. The OTP use cases therefore finish before the
 * caller is notified.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.user.data.source.UserRepository;

public class ConfirmResume extends
        UseCase<ir.zenvadex.user.domain.usecase.ConfirmResume.RequestValues, ir.zenvadex.user.domain.usecase.ConfirmResume.ResponseValue, ir.zenvadex.user.domain.usecase.ConfirmResume.ResponseError> {
    private final UserRepository mUserRepository;
    private UseCaseHandler mUseCaseHandler;
    /**
     * Confirm does the access check, the server call and the token storage; this class only adds
     * OTP bookkeeping around it.
     */
    private Confirm mConfirm;
    private UserRemoveValidOtp mUserRemoveValidOtp;
    private UserInValidOtp mInValidOtp;

    public ConfirmResume(UserRepository userRepository, Confirm confirm, UserRemoveValidOtp userRemoveValidOtp, UserInValidOtp inValidOtp) {
        mUserRepository = PreconditionsHelper.checkNotNull(userRepository, "userRepository cannot be null!");
        mUseCaseHandler = UseCaseHandler.getInstance();
        mConfirm = confirm;
        mUserRemoveValidOtp = userRemoveValidOtp;
        mInValidOtp = inValidOtp;
    }

    @Override
    protected void executeUseCase(final ir.zenvadex.user.domain.usecase.ConfirmResume.RequestValues requestValues) {
        // Reads the transaction id through the field directly. The three values are copied
        // one-to-one into a Confirm request.
        mUseCaseHandler.execute(mConfirm, new Confirm.RequestValues(requestValues.mTransactionId, requestValues.getCode(), requestValues.getNumber()),
                new UseCaseCallback<Confirm.ResponseValue, Confirm.ResponseError>() {
                    @Override
                    public void onSuccess(Confirm.ResponseValue response) {
                        // Runs synchronously so the stored OTP is cleared before success reaches
                        // the caller; its result is ignored.
                        mUseCaseHandler.executeSync(mUserRemoveValidOtp, new UserRemoveValidOtp.RequestValues());
                        // This token is the raw one from Confirm, without the "Bearer " prefix
                        // that Confirm stored in the repository.
                        ir.zenvadex.user.domain.usecase.ConfirmResume.ResponseValue response1 = new ir.zenvadex.user.domain.usecase.ConfirmResume.ResponseValue(response.getToken());
                        getUseCaseCallback().onSuccess(response1);
                    }

                    @Override
                    public void onError(Confirm.ResponseError errorResponse) {
                        // error 3011 marks the stored OTP as invalid
                        if(errorResponse.getCode() == 3011) {
                            // Runs before the error is forwarded, so the OTP state is already
                            // updated when the caller sees code 3011. Any other code leaves the
                            // OTP untouched.
                            mUseCaseHandler.executeSync(mInValidOtp, new UserInValidOtp.RequestValues());
                        }
                        getUseCaseCallback().onError(new ir.zenvadex.user.domain.usecase.ConfirmResume.ResponseError(errorResponse.getCode(), errorResponse.getMessage()));
                    }
                });
    }

    @Override
    protected ir.zenvadex.user.domain.usecase.ConfirmResume.ResponseValue executeUseCaseSync(RequestValues values) {
        new Throwable("executeUseCaseSync not implement");
        return null;
    }

    public static class RequestValues implements UseCase.RequestValues {

        /**
         * The fields are package-private, so code in this package, such as executeUseCase, can
         * read them directly.
         */
        String mTransactionId;
        String mCode;
        String mNumber;

        public RequestValues(String transactionId, String code, String number) {
            mTransactionId = transactionId;
            mCode = code;
            mNumber = number;
        }


        public String getNumber() {
            return mNumber;
        }

        public String getTransactionId() {
            return mTransactionId;
        }

        public String getCode() {
            return mCode;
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
     * Has the same shape as Confirm.ResponseValue, so the token is copied across unchanged.
     */
    public static class ResponseValue implements UseCase.ResponseValue {
        private final String mToken;

        public ResponseValue(String token) {
            mToken = PreconditionsHelper.checkNotNull(token, "refresh Token cannot be null!");
        }

        public String getToken() {
            return mToken;
        }

    }


}
