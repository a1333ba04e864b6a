/*
 * Defines the contract between the login-info screen and its presenter. The view exposes the
 * accept button, the waiting text, the error display, and the user token and email flag it
 * carries. The presenter reacts to accept clicks, and the host learns the result through
 * OnFragmentListener.
 */
package ir.zenvadex.user.module.loginInfo;

import ir.zenvadex.base.BasePresenter;
import ir.zenvadex.base.BaseView;
import ir.zenvadex.user.domain.model.SonUserInfo;

public class LoginInfoContract {

    @SuppressWarnings("UnusedParameters")
    public interface OnFragmentListener {
        void onNext(boolean success, SonUserInfo sonUserInfo, boolean email);
    }

    interface Presenter extends BasePresenter {

        void acceptClick();
    }

    public interface View extends BaseView<Presenter> {
        OnFragmentListener getListener();

        void setListener(OnFragmentListener mListener);

        void enableAccept(boolean enable);

        void showRefresh(boolean show);

        void setError(String message, boolean clear);

        void setError(int textId, boolean clear);

        void clearError();

        String getUserToken();

        void setUserToken(String userToken);

        boolean isEmail();

        void setEmail(boolean email);

    }

}
