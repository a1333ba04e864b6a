/*
 * Defines the two-way contract for a cancel-subscription screen. The View renders loading, error,
 * dialog and SKU info and sets the activity result. The Presenter reacts to accept, retry, back
 * and finish, and moves through the two StateEnum stages.
 */
package ir.zenvadex.payment.module.cancelsub;

import android.app.Activity;
import android.content.Intent;

import ir.zenvadex.base.BasePresenter;
import ir.zenvadex.base.BaseView;
import ir.zenvadex.module.analytic.ZenvadexAnalytic;
import ir.zenvadex.payment.domain.PaymentVariable;

public class CancelSubContract {

    /**
     * Stages of the screen: looking up the purchase info first, then showing the cancel prompt.
     */
    public enum StateEnum {
        init_info,
        cancel_sub
    }

    /**
     * Receives its Presenter through setPresenter, inherited from BaseView, which the presenter
     * calls in its constructor.
     */
    public interface View extends BaseView<Presenter> {
        void finishAndReturn();

        void setResult(int resultCode, Intent data);

        void showDialog(boolean show);

        void fillInfo(String title, String description, PaymentVariable.SKUTypeEnum type, Boolean renewable, String introductory_price, String introductory_price_period);

        void showLoading(boolean show);

        void loadingAccept(boolean enable);

        void loadingRetry(boolean enable);

        void enableAccept(boolean enable);

        void enableRetry(boolean enable);

        void setAcceptTitle(String text);

        void setRetryTitle(String text);

        void showLoadingProgress(boolean show);

        void showLoadingRetry(boolean show);

        void showLoadingMessage(int messageId);

        void showLoadingMessage(String message);

        void setError(String error);

        void setError(int errorId);

        void setLoadingRetrySuccessIcon();

        void setLoadingRetryOwnrdIcon();

        void setLoadingRetryFailcon();

        void setLoadingRetryErrorIcon();

        Activity getActivity();

        /**
         * Supplies the token that the presenter sends to both the purchase lookup and the cancel
         * request.
         */
        String getPurchaseToken();

        ZenvadexAnalytic getAnalytic();

        void clearError();

    }

    public interface Presenter extends BasePresenter {

        String getLabel();

        void onAccept();

        void onRetry();

        boolean onBackPressed();

        /**
         * A false return means the presenter refused to finish because a request is still in
         * flight.
         */
        boolean finish();

        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

}
