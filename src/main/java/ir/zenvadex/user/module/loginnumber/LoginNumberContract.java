/*
 * Interfaces that bind the phone-number login screen. The view exposes accept, wait, error and
 * input-lock controls plus the entered number. The presenter reacts to accept clicks and to each
 * number check. OnFragmentListener receives the result.
 */
package ir.zenvadex.user.module.loginnumber;

import ir.zenvadex.base.BasePresenter;
import ir.zenvadex.base.BaseView;

public class LoginNumberContract {
    public interface OnFragmentListener {
        /**
         * The presenter calls this after a successful register request. It passes the normalized
         * number and the transaction id from the response.
         */
        void onNext(String number,String transactionId);
    }

    interface Presenter extends BasePresenter {
        public void acceptClick();

        boolean validNumber(String toString);
    }

    public interface View extends BaseView<Presenter> {
        void setListener(OnFragmentListener listener);

        OnFragmentListener getListener();

        void enableAccept(boolean b);

        void animateWait();

        void animateWaitHide();

        void animateWaitAccept();

        void animateWaitError();

        void lockInput(boolean lock);

        void showAccept(boolean b);

        void setError(String errorMessage, boolean showAction);

        void setError(int errorMessage, boolean showAction);

        void clearError();

        void setPhoneNumber(String number);

        String getPhoneNumber();

        void setPhoneNumberView(String number);

        void setDescription(String description);
    }
}
