/*
 * Runs a cancel-subscription screen as a two-step state machine. onInitialize checks login
 * synchronously and enters init_info, which looks up the purchase by the view's purchase token; a
 * successful lookup moves to cancel_sub, which fills the view and waits for onAccept to send the
 * CancelSubscribe request. The use case callbacks record the outcome in mConsume or
 * mInvalidOrConsume, and finish() turns those flags into a result intent with a RESPONSE_CODE
 * extra. While a request is running, inLoading keeps onBackPressed and finish from closing the
 * screen.
 */
package ir.zenvadex.payment.module.cancelsub;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.remote.ErrorHandler;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.module.analytic.domain.model.EventModel;
import ir.zenvadex.payment.R;
import ir.zenvadex.payment.domain.PaymentVariable;
import ir.zenvadex.payment.domain.model.SKUDetail;
import ir.zenvadex.payment.domain.model.SonPurchase;
import ir.zenvadex.payment.domain.usecase.CancelSubscribe;
import ir.zenvadex.payment.domain.usecase.GetPurchasesByPurchaseToken;
import ir.zenvadex.user.domain.usecase.CheckLogin;

public class CancelSubPresenter implements CancelSubContract.Presenter {

    private static final String TAG = CancelSubPresenter.class.getSimpleName();
    UseCaseHandler mUseCaseHandler;
    CheckLogin mUseCheckLogin;
    CancelSubscribe mUseCancelSubscribe;
    GetPurchasesByPurchaseToken mUseGetPurchasesByPurchaseToken;
    CancelSubContract.View view;

    /**
     * Set only when the cancel request succeeds. mInvalidOrConsume is set only when the purchase
     * lookup fails with code 1013. setResultAndReturn reads both.
     */
    boolean mConsume = false;
    boolean mInvalidOrConsume = false;
    PaymentVariable.OperatorEnum mOperator = PaymentVariable.OperatorEnum.undefine;
    /**
     * True while a use case request is running. Back and finish are refused while it is set.
     */
    boolean inLoading = false;

    /**
     * Both fields start at init_info, so the first startState(init_info) counts as no change and
     * logs no analytic event.
     */
    CancelSubContract.StateEnum mState = CancelSubContract.StateEnum.init_info;
    CancelSubContract.StateEnum mPreState = CancelSubContract.StateEnum.init_info;
    boolean mIsLogin = false;
    SKUDetail mSkuDetail;
    SonPurchase mPurchaseDetail;

    public CancelSubPresenter(@NonNull CancelSubContract.View view,
                              UseCaseHandler useCaseHandler,
                              CheckLogin checkLogin, GetPurchasesByPurchaseToken useGetPurchasesByPurchaseToken, CancelSubscribe useCancelSubscribe) {
        mUseCaseHandler = useCaseHandler;
        mUseCheckLogin = checkLogin;
        mUseGetPurchasesByPurchaseToken = useGetPurchasesByPurchaseToken;
        mUseCancelSubscribe = useCancelSubscribe;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onInitialize() {
        // The login result is read synchronously before any loading starts and is stored in
        // mIsLogin.
        mIsLogin = mUseCaseHandler.executeSync(mUseCheckLogin, new CheckLogin.RequestValues())
            .isLogin();
        startState(CancelSubContract.StateEnum.init_info);
        // The event is logged here because startState skips analytics when the new state equals
        // the old one, which is the case on this first call.
        view.getAnalytic()
            .addActionEvent("state", EventModel.ActionEnum.changeState, getLabel());
    }

    void showError(int errorMessage) {
        showError(null, errorMessage);
    }

    void showError(String errorMessage) {
        showError(errorMessage, -1);
    }

    /**
     * An errorRes of -1 means the string message is shown; any other value is used as a resource
     * id. The current state picks the target: init_info shows the error in the loading panel with
     * retry enabled, cancel_sub shows it as a form error, and other states drop it.
     */
    void showError(String errorMessage, int errorRes) {

        switch (mState) {
            case init_info:
                // loadingError resets the loading message to null, so the error message must be
                // set after this call.
                loadingError();
                if (errorRes == -1) {
                    view.showLoadingMessage(errorMessage);
                }
                else {
                    view.showLoadingMessage(errorRes);
                }
                break;
            case cancel_sub:

                if (errorRes == -1) {

                    view.setError(errorMessage);
                }
                else {

                    view.setError(errorRes);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Records the previous state, logs analytics only when the state changes, and resets the error
     * and the loading panel before the per-state setup runs.
     */
    void startState(CancelSubContract.StateEnum newStage) {

        mPreState = mState;
        mState = newStage;

        if (newStage != mPreState) {
            view.getAnalytic()
                .addActionEvent("state", EventModel.ActionEnum.changeState, getLabel());
        }

        view.clearError();

        loadingClear();
        switch (newStage) {
            case init_info:
                loadingWaite();
                getSkuInfo();
                break;
            case cancel_sub:
                lockInput(false);
                lockRetry(true);
                view.clearError();
                // Reads mSkuDetail, which the successful lookup in getSkuInfo sets just before it
                // enters this state.
                view.fillInfo(mSkuDetail.getTitle(), mSkuDetail.getApplication_title(), mSkuDetail.getType(), mSkuDetail.getRenewable(), mSkuDetail.getIntroductoryPrice(), mSkuDetail.getIntroductory_price_period());
                view.setAcceptTitle("لغو اشتراک");
                view.showDialog(true);
                view.showLoading(false);
                break;
        }

        DebugHelper.e(TAG, "startState : " + newStage.name());
    }

    /**
     * Shows the loading panel: spinner on, retry hidden and disabled.
     */
    void loadingWaite() {
        view.enableRetry(false);
        view.showLoadingProgress(true);
        view.showLoadingRetry(false);
        view.showLoadingMessage("منتظر بمانید.");
        view.setRetryTitle("تلاش مجدد");
    }

    void loadingClear() {
        view.enableRetry(false);

        view.showLoadingProgress(false);
        view.showLoadingRetry(false);
        view.showLoadingMessage(null);
        view.setRetryTitle(null);
    }

    /**
     * Switches the loading panel to error mode: spinner off, retry button shown and enabled.
     */
    void loadingError() {
        view.enableRetry(true);
        view.setLoadingRetryErrorIcon();
        view.showLoadingProgress(false);
        view.showLoadingRetry(true);
        view.showLoadingMessage(null);
        view.setRetryTitle("تلاش مجدد");
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onAccept() {

        switch (mState) {
            case cancel_sub:
                cancelSubscribe();
                break;
            default:
                break;
        }
    }

    /**
     * Only init_info reruns its step, by restarting the lookup. In cancel_sub the user retries
     * through accept instead.
     */
    void retry() {

        switch (mState) {

            case init_info:
                startState(CancelSubContract.StateEnum.init_info);
                break;

            default:
                break;

        }

    }

    /**
     * Locks the accept and retry buttons, then requests the purchase for the view's token. Both
     * callbacks clear inLoading and unlock the buttons before acting on the result.
     */
    void getSkuInfo() {
        inLoading = true;
        lockInput(true);
        lockRetry(true);
        mUseCaseHandler.execute(mUseGetPurchasesByPurchaseToken, new GetPurchasesByPurchaseToken.RequestValues(view.getPurchaseToken()), new UseCase.UseCaseCallback<GetPurchasesByPurchaseToken.ResponseValue, GetPurchasesByPurchaseToken.ResponseError>() {

            @Override
            public void onSuccess(GetPurchasesByPurchaseToken.ResponseValue response) {

                inLoading = false;
                lockInput(false);
                lockRetry(false);
                mSkuDetail = response.getSKUDetail();
                // The operator and the SonPurchase are set only when the lookup returned a
                // purchase. Otherwise mOperator stays undefine and shows as such in the labels.
                if (mSkuDetail != null && mSkuDetail.getPurchase() != null) {
                    {
                        mOperator = mSkuDetail.getMetadata_payment_gateway();
                        mPurchaseDetail = new SonPurchase();
                        mPurchaseDetail.setPurchase(mSkuDetail.getPurchase()
                            .toJson());
                        mPurchaseDetail.setSignature(mSkuDetail.getSignature());
                    }
                }
                // The state moves to cancel_sub even when no purchase was returned.
                startState(CancelSubContract.StateEnum.cancel_sub);
            }

            @Override
            public void onError(GetPurchasesByPurchaseToken.ResponseError errorCode) {
                inLoading = false;
                lockInput(false);
                lockRetry(false);
                // Error code 1013 closes the screen without showing an error. The flag makes
                // setResultAndReturn report -1010.
                if (errorCode.getCode() == 1013) {
                    mInvalidOrConsume = true;
                    view.finishAndReturn();
                }
                else {
                    showError(errorCode.getMessage());
                }
            }
        });
    }

    /**
     * Locks only the accept button. In cancel_sub, retry is already disabled by startState.
     */
    void cancelSubscribe() {
        inLoading = true;
        lockInput(true);
        mUseCaseHandler.execute(mUseCancelSubscribe, new CancelSubscribe.RequestValues(view.getPurchaseToken()), new UseCase.UseCaseCallback<CancelSubscribe.ResponseValue, CancelSubscribe.ResponseError>() {

            @Override
            public void onSuccess(CancelSubscribe.ResponseValue response) {

                inLoading = false;
                lockInput(false);

                // The flag is set before finishAndReturn, and inLoading is already false, so
                // finish writes a success result instead of refusing.
                mConsume = true;
                view.finishAndReturn();
            }

            @Override
            public void onError(CancelSubscribe.ResponseError errorCode) {
                inLoading = false;
                lockInput(false);
                // An HTTP not-found error is shown as a local string resource. Every other error
                // shows the message from the response.
                if (ErrorHandler.getHttpError(errorCode.getCode())
                    == ErrorHandler.HttpError.httpResponseClientErrorNotFound) {
                    showError(R.string.consume_action_consume_not_fond);
                }
                else {
                    showError(errorCode.getMessage());
                }
            }
        });
    }

    /**
     * While locked, the accept button is disabled and shows its loading indicator. Unlocking
     * reverses both.
     */
    void lockInput(boolean lock) {
        if (lock) {
            view.enableAccept(false);
            view.loadingAccept(true);
        }
        else {
            view.loadingAccept(false);
            view.enableAccept(true);

        }
    }

    void lockRetry(boolean lock) {
        if (lock) {
            view.enableRetry(false);

        }
        else {
            view.enableRetry(true);
        }
    }

    @Override
    public void onRetry() {
        retry();
    }

    /**
     * mConsume takes priority over mInvalidOrConsume. For example, a successful cancel gives
     * RESPONSE_CODE 0 with RESULT_OK, a 1013 lookup gives -1010 with RESULT_OK, and closing any
     * other way gives -1005 with RESULT_CANCELED and the cancel event.
     */
    private void setResultAndReturn() {
        Intent resultIntent = new Intent();
        if (mConsume) {

            resultIntent.putExtra("RESPONSE_CODE", 0);
            setAnalyticSuccess();
            view.setResult(Activity.RESULT_OK, resultIntent);
        }
        else if (mInvalidOrConsume) {
            resultIntent.putExtra("RESPONSE_CODE", -1010);
            view.setResult(Activity.RESULT_OK, resultIntent);
            setAnalyticSuccess();
        }
        else {
            resultIntent.putExtra("RESPONSE_CODE", -1005);
            view.setResult(Activity.RESULT_CANCELED, resultIntent);
            setAnalyticCancel();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public String getLabel() {
        // Joins the operator and the state name with dots. For example, in cancel_sub the label is
        // "cancelSubscribe." + operator + ".cancel_sub".
        return "cancelSubscribe." + mOperator + "." + mState.name();
    }

    private void setAnalyticSuccess() {
        view.getAnalytic()
            .addActionEvent("cancelSubscribeSuccess", EventModel.ActionEnum.action, getLabel(), false);
    }

    private void setAnalyticCancel() {
        view.getAnalytic()
            .addActionEvent("cancelSubscribeCancel", EventModel.ActionEnum.action, getLabel(), false);
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true, so the back press is consumed. While a request runs, the press is
        // ignored.
        if (!inLoading) view.finishAndReturn();
        return true;
    }

    @Override
    public boolean finish() {
        // Returning false while loading tells the caller to keep the screen open. Otherwise the
        // result is written first.
        if (!inLoading) {
            setResultAndReturn();
            return true;
        }
        else {
            return false;

        }
    }

}
