/*
 * Declares the contract for the login-code screen. The presenter validates and accepts an entered
 * code, takes a code through reciveSMS, resends and stops. The view shows wait animations, errors,
 * a timer and a resend control, and holds the transaction and phone-number ids. The host receives
 * a mobile number through OnFragmentListener.
 */
package ir.zenvadex.user.module.logincode;

import ir.zenvadex.base.BasePresenter;
import ir.zenvadex.base.BaseView;

public class LoginCodeContract {


     /**
      * Called with a mobile number when the screen hands control back to its host.
      */
     public interface OnFragmentListener {
        void onNext(String mobileNumber);
    }

    interface Presenter extends BasePresenter {

        void onStop();

        boolean validateCode(String code);

        void acceptOnClick();

        void reciveSMS(String code);

        void resend();
    }

    public interface View extends BaseView<Presenter> {
        OnFragmentListener getListener();

        void setListener(OnFragmentListener mListener);

        void animateWait();

        void animateWaitAccept();

        void animateWaitError();

        void animateWaitHide();

        void enableAccept(boolean enable);

        void clearError();

        void setError(String message, boolean clear);

        void setError(int textId, boolean clear);

        void back();

        void lockInput(boolean lock);

        void setTransactionId(String transactionId);

        void setPhoneNumberId(String phoneNumber);

        void showAccept(boolean showAccept);

        String getTransactionId();

        String getPhoneNumberId();

        void setTimer(int time);

        void resendEnable(boolean enable);

        void resendShow(boolean showResend);

        void setVerifyCode(String verifyCode);

        void setDescription(String description);

        void startProgressAnimation();

        String getCode();
    }

}
