/*
 * Logs the user out synchronously. executeUseCaseSync clears the stored login in UserRepository,
 * then runs BaasLogout through the injected UseCaseHandler and wraps BaasLogout's isLogout flag in
 * this class's ResponseValue. The local login is cleared before BaasLogout runs, so it is gone
 * whatever BaasLogout reports. executeUseCase does no work.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.user.data.source.UserRepository;
import ir.zenvadex.user.domain.usecase.baas.BaasLogout;

import static ir.zenvadex.helper.PreconditionsHelper.checkNotNull;

public class Logout extends UseCase<Logout.RequestValues, Logout.ResponseValue, Logout.ResponseError> {

    private final UserRepository mUserRepository;
    private UseCaseHandler mUseCaseHandler;
    private BaasLogout mBaasLogout;


    /**
     * All three dependencies are null-checked, so a missing one fails at construction rather than
     * during a logout.
     */
    public Logout(UserRepository userRepository, UseCaseHandler useCaseHandler, BaasLogout baasLogout) {
        mUserRepository = checkNotNull(userRepository, "userRepository cannot be null!");
        mUseCaseHandler = checkNotNull(useCaseHandler, "useCaseHandler cannot be null!");
        mBaasLogout = checkNotNull(baasLogout, "baasLogout cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        new Throwable("executeUseCase not implement");
    }

    @Override
    protected ResponseValue executeUseCaseSync(Logout.RequestValues requestValues) {
        mUserRepository.clearLogin();
        // executeSync hands back BaasLogout's ResponseValue directly, and its isLogout flag
        // becomes isClear: true gives ResponseValue(true), false gives ResponseValue(false).
        BaasLogout.ResponseValue responseValue = mUseCaseHandler.executeSync(mBaasLogout, new BaasLogout.RequestValues());
        if (responseValue.isLogout()) {
            return new ResponseValue(true);
        } else {
            return new ResponseValue(false);
        }
    }

    /**
     * This is a non-static inner class, so creating it needs a Logout instance, as
     * executeUseCaseSync has.
     */
    public class ResponseValue implements UseCase.ResponseValue {

        private final boolean mClear;

        public ResponseValue(boolean clear) {
            this.mClear = checkNotNull(clear, "clear cannot be null!");
        }


        public boolean isClear() {
            return mClear;
        }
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
}
