/*
 * Logs the user out of an optional BaasManager class through reflection, but only when that class
 * loads and its init check returns true. The synchronous result is always logout true with no
 * error, whatever the reflective calls do. The package-private helpers each catch and log their
 * own exceptions, so a failure never reaches the caller.
 */
package ir.zenvadex.user.domain.usecase.baas;

import java.lang.reflect.Method;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.PreconditionsHelper;

public class BaasLogout extends UseCase<BaasLogout.RequestValues, BaasLogout.ResponseValue, BaasLogout.ResponseError> {
    private static final String TAG = "BaasLogout";

    @Override
    protected void executeUseCase(BaasLogout.RequestValues requestValues) {
        Throwable throwable = new Throwable("executeUseCase not implement");
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues requestValues) {
        // Short-circuits, so checkInit and logout are attempted only after the class is found.
        if (checkBaasExist() && checkInit()) {
            logout();
        }
        // Success is returned even when logout failed, because logout swallows its exceptions.
        return new ResponseValue(true, null);
    }


    /**
     * Builds the same fixed code -1 error as the login use case.
     */
    ResponseError getBaasError() {
        return new ResponseError(-1, "\u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f");
    }

    boolean checkBaasExist() {
        try {
            Class<?> cls = Class.forName("ir.zenvadex.baas.BaasManager");
        } catch (ClassNotFoundException e) {
            DebugHelper.e(TAG, e);
            return false;
        }

        return true;
    }

    /**
     * Calls the static no-arg baasCheckInit with a null receiver. Any reflection failure, or a
     * null or non-Boolean return, is caught and leaves res false.
     */
    boolean checkInit() {
        boolean res = false;

        try {
            Class<?> cls = Class.forName("ir.zenvadex.baas.BaasManager");
            Class[] argTypes = {};
            Object[] passedArgs = {};

            Method meth = null;
            meth = cls.getDeclaredMethod("baasCheckInit", argTypes);

            res = (Boolean) meth.invoke(null, passedArgs);
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }

        return res;
    }

    /**
     * Calls the static no-arg logoutBaasUser by reflection and ignores its return value;
     * exceptions are logged and not rethrown.
     */
    void logout() {
        try {
            Class<?> cls = Class.forName("ir.zenvadex.baas.BaasManager");
            Class[] argTypes = {};
            Object[] passedArgs = {};

            Method meth = null;
            meth = cls.getDeclaredMethod("logoutBaasUser", argTypes);

            meth.invoke(null, passedArgs);
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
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

    /**
     * Non-static inner class, so it is created from an instance of the use case, as
     * executeUseCaseSync does.
     */
    public class ResponseValue implements UseCase.ResponseValue {

        private final ResponseError mResponseError;
        private final boolean mLogout;

        public ResponseValue(boolean logout, ResponseError responseError) {
            mResponseError = responseError;
            mLogout = PreconditionsHelper.checkNotNull(logout, "logout  cannot be null!");
        }

        public ResponseError getError() {
            return mResponseError;
        }


        public boolean isLogout() {
            return mLogout;
        }

    }
}
