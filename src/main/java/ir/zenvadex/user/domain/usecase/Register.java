/*
 * Starts phone-number registration. executeUseCase runs CheckClientAccess through the singleton
 * UseCaseHandler. Only when access is granted does execute pass the phone number and hash to
 * UserRepository.register. The tracking id the repository returns becomes the ResponseValue's
 * transaction id. Access errors and registration errors both become this class's ResponseError.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.user.data.source.UserDataSource;
import ir.zenvadex.user.data.source.UserRepository;

import static ir.zenvadex.helper.PreconditionsHelper.checkNotNull;

public class Register extends UseCase<Register.RequestValues, Register.ResponseValue, Register.ResponseError> {

    private final UserRepository mUserRepository;
    private UseCaseHandler mUseCaseHandler;
    private CheckClientAccess mCheckClientAccess;

    public Register(UserRepository userRepository, CheckClientAccess checkClientAccess) {
        mUserRepository = checkNotNull(userRepository, "userRepository cannot be null!");
        mUseCaseHandler = UseCaseHandler.getInstance();
        // Kept without a null check and used on every executeUseCase call.
        this.mCheckClientAccess = checkClientAccess;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The access check comes first and gates the registration call; its RequestValues carries
        // no input.
        mUseCaseHandler.execute(mCheckClientAccess, new CheckClientAccess.RequestValues(), new UseCaseCallback<CheckClientAccess.ResponseValue, CheckClientAccess.ResponseError>() {
            @Override
            public void onSuccess(CheckClientAccess.ResponseValue response) {
                execute(requestValues);
            }

            @Override
            public void onError(CheckClientAccess.ResponseError responseError) {
                // Copies the access error's code and message so callers see only
                // Register.ResponseError.
                getUseCaseCallback().onError(new ResponseError(responseError.getCode(), responseError.getMessage()));
            }
        });

    }

    /**
     * This method is public, so calling it directly skips the client-access check that
     * executeUseCase performs.
     */
    public void execute(RequestValues requestValues) {
        // The hash may be null: RegisterResume builds its Register.RequestValues with a null hash.
        mUserRepository.register(requestValues.getPhoneNumber(), requestValues.getHash(), new UserDataSource.RegisterCallback() {
            @Override
            public void callBack(String trackingId) {
                // The repository's tracking id is stored as the transaction id and passes through
                // ResponseValue's checkNotNull before onSuccess is called.
                ResponseValue responseValue = new ResponseValue(trackingId);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(ErrorModel errorResponse) {
                // The ErrorModel's code and detail text become the error's code and message.
                ResponseError responseError = new ResponseError(errorResponse.getCode(), errorResponse.getDetail());
                getUseCaseCallback().onError(responseError);
            }
        });
    }

    @Override
    protected ResponseValue executeUseCaseSync(Register.RequestValues requestValues) {
        new Throwable("executeUseCaseSync not implement");
        return null;
    }

    /**
     * Carries the phone number and an optional hash to UserRepository.register. The constructor
     * does no checks.
     */
    public static class RequestValues implements UseCase.RequestValues {

        private String mPhoneNumber;
        private String hash;

        public RequestValues(String phoneNumber, String hash) {
            mPhoneNumber = phoneNumber;
            this.hash = hash;
        }

        public String getHash() {
            return hash;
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
