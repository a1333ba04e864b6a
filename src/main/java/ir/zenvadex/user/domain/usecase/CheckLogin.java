/*
 * Reports synchronously whether a user counts as logged in, reading the stored token and the
 * cached user info from the repository. The synchronous path does the work, the request carries no
 * data, and the result is a single flag.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.user.data.source.UserRepository;

public class CheckLogin extends
    UseCase<ir.zenvadex.user.domain.usecase.CheckLogin.RequestValues, ir.zenvadex.user.domain.usecase.CheckLogin.ResponseValue, ir.zenvadex.user.domain.usecase.CheckLogin.ResponseError> {
    private final UserRepository mUserRepository;

    public CheckLogin(UserRepository userRepository) {
        mUserRepository = PreconditionsHelper.checkNotNull(userRepository, "userRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(ir.zenvadex.user.domain.usecase.CheckLogin.RequestValues requestValues) {
        new Throwable("executeUseCase not implement" );
    }

    @Override
    protected ir.zenvadex.user.domain.usecase.CheckLogin.ResponseValue executeUseCaseSync(RequestValues values) {
        // Being logged in needs all three conditions: a non-null token, a token that is not blank
        // after trimming (so "  " fails), and cached user info present. The token is read from the
        // repository up to twice.
        if(mUserRepository.getUserToken() == null || mUserRepository.getUserToken().trim().length() <= 0 || mUserRepository.getUserInfo() == null ) {
            return new ir.zenvadex.user.domain.usecase.CheckLogin.ResponseValue(false);
        }


        return new ir.zenvadex.user.domain.usecase.CheckLogin.ResponseValue(true);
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
     * This is an inner, non-static class, so each instance needs an enclosing CheckLogin and is
     * built here only from its instance methods.
     */
    public class ResponseValue implements UseCase.ResponseValue {
        private final boolean mLogin;


        public ResponseValue(boolean login) {
            mLogin = PreconditionsHelper.checkNotNull(login, "login name cannot be null!");
        }


        public boolean isLogin() {
            return mLogin;
        }

    }
}
