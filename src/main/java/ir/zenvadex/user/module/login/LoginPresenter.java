/*
 * Runs the login flow as a small state machine: state records which screen is shown, each listener
 * advances it when its screen reports completion, and the show methods set state and tell the view
 * together. onInitialize must run after the view's fragments exist, and it picks the first screen
 * from the intent token, the stored user info or the phone number. SMS codes are routed by state,
 * and finish builds the result intent from userToken and mUserInfo.
 */
package ir.zenvadex.user.module.login;

import android.app.Activity;
import android.content.Intent;

import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.user.Config;
import ir.zenvadex.user.domain.model.SonUserInfo;
import ir.zenvadex.user.domain.usecase.CheckLogin;
import ir.zenvadex.user.domain.usecase.GetUserInfo;
import ir.zenvadex.user.module.loginInfo.LoginInfoContract;
import ir.zenvadex.user.module.logincode.LoginCodeContract;
import ir.zenvadex.user.module.loginemail.LoginEmailContract;
import ir.zenvadex.user.module.loginnumber.LoginNumberContract;

public class LoginPresenter implements LoginContract.Presenter {
    private static final String TAG = LoginPresenter.class.getSimpleName();
    UseCaseHandler mUseCaseHandler;
    LoginContract.View view;
    CheckLogin mUseCheckLogin;
    GetUserInfo mGetUserInfo;

    SonUserInfo mUserInfo;

    public LoginPresenter(UseCaseHandler useCaseHandler, CheckLogin checkLogin, GetUserInfo getUserInfo, LoginContract.View view) {
        mUseCaseHandler = useCaseHandler;
        this.view = view;
        mUseCheckLogin = checkLogin;
        mGetUserInfo = getUserInfo;
        // Registers itself with the view, which is how the activity obtains its presenter
        // reference.
        view.setPresenter(this);
    }

    String userToken = null;


    String mNumber = null;
    StateEnum state = StateEnum.number;
    /**
     * Holds a code that arrived while the number screen was shown, to prefill the code screen.
     */
    String verifyCode = null;
    LoginCodeContract.OnFragmentListener loginCodeListener = new LoginCodeContract.OnFragmentListener() {
        @Override
        public void onNext(String token) {
            userToken = token;
            showLoginGetInfo(userToken, false);
        }
    };

    LoginNumberContract.OnFragmentListener loginNumberListener = new LoginNumberContract.OnFragmentListener() {
        @Override
        public void onNext(String phone, String transId) {
            mNumber = phone;
            showLoginCode(phone, transId);
        }
    };

    LoginEmailContract.OnFragmentListener loginEmailListener = new LoginEmailContract.OnFragmentListener() {
        @Override
        public void onNext(String email) {
            showLoginGetInfo(userToken, true);
        }
    };

    /**
     * On failure it returns to the number screen with the saved number. On success the email
     * screen appears only when the user has no email, did not skip it and email is active in
     * Config; otherwise it finishes with an OK result.
     */
    LoginInfoContract.OnFragmentListener loginUserInfoListener = new LoginInfoContract.OnFragmentListener() {
        @Override
        public void onNext(boolean isSuccess, SonUserInfo userInfo, boolean isEmailSkipped) {
            if (!isSuccess) {
                showLoginNumber(mNumber);
            } else {
                mUserInfo = userInfo;
                DebugHelper.d(TAG, userInfo.toString());
                if (userInfo.getUserInfo().getEmail() == null &&
                        !isEmailSkipped) {
                    if (Config.getInstance().isActiveEmail())
                        showEmail();
                    else
                        view.finish();
                } else
                    view.finish();
            }
        }
    };

    @Override
    public void onInitialize() {
        view.getLoginCodeView().setListener(loginCodeListener);
        view.getLoginNumberView().setListener(loginNumberListener);
        view.getLoginEmailView().setListener(loginEmailListener);
        view.getLoginGetInfoView().setListener(loginUserInfoListener);

        mNumber = view.getPhone();

        // The stored user info is loaded synchronously, before the first screen is chosen.
        mUserInfo = mUseCaseHandler.executeSync(
                mGetUserInfo,
                new GetUserInfo.RequestValues(true)).getUserInfo();

        // A token from the intent wins over stored info; mUserInfo is cleared, so the result stays
        // cancelled unless the info screen later supplies fresh info.
        if (view.getToken() != null) {
            mUserInfo=null;
            userToken = view.getToken();
            showLoginGetInfo(userToken, false);
        } else {
            // A stored session with inner user info finishes at once and returns OK with its
            // token.
            if (mUserInfo != null && mUserInfo.getUserInfo() != null) {
                userToken = mUserInfo.getUserToken();
                view.finish();
            } else {
                mUserInfo=null;
                showLoginNumber(mNumber);
            }
        }
    }

    @Override
    public void onStart() {

    }

    void showLoginCode(String number, String transId) {
        state = StateEnum.code;
        view.showLoginCode(transId, number, verifyCode);
        // Cleared after use, so a captured code prefills the code screen at most once.
        verifyCode = null;
    }

    void showLoginNumber(String number) {
        state = StateEnum.number;
        view.showLoginNumber(number);
    }

    void showLoginGetInfo(String token, boolean isInfoFilled) {
        state = StateEnum.info;
        view.showGetInfo(token, isInfoFilled);
    }

    void showEmail() {
        state = StateEnum.email;
        view.showEmail();
    }

    private void setResultAndReturn() {

        Intent intent = new Intent();
        if (userToken != null && mUserInfo != null && mUserInfo.getUserInfo() != null) {
            intent.putExtra("RESPONSE_CODE", 0);
            // For example "Bearer abc123" becomes "abc123"; only the first occurrence is removed.
            if (userToken.contains("Bearer "))
                userToken = userToken.replaceFirst("Bearer ", "");
            intent.putExtra("INTENT_USER_TOKEN", userToken);
            intent.putExtra("INTENT_USER_INFO", mUserInfo.getUserInfo().toJson());
            view.setResult(Activity.RESULT_OK, intent);
        } else {
            // RESPONSE_CODE 1 with RESULT_CANCELED whenever the token or the info is missing, e.g.
            // after back is pressed on the number screen.
            intent.putExtra("RESPONSE_CODE", 1);
            view.setResult(Activity.RESULT_CANCELED, intent);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back on the code screen returns to the number screen. Every other screen finishes, which
        // also sets the result through the activity's finish.
        if (state == StateEnum.code) {
            showLoginNumber(mNumber);
        } else {
            view.finish();
        }
        return true;
    }

    @Override
    public void finish() {
        setResultAndReturn();
    }

    enum StateEnum {
        number, code, email, info
    }

    @Override
    public void reciveSMS(String verifyCode) {

        // In the email and info states the code is ignored.
        if (state == StateEnum.code) {
            view.getLoginCodeView().setVerifyCode(verifyCode);
        } else if (state == StateEnum.number) {
            this.verifyCode = verifyCode;
        }
    }


}
