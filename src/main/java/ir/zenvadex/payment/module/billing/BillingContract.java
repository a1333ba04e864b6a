/*
 * Groups the enums and interfaces that connect billing screens to their presenters. StateEnum and
 * ActionEnum name the steps and actions of a flow. View lists what every payment screen supplies:
 * purchase parameters, loading and accept-button control, analytics and setResult. Two
 * sub-interfaces add the carrier and bank-gateway specifics. Presenters extend
 * BasePaymentPresenter, so a screen can forward retry, accept, back, finish and activity results
 * to one type in either flow. Nothing here holds state; each implementation decides the order of
 * calls.
 */
package ir.zenvadex.payment.module.billing;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.util.IabHelper;

import ir.zenvadex.base.BasePresenter;
import ir.zenvadex.module.analytic.ZenvadexAnalytic;
import ir.zenvadex.module.warning.module.dialog.ConfirmDialog;
import ir.zenvadex.payment.domain.PaymentVariable;

public class BillingContract {
    /**
     * Named steps a billing flow can be in; as Java enum constants their ordinal() follows this
     * declared order.
     */
    public enum StateEnum{
        init_info,
        number,
        pay_otp,
        login_otp,
        get_info,
        pay_success,
        fail,
        charkhoone,
        charkhooneVerify,
        charkhooneConfirm
    }
    /**
     * Named actions a billing flow can perform, kept separate from the steps in StateEnum.
     */
    public enum ActionEnum{
        changeNumber,
        checkValidateOtp,
        confirmOrder,
        createOrder,
        getSkuInfo,
        successLunchPurchaseIrancell,
        cancelLunchPurchaseIrancell,
        registerSuccess,
        checkHasSkuSuccessConfirm,
        checkHasSkuSuccessCreate,
    verifyUserSuccess}
    /**
     * Members every payment screen provides; IPGBillingActivity reads the purchase parameters from
     * its launching intent and returns null for any extra that is absent.
     */
    interface View {
        void showLoading(boolean isShow);

        Activity getActivity();

        void enableAccept(boolean enable);

        void clearError();

        PaymentVariable.SKUTypeEnum getType();
        String getSku();

        String getDeveloperPayload();
        String getPackageName();

        ZenvadexAnalytic getAnalytic();

        /**
         * The presenter passes the code and intent that the screen's caller receives; the bank
         * presenter sends RESULT_OK with purchase extras or RESULT_CANCELED with a response code.
         */
        void setResult(int resultCode, Intent data);
    }

    interface ICarrierBillingView extends View {
        void showToast(int resId);

        void showNumberInfo(boolean show, String number);

       void showPriceInfo(boolean show);

       void showLoadingMessage(String text);


        void setAcceptTitle(String value);

        void showResend(boolean show);

        void setLoadingRetryFailIcon();

        void setLoadingRetrySuccessIcon();

        void setLoadingRetryErrorIcon();

        void setInputTitleHint(String value);
        String getPhone();
        void setInput(String value);

        void setError(String value);

        void showLoadingProgress(boolean visibility);

        void loadingAccept(boolean loading);

        void setRetryTitle(String value);

        void loadingRetry(boolean loading);

        void enableRetry(boolean canRetry);

        void setInputHint(String input);

        void finishAndReturn();

        void startTimer(int seconds);

        void setTimerValue(String value);

        void stopTimer();

        void setInputMax(int maxInput);

        void showDialog(boolean finishOnDestroy);

        void showConfirmNumberChangeDialog(ConfirmDialog.OnResaultListener resaultListener);

        void showLoadingMessage(int message);

        void showConfirmDialog(ConfirmDialog.OnResaultListener resaultListener);

        void setLoadingRetryOwnedIcon();

        void showLoadingRetry(boolean loading);

        void setError(int id);

        void focusInput();

        boolean getPhoneEditable();

        void enableInput(boolean editable);

        void animateReceiveOTP();

        /**
         * Hands the purchase parameters and an IabHelper finish listener to the screen so it can
         * launch the purchase from its own activity.
         */
        void charkhoneLaunchPurchaseFlow(String packageName, String sku, String type, String developerPayload, IabHelper.OnIabPurchaseFinishedListener listener);

        void fillInfo(String image, String title, PaymentVariable.SKUTypeEnum type, Boolean hasAccess, String activeSubscriptionTitle, String expireTimeStr);
    }

    /**
     * Extra hooks for the bank-gateway flow: opening the payment page in a browser and showing a
     * final message or an error.
     */
    interface IPGView extends View {

        void startBrowser(String url);

        void showSuccessMessage(int showSuccessMessage);

        void setButtonTitle(int redId);

        /**
         * exit decides what the button shown with the error does: true closes the screen, false
         * retries the payment, as IPGBillingActivity wires it.
         */
        void setError(String message, boolean exit);

        void setError(int handleError, boolean exit);

        void showSuccessMessage(String message);
    }

    /**
     * Calls a payment screen forwards to its presenter; the booleans report a decision back to the
     * screen, and IPGBillingPresenter returns a fixed value from each.
     */
    interface BasePaymentPresenter extends BasePresenter {
        void onRetry();

        boolean finish();
        boolean onActivityResult(int requestCode, int resultCode, Intent data);

        void onAccept();

        boolean onBackPressed();
        boolean isConfirmState();
    }

    /**
     * Carrier-flow additions; text typed by the user or taken from an SMS is passed in as a
     * String.
     */
    interface ICarrierBillingPresenter extends BasePaymentPresenter{
        boolean validInput(String value);

        void reciveSMS(String pin);

        void acceptAction(String value);

        void resendOtp();

        void changeNumber();

        String getSmsPattern();

        void onTimerStop();

        String getLabel();
    }
    /**
     * startPayment begins the bank flow, and the activity calls verifyPayment when it resumes
     * after the browser.
     */
    interface IPGBillingPresenter extends BasePaymentPresenter{
        void verifyPayment();

        void startPayment();
    }
}
