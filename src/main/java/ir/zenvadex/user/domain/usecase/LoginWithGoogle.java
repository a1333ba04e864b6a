/*
 * Signs a user in with a Google token. executeUseCase first runs CheckClientAccess through the
 * shared UseCaseHandler, and only when that succeeds does execute hand the token to
 * UserRepository.loginWithGoogle. A returned access token is saved in the repository with a
 * "Bearer " prefix and is then reported through the use-case callback. A client-access failure or
 * a login failure is turned into this class's ResponseError. executeUseCaseSync returns null.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.user.data.source.UserDataSource;
import ir.zenvadex.user.data.source.UserRepository;

import static ir.zenvadex.helper.PreconditionsHelper.checkNotNull;

public class LoginWithGoogle extends UseCase<LoginWithGoogle.RequestValues, LoginWithGoogle.ResponseValue, LoginWithGoogle.ResponseError> {

    private final UserRepository mUserRepository;
    /**
     * Fetched from UseCaseHandler.getInstance() rather than injected, the same way Register,
     * RegisterResume and UpdateUserInfo get their handler.
     */
    private UseCaseHandler mUseCaseHandler;
    private CheckClientAccess mCheckClientAccess;

    public LoginWithGoogle(UserRepository userRepository, CheckClientAccess checkClientAccess) {
        mUserRepository = checkNotNull(userRepository, "userRepository cannot be null!");
        mUseCaseHandler = UseCaseHandler.getInstance();
        // Stored without a null check, so whatever is given here is passed unchanged to
        // mUseCaseHandler.execute each time executeUseCase runs.
        this.mCheckClientAccess = checkClientAccess;
    }

    @Override
    protected void executeUseCase(LoginWithGoogle.RequestValues requestValues) {
        // The client-access check runs on every call, before any login request is made. Its
        // RequestValues carries no input.
        mUseCaseHandler.execute(mCheckClientAccess, new CheckClientAccess.RequestValues(), new UseCaseCallback<CheckClientAccess.ResponseValue, CheckClientAccess.ResponseError>() {
            @Override
            public void onSuccess(CheckClientAccess.ResponseValue response) {
                execute(requestValues);
            }

            @Override
            public void onError(CheckClientAccess.ResponseError responseError) {
                // Copies the access error's code and message unchanged, so callers only ever
                // receive LoginWithGoogle.ResponseError.
                getUseCaseCallback().onError(new ResponseError(responseError.getCode(), responseError.getMessage()));
            }
        });

    }

    private void execute(RequestValues requestValues) {
        mUserRepository.loginWithGoogle(requestValues.googleToken, new UserDataSource.VerifyCallback() {
            @Override
            public void callBack(String accessToken) {
                // Only a non-null token is saved and reported. The saved form gets a prefix: a
                // token "abc" is stored as "Bearer abc", while the ResponseValue keeps the bare
                // "abc".
                if (accessToken != null) {
                    mUserRepository.setUserToken("Bearer " + accessToken);
                    ResponseValue responseValue = new ResponseValue(accessToken);
                    getUseCaseCallback().onSuccess(responseValue);
                }
            }

            @Override
            public void onFailure(ErrorModel errorResponse) {
                // A null ErrorModel still produces an onError, with code 500 and a fixed message.
                if (errorResponse != null) {
                    ResponseError responseError = new ResponseError(errorResponse.getCode(), errorResponse.getDetail());
                    getUseCaseCallback().onError(responseError);
                } else {
                    getUseCaseCallback().onError(new ResponseError(500, "unhandled exception"));
                }
            }
        });

    }

    @Override
    protected ResponseValue executeUseCaseSync(LoginWithGoogle.RequestValues requestValues) {
        return null;
    }

    public static class RequestValues implements UseCase.RequestValues {
        String googleToken;

        public RequestValues(String  googleToken) {
            this.googleToken = googleToken;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {

        private final String mToken;

        public ResponseValue(String mToken) {
            // execute builds this only after its own null test, so the check here guards other
            // callers.
            this.mToken = checkNotNull(mToken, "refresh Token cannot be null!");
        }

        public String getToken() {
            return mToken;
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
