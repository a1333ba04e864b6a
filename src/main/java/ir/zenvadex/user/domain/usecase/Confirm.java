/*
 * Verifies a one-time code with the server and stores the resulting token. The asynchronous entry
 * first runs CheckClientAccess through the shared UseCaseHandler. Only when that check succeeds
 * does execute send the transaction id, code and number to the repository. The repository callback
 * then either stores the token and reports success, or turns the ErrorModel into a ResponseError.
 * Access failures are forwarded with their code and message unchanged.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.user.data.source.UserDataSource;
import ir.zenvadex.user.data.source.UserRepository;

public class Confirm
        extends UseCase<Confirm.RequestValues, Confirm.ResponseValue, Confirm.ResponseError> {

    private final UserRepository mUserRepository;
    /**
     * Shared singleton handler, used to run the access check before the confirm call.
     */
    private UseCaseHandler mUseCaseHandler;
    private CheckClientAccess mCheckClientAccess;

    public Confirm(UserRepository userRepository, CheckClientAccess checkClientAccess) {
        mUserRepository = PreconditionsHelper.checkNotNull(userRepository, "userRepository cannot be null!");
        mUseCaseHandler = UseCaseHandler.getInstance();
        mCheckClientAccess = checkClientAccess;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        mUseCaseHandler.execute(mCheckClientAccess, new CheckClientAccess.RequestValues(),
                new UseCaseCallback<CheckClientAccess.ResponseValue, CheckClientAccess.ResponseError>() {
                    @Override
                    public void onSuccess(CheckClientAccess.ResponseValue response) {
                        // The confirm request is sent only after client access succeeds, so a
                        // failed check never reaches the repository.
                        execute(requestValues);
                    }

                    @Override
                    public void onError(CheckClientAccess.ResponseError errorResponse) {
                        getUseCaseCallback().onError(new ir.zenvadex.user.domain.usecase.Confirm.ResponseError(errorResponse.getCode(), errorResponse.getMessage()));
                    }
                });
    }


    /**
     * Package-private. In this code it is called only from the access-check callback above, and it
     * reports through this instance's use case callback.
     */
    void execute(RequestValues values) {
        mUserRepository.confirm(values.getTransactionId(), values.getCode(), values.getNumber(), new UserDataSource.VerifyCallback() {
            @Override
            public void callBack(String token) {
                // The stored copy gets the "Bearer " prefix for later authorised calls, while the
                // response carries the raw token. For example, server token abc is stored as
                // "Bearer abc" but returned as abc.
                mUserRepository.setUserToken("Bearer " + token);
                ir.zenvadex.user.domain.usecase.Confirm.ResponseValue response = new ir.zenvadex.user.domain.usecase.Confirm.ResponseValue(token);
                getUseCaseCallback().onSuccess(response);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                // Server errors keep their code and detail, so callers such as ConfirmResume can
                // react to specific codes.
                getUseCaseCallback().onError(new ir.zenvadex.user.domain.usecase.Confirm.ResponseError(errorModel.getCode(), errorModel.getDetail()));
            }
        });
    }


    @Override
    protected ir.zenvadex.user.domain.usecase.Confirm.ResponseValue executeUseCaseSync(RequestValues values) {
        new Throwable("executeUseCaseSync not implement");
        return null;
    }

    /**
     * Holds the transaction id, the entered code and the phone number, which are passed to the
     * repository in that order.
     */
    public static class RequestValues implements UseCase.RequestValues {

        private String mTransactionId;
        private String mCode;
        private String mNumber;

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

    public static class ResponseValue implements UseCase.ResponseValue {

        private final String mToken;

        public ResponseValue(String token) {
            mToken = PreconditionsHelper.checkNotNull(token, "refresh Token cannot be null!");
        }

        public String getToken() {
            return mToken;
        }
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
