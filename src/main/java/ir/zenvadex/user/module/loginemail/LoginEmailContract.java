/*
 * Declares the contract between the email login screen and its presenter. The view exposes display
 * controls (accept button, wait animations, error text, input lock) and holds the listener told of
 * the accepted email. The presenter handles accept clicks and validates typed addresses.
 */
package ir.zenvadex.user.module.loginemail;

import ir.zenvadex.base.BasePresenter;
import ir.zenvadex.base.BaseView;

public class LoginEmailContract {

  public interface OnFragmentListener {
    void onNext(String email);
  }

  public interface View extends BaseView<Presenter> {
    void setListener(OnFragmentListener mListener);

    OnFragmentListener getListener();

    void enableAccept(boolean enable);

    void setDescription(String description);

    void animateWait();

    void showAccept(boolean show);

    void animateWaitError();

    void animateWaitAccept();

    void animateWaitHide();

    void lockInput(boolean locked);

    void setError(String message, boolean showAction);

    void setError(int messageId, boolean showAction);

    void clearError();
  }

  interface Presenter extends BasePresenter {
    void acceptClick();

    boolean validEmail(String email);
  }
}
