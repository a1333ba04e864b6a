/*
 * Serves the ILoginService binder interface to client apps. Each call first checks that the
 * caller-supplied package name equals the host application's package and that the API version is
 * at least 1. It then runs a login use case synchronously on the shared UseCaseHandler. Results
 * are either booleans or a Bundle whose RESPONSE_CODE is 0 for success, 3 for an unsupported or
 * mismatched request, 5 for a null token and 6 for a failure.
 */
package ir.zenvadex.user;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import ir.zenvadex.ILoginService;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.module.analytic.ZenvadexAnalytic;
import ir.zenvadex.user.domain.model.SonUserInfo;
import ir.zenvadex.user.domain.usecase.CheckLogin;
import ir.zenvadex.user.domain.usecase.GetUserInfo;
import ir.zenvadex.user.domain.usecase.Logout;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ILoginServiceImp2 extends ILoginService.Stub {
    private static final String TAG = "ILoginServiceImp";

    private UseCaseHandler mUseCaseHandler;
    private CheckLogin mCheckLogin;
    private Logout mLogout;
    private GetUserInfo mGetUserInfo;
    private ZenvadexAnalytic zenvadexAnalytic;

    /**
     * The three use cases are built once, from the service's application context, and are reused
     * by every binder call.
     */
    public ILoginServiceImp2(@NonNull LoginService2 loginService) {
        this.mUseCaseHandler = Injection.provideUseCaseHandler();

        this.mCheckLogin = Injection.provideCheckLogin(loginService.getApplicationContext());
        this.mLogout = Injection.provideLogout(loginService.getApplicationContext());
        this.mGetUserInfo = Injection.provideGetUserInfo(loginService.getApplicationContext());

        zenvadexAnalytic = new ZenvadexAnalytic();
    }

    @Override
    public int isLoginSupported(int apiVersion, String packageName) {
        // A package mismatch returns 3, the same value as an unsupported version.
        if (!validatePackageForSdkUse(packageName)) {
            return 3;
        }
        // Any version of 1 or above is accepted; for example, apiVersion 0 falls through and
        // returns 3.
        if (apiVersion >= 1) {
            return 0;
        }
        Log.e(TAG, "ILoginServiceImp2#Login not supported for api version: " + apiVersion);
        return 3;
    }


    @Override
    public boolean isLogin(int apiVersion, String packageName) {

        // The analytics event is recorded before validation, so rejected calls are counted too.
        zenvadexAnalytic.addMainActionEvent("isLogin");
        if (!validatePackageForSdkUse(packageName)) {
            return false;
        }
        // isLoginSupported repeats the package check; any result other than 0 is reported as not
        // logged in.
        if (isLoginSupported(apiVersion, packageName) != 0) {
            return false;
        }

        // Blocks the calling binder thread until CheckLogin completes.
        return this.mUseCaseHandler.executeSync(this.mCheckLogin, new CheckLogin.RequestValues()).isLogin();
    }

    @Override
    public boolean logout(int apiVersion, String packageName) {
        zenvadexAnalytic.addMainActionEvent("logout");
        if (!validatePackageForSdkUse(packageName)) {
            return false;
        }
        if (isLoginSupported(apiVersion, packageName) != 0) {
            return false;
        }

        // The use case's isClear flag is returned as the logout result.
        return this.mUseCaseHandler.executeSync(this.mLogout, new Logout.RequestValues()).isClear();
    }

    @Override
    public Bundle loginWithToken(int apiVersion, String packageName, String tokne) {

        zenvadexAnalytic.addMainActionEvent("loginWithToken");
        // Unlike the other failures, a package mismatch returns null instead of a Bundle, so
        // callers must handle null.
        if (!validatePackageForSdkUse(packageName)) {
            return null;
        }
        if (isLoginSupported(apiVersion, packageName) != 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 3);
            return bundle;
        }

        // A null token is rejected with 5 before any lookup starts.
        if (tokne == null) {
            Log.e(TAG, "#send null token");
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 5);
            return bundle;
        }

        // The worker thread fills this Bundle, which the callable captures and returns.
        Bundle result = new Bundle();

        // the user info lookup runs on a worker thread; this call blocks until it finishes
        ExecutorService executorService = Executors.newFixedThreadPool(1);
        Future<Bundle> future = executorService.submit(new Callable() {
            @Override
            public Object call() {
                GetUserInfo.ResponseValue responseValue = (GetUserInfo.ResponseValue) mUseCaseHandler.executeSync(mGetUserInfo, new GetUserInfo.RequestValues(tokne));
                SonUserInfo userInfo = responseValue.getUserInfo();
                // A null error code and 0 both count as success, and the user info is serialized
                // to JSON under INTENT_USER_INFO.
                if (userInfo.getErrorCode() == null || userInfo.getErrorCode() == 0) {
                    try {
                        result.putString("INTENT_USER_INFO", userInfo.getUserInfo().toJson());
                        result.putInt("RESPONSE_CODE", 0);
                    } catch (Throwable e) {
                        result.putInt("RESPONSE_CODE", 6);
                        Log.e(TAG, "#failed parsing result", e);
                    }
                } else {
                    Log.e(TAG, "#query loginWithToken returned error code " + userInfo.getErrorCode());
                    // Server code 500 is mapped to the generic failure 6; any other code, for
                    // example 401, is passed through unchanged as RESPONSE_CODE.
                    if (userInfo.getErrorCode() == 500) {
                        result.putInt("RESPONSE_CODE", 6);
                    } else {
                        result.putInt("RESPONSE_CODE", userInfo.getErrorCode());
                    }
                }
                return result;
            }
        });

        try {
            // get waits without a timeout; an exception thrown inside the callable or an
            // interruption lands in the catch below and yields 6.
            Bundle result1 = future.get();
            return result1;
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 6);
            return bundle;
        }
    }

    private boolean validatePackageForSdkUse(@NonNull String packageName) {
        // Requires an exact string match with the host application's package name, which comes
        // from the top-level Config.
        String packName = ir.zenvadex.Config.getInstance().getApplicationPackageName();
        if (packName.equals(packageName)){
            return true;
        }
        return  false;
    }
}
