/*
 * Updates the user's email, either on the server or only in the locally cached user info. The
 * asynchronous path checks client access through CheckClientAccess, then reads the stored user
 * token and calls UserRepository.updateUser with the email and token. A missing token is reported
 * with the error that ErrorHandler.mapErrorToken supplies. The synchronous path, used for offline
 * requests, loads the cached UserInfoResponseModel, sets the new email and saves the model back.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.user.data.model.UserInfoResponseModel;
import ir.zenvadex.user.data.source.UserDataSource;
import ir.zenvadex.user.data.source.UserRepository;
import ir.zenvadex.user.domain.ErrorHandler;
import ir.zenvadex.user.domain.model.SonSuccess;

import static ir.zenvadex.helper.PreconditionsHelper.checkNotNull;

public class UpdateUserInfo extends UseCase<UpdateUserInfo.RequestValues, UpdateUserInfo.ResponseValue, UpdateUserInfo.ResponseError> {

    private final UserRepository mUserRepository;
    private UseCaseHandler mUseCaseHandler;
    private CheckClientAccess mCheckClientAccess;

    public UpdateUserInfo(UserRepository userRepository, CheckClientAccess checkClientAccess) {
        mUserRepository = checkNotNull(userRepository, "userRepository cannot be null!");
        mUseCaseHandler = UseCaseHandler.getInstance();
        this.mCheckClientAccess = checkClientAccess;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The access check must succeed before any token is read or any update is sent.
        mUseCaseHandler.execute(mCheckClientAccess, new CheckClientAccess.RequestValues(), new UseCaseCallback<CheckClientAccess.ResponseValue, CheckClientAccess.ResponseError>() {
            @Override
            public void onSuccess(CheckClientAccess.ResponseValue response) {
                execute(requestValues);
            }

            @Override
            public void onError(CheckClientAccess.ResponseError responseError) {
                getUseCaseCallback().onError(new ResponseError(responseError.getCode(), responseError.getMessage()));
            }
        });

    }

    private void execute(RequestValues requestValues) {
        // The token is read at call time. One saved by LoginWithGoogle already carries its "Bearer
        // " prefix and is passed on as it is.
        String token = mUserRepository.getUserToken();
        // Without a stored token the server is never called; the error code and detail come from
        // the SonSuccess that ErrorHandler returns.
        if (token == null) {
            SonSuccess sonSuccess = ErrorHandler.mapErrorToken();

            getUseCaseCallback().onError(new ResponseError(sonSuccess.getErrorCode(), sonSuccess.getErrorDetail()));
            return;
        }
        mUserRepository.updateUser(requestValues.getEmail(), token, new UserDataSource.UpdateUserCallback() {
            @Override
            public void callBack() {
                // The server reply carries no data, so success is reported with an empty
                // ResponseValue.
                ResponseValue responseValue = new ResponseValue();
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFailure(ErrorModel errorResponse) {
                // The ErrorModel's code and detail are copied into code and message.
                ResponseError responseError = new ResponseError(errorResponse.getCode(), errorResponse.getDetail());
                getUseCaseCallback().onError(responseError);
            }

        });
    }

    @Override
    protected ResponseValue executeUseCaseSync(UpdateUserInfo.RequestValues requestValues) {
        // The result is null in two cases: a request built with the one-argument constructor
        // (offline false), or an offline request when the repository holds no cached user info.
        if (requestValues.isOffline()) {
            UserInfoResponseModel userInfoResponseModel = mUserRepository.getUserInfo();
            if (userInfoResponseModel != null) {
                // Only the email is changed on the loaded model before it is saved back; its other
                // fields are left as loaded.
                userInfoResponseModel.setEmail(requestValues.getEmail());
                mUserRepository.saveUserInfo(userInfoResponseModel);
                return new ResponseValue();
            }

        }
        return null;
    }

    public static class RequestValues implements UseCase.RequestValues {

        private boolean offline;
        private final String email;

        /**
         * This constructor sets offline to false, so a request built this way makes
         * executeUseCaseSync return null.
         */
        public RequestValues(String email) {
            this.offline = false;
            this.email = checkNotNull(email, "email cannot be null!");
        }

        public RequestValues(String email, boolean offline) {
            // Both constructors require a non-null email.
            this.email = checkNotNull(email, "email cannot be null!");
            this.offline = offline;
        }

        public boolean isOffline() {
            return offline;
        }

        public String getEmail() {
            return email;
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
