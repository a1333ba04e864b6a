/*
 * Registers the user's token with an optional BaasManager class that is reached only through
 * reflection, so this code runs whether or not that class is present. Both execution paths first
 * check that the class loads and that its init check returns true. If either check fails, login is
 * reported as successful with no error. Only a failed token registration yields the fixed error:
 * the async path sends it to onError, and the sync path returns login false with it. Each
 * reflective helper catches and logs its own exceptions and turns them into false.
 */
package ir.zenvadex.user.domain.usecase.baas;

import java.lang.reflect.Method;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.PreconditionsHelper;

public class BaasLogin extends UseCase<BaasLogin.RequestValues, BaasLogin.ResponseValue, BaasLogin.ResponseError> {
    private static final String TAG = "BaasLogin";

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        // The && short-circuits, so checkInit runs only after the class is found; a missing or
        // uninitialized manager counts as success.
        if (checkBaasExist() && checkInit()) {
            if (registerToken(requestValues.getUserToken(),requestValues.getId())) {
                getUseCaseCallback().onSuccess(new ResponseValue(true, null));
            } else {
                getUseCaseCallback().onError(getBaasError());
            }
        } else {
            getUseCaseCallback().onSuccess(new ResponseValue(true, null));
        }
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues requestValues) {
        if (checkBaasExist() && checkInit()) {
            if (registerToken(requestValues.getUserToken(),requestValues.getId())) {
                return new ResponseValue(true, null);
            } else {
                // The sync path reports failure inside the value rather than through a callback,
                // so callers must check isLogin and getError.
                return new ResponseValue(false, getBaasError());
            }
        } else {
            return new ResponseValue(true, null);
        }
    }

    /**
     * Builds a fixed error with code -1 and a constant message; it is shared by both failure
     * branches.
     */
    private ResponseError getBaasError() {
        return new ResponseError(-1, "\u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f");
    }

    private boolean checkBaasExist() {
        try {
            // Class.forName loads and initializes the class; the returned reference is discarded
            // because only the ClassNotFoundException matters.
            Class<?> cls = Class.forName("ir.zenvadex.baas.BaasManager");
        } catch (ClassNotFoundException e) {
            DebugHelper.e(TAG, e);

            return false;
        }

        return true;
    }

    /**
     * Calls the static no-arg baasCheckInit through reflection, using a null receiver. A missing
     * method, a failed invoke, or a null or non-Boolean return all throw inside the try and leave
     * res false.
     */
    private boolean checkInit() {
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

    private boolean registerToken(String userToken, String id) {
        boolean res = false;

        try {
            // Strips the prefix, so "Bearer abc123" becomes "abc123"; replace removes every
            // occurrence, not only a leading one.
            if (userToken.contains("Bearer ")) {
                userToken = userToken.replace("Bearer ", "");
            }

            Class<?> cls = Class.forName("ir.zenvadex.baas.BaasManager");
            Class[] argTypes = {String.class, String.class};
            // Token then id, in the order of the (String, String) signature looked up below.
            Object[] passedArgs = {userToken, id};

            Method meth = null;
            meth = cls.getDeclaredMethod("registerZenvadexToken", argTypes);

            // The result is true only when the target method returns Boolean.TRUE; any exception
            // is logged and leaves false.
            res = (Boolean) meth.invoke(null, passedArgs);
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }

        return res;
    }

    public static class RequestValues implements UseCase.RequestValues {
        private final String mUserToken;
        private final String mId;

        /**
         * Both values are checked at construction, so registerToken never calls contains on a null
         * token.
         */
        public RequestValues(String userToken, String id) {
            mUserToken = PreconditionsHelper.checkNotNull(userToken, "User Token cannot be null!");
            mId = PreconditionsHelper.checkNotNull(id, "User Id cannot be null!");
        }


        public String getId() {
            return mId;
        }

        public String getUserToken() {
            return mUserToken;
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
     * Non-static inner class, so instances are created from within the use case, as both execution
     * paths do.
     */
    public class ResponseValue implements UseCase.ResponseValue {

        private final ResponseError mResponseError;
        private final boolean mLogin;

        public ResponseValue(boolean login, ResponseError responseError) {
            mResponseError = responseError;
            mLogin = PreconditionsHelper.checkNotNull(login, "login  cannot be null!");
        }

        public ResponseError getError() {
            return mResponseError;
        }


        public Boolean isLogin() {
            return mLogin;
        }

    }
}
