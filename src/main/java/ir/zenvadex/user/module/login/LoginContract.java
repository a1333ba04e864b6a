/*
 * Pairs the login presenter and view interfaces: the view exposes the intent data, screen
 * switching and the four sub-screens, and the presenter receives SMS codes, back presses and the
 * finish hook.
 */
package ir.zenvadex.user.module.login;

import android.app.Activity;
import android.content.Intent;

import ir.zenvadex.base.BasePresenter;
import ir.zenvadex.base.BaseView;
import ir.zenvadex.user.module.loginInfo.LoginInfoContract;
import ir.zenvadex.user.module.logincode.LoginCodeContract;
import ir.zenvadex.user.module.loginemail.LoginEmailContract;
import ir.zenvadex.user.module.loginnumber.LoginNumberContract;

public class LoginContract {

    interface Presenter extends BasePresenter {
        void reciveSMS(String verifyCode);
        /**
         * Returns true when the back press was handled, so the activity skips its default
         * handling.
         */
        boolean onBackPressed();
        void finish();
    }

    interface View extends BaseView<Presenter> {

        String getToken();
        String getPhone();
        /**
         * Met by the Activity's own setResult; the presenter uses it to return the token and user
         * info.
         */
        void setResult(int resultCode, Intent data);

        Activity getActivity();

        void showLoginCode(String transactionId, String phone, String smsCode);

        void showToast(int resId);

        LoginCodeContract.View getLoginCodeView();

        LoginEmailContract.View getLoginEmailView();

        LoginNumberContract.View getLoginNumberView();

        LoginInfoContract.View getLoginGetInfoView();

        void showLoginNumber(String number);

        void showEmail();

        void showGetInfo(String id,boolean isEmail);

        void finish();
    }
}
