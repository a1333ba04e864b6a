/*
 * Runs the cancel-subscription screen as a two-stage state machine. onInitialize checks login
 * synchronously and enters init_info, which looks up the SKU and purchase for the view's purchase
 * token. A successful lookup moves to cancel_sub, which fills and shows the dialog, and accepting
 * there sends the cancel request. Each request sets inLoading and locks the accept control until
 * its callback runs, and back or finish is ignored or refused meanwhile. Once nothing is loading,
 * finish turns the mConsume and mInvalidOrConsume flags into a RESPONSE_CODE result and an
 * analytics event.
 */
package ir.zenvadex.payment.module.cancelsubscribe;

import ir.zenvadex.payment.module.cancelsub.CancelSubContract;
import android.app.Activity;
import android.content.Intent;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.remote.ErrorHandler;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.module.analytic.domain.model.EventModel;
import ir.zenvadex.payment.R;
import ir.zenvadex.payment.domain.model.SKUDetail;
import ir.zenvadex.payment.domain.model.SonPurchase;
import ir.zenvadex.payment.domain.usecase.CancelSubscribe;
import ir.zenvadex.payment.domain.usecase.GetPurchasesByPurchaseToken;
import ir.zenvadex.user.domain.usecase.CheckLogin;

public class CancelSubscribePresenter implements CancelSubContract.Presenter {

    private static final String TAG = CancelSubscribePresenter.class.getSimpleName();
    SonPurchase mPurchaseDetail;
    SKUDetail mSkuDetail;
    /**
     * Set only after a successful cancel; setResultAndReturn checks it first.
     */
    boolean mConsume = false;
    /**
     * Set when the lookup fails with code 1013, which makes the result code -1010.
     */
    boolean mInvalidOrConsume = false;
    /**
     * True from sending a request until its callback runs; it gates onBackPressed and finish.
     */
    boolean inLoading = false;
    CancelSubContract.View view;
    /**
     * Current stage; showError, onAccept, retry and getLabel all branch on it.
     */
    CancelSubContract.StateEnum mState = CancelSubContract.StateEnum.init_info;
    CancelSubContract.StateEnum mPreState = CancelSubContract.StateEnum.init_info;
    boolean mIsLogin = false;

    UseCaseHandler mUseCaseHandler;
    CheckLogin mUseCheckLogin;
    GetPurchasesByPurchaseToken mUseGetPurchasesByPurchaseToken;
    CancelSubscribe mUseCancelSubscribe;

    /**
     * Stores the use cases and registers itself with the view so the view can forward events; no
     * request is sent until onInitialize.
     */
    public CancelSubscribePresenter(CancelSubContract.View view,
                                    UseCaseHandler useCaseHandler, CheckLogin useCheckLogin,
                                    GetPurchasesByPurchaseToken useGetPurchasesByPurchaseToken, CancelSubscribe useCancelSubscribe
    ) {
        mUseCaseHandler = useCaseHandler;
        mUseCheckLogin = useCheckLogin;
        mUseGetPurchasesByPurchaseToken = useGetPurchasesByPurchaseToken;
        mUseCancelSubscribe = useCancelSubscribe;

        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void onInitialize() {
        // executeSync blocks until the login check returns, so mIsLogin is set before the lookup
        // starts.
        mIsLogin = mUseCaseHandler.executeSync(mUseCheckLogin, new CheckLogin.RequestValues()).isLogin();

        // mState is already init_info here, so startState logs no change event, and the next line
        // records the single initial one.
        startState(CancelSubContract.StateEnum.init_info);
        //save analytic
        view.getAnalytic().addActionEvent("state", EventModel.ActionEnum.changeState, getLabel());

    }

    @Override
    public void onStart() {

    }

    void showError(int message) {
        showError(null, message);
    }

    void showError(String message) {
        showError(message, -1);
    }

    /**
     * A messageId of -1 means the text is used. For example, showError("x") becomes showError("x",
     * -1) and shows "x", while showError(int) passes null text together with the id. In init_info
     * the message goes to the loading panel with retry enabled; in cancel_sub it goes to the
     * dialog's error field.
     */
    void showError(String message, int messageId) {
        switch (mState) {
            case init_info:
                loadingError();
                if (messageId == -1) {
                    view.showLoadingMessage(message);
                } else {
                    view.showLoadingMessage(messageId);
                }
                break;
            case cancel_sub:
                if (messageId == -1)
                    view.setError(message);
                else
                    view.setError(messageId);
                break;
        }
    }

    void startState(CancelSubContract.StateEnum newState) {
        // An event is logged only on a real change, and getLabel still reads the old state. For
        // example, going from init_info to cancel_sub logs "cancelSubscribe.init_info".
        if (newState != mState) {
            //save analytic
            view.getAnalytic().addActionEvent("state", EventModel.ActionEnum.changeState, getLabel());
        }
        mPreState = mState;
        mState = newState;

        view.clearError();

        // Resets the loading panel before the new stage applies its own settings, so nothing from
        // the previous stage remains.
        loadingClear();
        switch (newState) {
            case init_info:
                loadingWaite();
                getSkuInfo();
                break;
            // Needs mSkuDetail from getSkuInfo. Accept is unlocked and retry is locked, because
            // only init_info handles retry.
            case cancel_sub:
                lockInput(false);
                lockRetry(true);

                view.clearError();
                view.fillInfo(mSkuDetail.getTitle(), mSkuDetail.getApplication_title(), mSkuDetail.getType(), mSkuDetail.getRenewable(), mSkuDetail.getIntroductoryPrice(), mSkuDetail.getIntroductory_price_period());
                view.setAcceptTitle("لغو اشتراک");
                view.showDialog(true);
                view.showLoading(false);
                break;
        }

        DebugHelper.e(TAG, "startState : " + newState.name());
    }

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
     * Swaps the progress indicator for a retry button with an error icon; the message is cleared
     * here and then set by showError right after.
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
    public void onAccept() {
        switch (mState) {
            case cancel_sub:
                cancelSubscribe();
                break;
        }
    }

    /**
     * Only init_info restarts, which sends the lookup again; in cancel_sub a retry does nothing.
     */
    void retry() {
        switch (mState) {
            case init_info:
                startState(CancelSubContract.StateEnum.init_info);
                break;
        }
    }

    /**
     * Locks both accept and retry while the lookup runs; each callback unlocks both before acting.
     */
    void getSkuInfo() {
        inLoading = true;
        lockInput(true);
        lockRetry(true);
        mUseCaseHandler.execute(mUseGetPurchasesByPurchaseToken, new GetPurchasesByPurchaseToken.RequestValues(view.getPurchaseToken()),
                new UseCase.UseCaseCallback<GetPurchasesByPurchaseToken.ResponseValue, GetPurchasesByPurchaseToken.ResponseError>() {
                    @Override
                    public void onSuccess(GetPurchasesByPurchaseToken.ResponseValue response) {
                        inLoading = false;
                        lockInput(false);
                        lockRetry(false);

                        mSkuDetail = response.getSKUDetail();
                        // The purchase copy, with its signature, is built only when the SKU
                        // carries a purchase.
                        if (mSkuDetail != null && mSkuDetail.getPurchase() != null) {
                            mPurchaseDetail = new SonPurchase();
                            mPurchaseDetail.setPurchase(mSkuDetail.getPurchase().toJson());
                            mPurchaseDetail.setSignature(mSkuDetail.getSignature());
                        }
                        startState(CancelSubContract.StateEnum.cancel_sub);
                    }

                    @Override
                    public void onError(GetPurchasesByPurchaseToken.ResponseError error) {
                        inLoading = false;
                        lockInput(false);
                        lockRetry(false);

                        // Code 1013 skips the error display and ends the screen, and finish later
                        // reports -1010.
                        if (error.getCode() == 1013) {
                            mInvalidOrConsume = true;
                            view.finishAndReturn();
                        } else
                            showError(error.getMessage());
                    }
                });
    }


    /**
     * Retry is not touched here because cancel_sub has already locked it.
     */
    void cancelSubscribe() {
        inLoading = true;
        lockInput(true);
        mUseCaseHandler.execute(mUseCancelSubscribe, new CancelSubscribe.RequestValues(view.getPurchaseToken()),
                new UseCase.UseCaseCallback<CancelSubscribe.ResponseValue, CancelSubscribe.ResponseError>() {
                    @Override
                    public void onSuccess(CancelSubscribe.ResponseValue response) {
                        inLoading = false;
                        lockInput(false);

                        // The flag is set before finishAndReturn, so the result reports 0.
                        mConsume = true;

                        view.finishAndReturn();

                    }

                    @Override
                    public void onError(CancelSubscribe.ResponseError error) {
                        inLoading = false;
                        lockInput(false);
                        // A not-found HTTP error maps to a local string and any other error shows
                        // the server message; mState is cancel_sub here, so both go to the
                        // dialog's error field.
                        if (ErrorHandler.getHttpError(error.getCode()) == ErrorHandler.HttpError.httpResponseClientErrorNotFound) {
                            showError(R.string.consume_action_consume_not_fond);
                        } else
                            showError(error.getMessage());
                    }
                });
    }

    /**
     * Locking disables accept and shows its spinner; unlocking hides the spinner first and then
     * enables accept.
     */
    void lockInput(boolean lock) {
        if (lock) {
            view.enableAccept(false);
            view.loadingAccept(true);
        } else {
            view.loadingAccept(false);
            view.enableAccept(true);
        }
    }

    void lockRetry(boolean lock) {
        if (lock) {
            view.enableRetry(false);
        } else {
            view.enableRetry(true);
        }
    }


    /**
     * Puts the response code into the result intent, sets the activity result
     * and reports the outcome to analytics.
     */
    private void setResultAndReturn() {
        // mConsume takes precedence over mInvalidOrConsume. If neither flag is set, for example
        // when leaving cancel_sub without accepting, the result is RESULT_CANCELED with -1005.
        Intent data = new Intent();

        if (mConsume) {
            data.putExtra("RESPONSE_CODE", 0);

            setAnalyticSuccess();
            view.setResult(Activity.RESULT_OK, data);
        } else if (mInvalidOrConsume) {
            data.putExtra("RESPONSE_CODE", -1010);

            view.setResult(Activity.RESULT_OK, data);

            setAnalyticSuccess();
        } else {
            data.putExtra("RESPONSE_CODE", -1005);

            view.setResult(Activity.RESULT_CANCELED, data);

            setAnalyticCancel();
        }
    }

    @Override
    public String getLabel() {
        // For example, "cancelSubscribe.cancel_sub" while the dialog is showing.
        return "cancelSubscribe." + mState.name();
    }

    /**
     * Uses the payment gateway name as the event name, or "Null" when there is no SKU or no
     * gateway; the label shows the stage at finish time.
     */
    private void setAnalyticSuccess() {
        if (mSkuDetail == null) {
            view.getAnalytic().addActionEvent("Null",
                    EventModel.ActionEnum.cancelSubcribeSuccess, getLabel());
        } else if (mSkuDetail.getMetadata_payment_gateway() == null) {
            view.getAnalytic().addActionEvent("Null",
                    EventModel.ActionEnum.cancelSubcribeSuccess, getLabel());
        } else {
            view.getAnalytic().addActionEvent(mSkuDetail.getMetadata_payment_gateway().name(),
                    EventModel.ActionEnum.cancelSubcribeSuccess, getLabel());
        }

    }

    /**
     * Same fallback as setAnalyticSuccess, but it records the cancel action.
     */
    private void setAnalyticCancel() {
        if (mSkuDetail == null) {
            view.getAnalytic().addActionEvent("Null",
                    EventModel.ActionEnum.cancelSubcribeCancel, getLabel());
        } else if (mSkuDetail.getMetadata_payment_gateway() == null) {
            view.getAnalytic().addActionEvent("Null",
                    EventModel.ActionEnum.cancelSubcribeCancel, getLabel());
        } else {
            view.getAnalytic().addActionEvent(mSkuDetail.getMetadata_payment_gateway().name(),
                    EventModel.ActionEnum.cancelSubcribeCancel, getLabel());
        }

    }

    @Override
    public boolean onBackPressed() {
        // The back press is always consumed by returning true, but it does nothing while a request
        // is in flight.
        if (!inLoading)
            view.finishAndReturn();
        return true;
    }

    @Override
    public boolean finish() {
        // Refuses while a request is in flight and returns false, so the caller can keep the
        // screen open.
        if (!inLoading) {
            setResultAndReturn();
            return true;
        }
        return false;

    }

    @Override
    public void onRetry() {
        retry();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // No activity results are handled here; it always returns false.
        return false;
    }


}
