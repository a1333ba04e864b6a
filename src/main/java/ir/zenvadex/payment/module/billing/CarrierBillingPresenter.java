/*
 * Drives a state machine for a carrier billing screen: onInitialize reads the login flag
 * synchronously and enters init_info, which fetches the SKU details, and every later step is a
 * startState or startAction call. startState configures the view for the new state and often fires
 * a request; startAction maps the outcome of a user action or of an async use-case callback to the
 * next state. The mutable fields (mState, mNumber, mOrderId, mOperator, tokens, cached OTP
 * responses, purchase detail) are the only channel between these steps, so call order matters.
 * finish packs the collected purchase and user data into the result Intent.
 */
package ir.zenvadex.payment.module.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.util.IabHelper;
import com.android.billingclient.util.IabResult;
import com.android.billingclient.util.Purchase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.remote.ErrorHandler;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.StringHelper;
import ir.zenvadex.helper.TimeHelper;
import ir.zenvadex.module.analytic.domain.model.EventModel;
import ir.zenvadex.module.warning.module.dialog.ConfirmDialog;
import ir.zenvadex.payment.Config;
import ir.zenvadex.payment.Payment;
import ir.zenvadex.payment.R;
import ir.zenvadex.payment.domain.PaymentVariable;
import ir.zenvadex.payment.domain.model.CharkhonePurchase;
import ir.zenvadex.payment.domain.model.SKUDetail;
import ir.zenvadex.payment.domain.model.SKUGateway;
import ir.zenvadex.payment.domain.model.SonPurchase;
import ir.zenvadex.payment.domain.usecase.CheckHasPurchase;
import ir.zenvadex.payment.domain.usecase.ConfirmOrder;
import ir.zenvadex.payment.domain.usecase.ConfirmOrderCharkhoone;
import ir.zenvadex.payment.domain.usecase.CreateOrder;
import ir.zenvadex.payment.domain.usecase.CreateValidOtp;
import ir.zenvadex.payment.domain.usecase.FactorEmail;
import ir.zenvadex.payment.domain.usecase.GetPurchasesBySKU;
import ir.zenvadex.payment.domain.usecase.GetValidOtp;
import ir.zenvadex.payment.domain.usecase.PurchaseConfirmCharkhoone;
import ir.zenvadex.user.domain.model.SonUserInfo;
import ir.zenvadex.user.domain.model.UserInfo;
import ir.zenvadex.user.domain.usecase.CheckLogin;
import ir.zenvadex.user.domain.usecase.ConfirmResume;
import ir.zenvadex.user.domain.usecase.GetUserInfo;
import ir.zenvadex.user.domain.usecase.RegisterResume;
import ir.zenvadex.user.domain.usecase.UpdateUserInfo;
import ir.zenvadex.user.domain.usecase.UserCreateValidOtp;
import ir.zenvadex.user.domain.usecase.UserGetValidOtp;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to user actions from the UI, retrieves the data and updates the
 * UI as required.
 */
public class CarrierBillingPresenter implements BillingContract.ICarrierBillingPresenter {
    private static final String TAG = "CarrierBillingPresenter";
    private final GetValidOtp mUseCaseGetValidOtp;
    private final CreateValidOtp mUseCaseCreateValidOtp;
    private final UserGetValidOtp mUseCaseUserGetValidOtp;
    private final UserCreateValidOtp mUseCaseUserCreateValidOtp;
    /**
     * Runs every use case, synchronously with executeSync or asynchronously with execute plus a
     * callback that calls back into this presenter.
     */
    private UseCaseHandler mUseCaseHandler;
    private CheckLogin mUseCheckLogin;
    private CreateOrder mUseCreateOrder;
    private ConfirmOrderCharkhoone mUseConfirmOrderCharkhoone;
    private PurchaseConfirmCharkhoone mUsePurchaseConfirmCharkhoone;
    private ConfirmOrder mUseConfirmOrder;
    private RegisterResume mUseRegister;
    private ConfirmResume mUseConfirm;
    private CheckHasPurchase mUseCheckHasPurchase;
    private UpdateUserInfo mUseUpdateUserInfo;
    private FactorEmail mUseFactorEmail;
    private GetPurchasesBySKU mUseGetPurchasesBySKU;
    private GetUserInfo mUseGetUserInfo;

    /**
     * Receives all UI updates and also supplies the SKU id, SKU type, phone, editability flag,
     * developer payload and analytics used in requests.
     */
    private BillingContract.ICarrierBillingView view;
    private UserInfo mUserInfo = null;
    private String mUserToken = null;
    /**
     * Login transaction id, set by a successful register call or restored from a still-valid
     * stored user OTP; verifyUser sends it with the code.
     */
    private String mTransactionId = null;
    /**
     * Purchase returned by the external purchase flow in lunchPurchaseIrancell; both carrier
     * confirm requests send it, so it must be set before charkhooneConfirm runs.
     */
    private CharkhonePurchase mCharkhonePurchase = null;
    /**
     * Order id from createOrder or from a still-valid stored payment OTP; confirmOrder and
     * confirmOrderCharkhoone send it, and its presence decides charkhooneConfirm versus get_info
     * after an order is created.
     */
    private String mOrderId = null;
    /**
     * Starts as undefine and is set by validInput from the gateway whose phone pattern matched
     * (sandbox in developer debug mode) or by a restored payment OTP; it selects the price, is
     * sent with order and ownership requests, and is part of every analytics label.
     */
    private PaymentVariable.OperatorEnum mOperator = PaymentVariable.OperatorEnum.undefine;
    /**
     * Raw number as typed or restored; getNumber normalises it on every read, and validInput
     * resets it to null whenever the input is not an accepted number.
     */
    private String mNumber = null;
    /**
     * Current state; together with mPreState it lets pay_success tell whether it was reached from
     * login_otp.
     */
    private BillingContract.StateEnum mState = BillingContract.StateEnum.init_info;
    private BillingContract.StateEnum mPreState = BillingContract.StateEnum.init_info;
    /**
     * Last input that passed the four-digit check in validInput; confirmOrder and verifyUser send
     * it.
     */
    private String mVerifyCode = null;
    /**
     * Size of the gateway list produced by the last filterActiveGateWay call.
     */
    private int operatorCount = 0;
    private boolean lock = false;
    /**
     * Read once in onInitialize; it decides whether accept goes straight to createOrder or first
     * asks checkHasSku, and how getInfo obtains the user token.
     */
    private boolean mIsLogin = false;
    /**
     * Set only by a successful getSkuInfo; the number, pay_otp, login_otp and external-purchase
     * steps dereference it, so they must run after that fetch.
     */
    private SKUDetail mSkuDetail;
    /**
     * True while a request is in flight; isLock exposes it so back-press, finish and dialogs are
     * ignored during loading.
     */
    private boolean inLoading = false;
    /**
     * Purchase data returned to the caller; filled from the SKU fetch when a purchase already
     * exists or from createOrder, and a signed one in init_info skips the number step.
     */
    private SonPurchase mPurchaseDetail;
    private String mPurchaseToken;
    /**
     * Cached results of the last refresh calls; they stay null until refreshValidOtpResponseValue
     * and refreshValidUserOtpResponseValue have run, and the save and restore helpers read them
     * without refreshing.
     */
    private GetValidOtp.ResponseValue validOtpResponseValue;
    private UserGetValidOtp.ResponseValue validUserOtpResponseValue;

    /**
     * Only stores collaborators and the view; nothing is requested until onInitialize is called.
     */
    public CarrierBillingPresenter(BillingContract.ICarrierBillingView view,
                                   UseCaseHandler useCaseHandler,
                                   CheckLogin checkLogin,
                                   CreateOrder mUseCreateOrder,
                                   ConfirmOrderCharkhoone mUseConfirmOrderCharkhoone,
                                   PurchaseConfirmCharkhoone mUsePurchaseConfirmCharkhoone,
                                   ConfirmOrder mUseConfirmOrder,
                                   RegisterResume mUseRegister,
                                   ConfirmResume mUseConfirm,
                                   CheckHasPurchase mUseCheckHasPurchase,
                                   UpdateUserInfo mUseUpdateUserInfo,
                                   FactorEmail mUseFactorEmail,
                                   GetPurchasesBySKU mUseGetPurchasesBySKU,
                                   GetUserInfo mUseGetUserInfo,
                                   GetValidOtp useCaseGetValidOtp,
                                   CreateValidOtp useCaseCreateValidOtp,
                                   UserGetValidOtp useCaseUserGetValidOtp,
                                   UserCreateValidOtp useCaseUserCreateValidOtp
    ) {
        this.mUseCaseHandler = useCaseHandler;
        this.mUseCheckLogin = checkLogin;
        this.mUseCreateOrder = mUseCreateOrder;
        this.mUseConfirmOrderCharkhoone = mUseConfirmOrderCharkhoone;
        this.mUsePurchaseConfirmCharkhoone = mUsePurchaseConfirmCharkhoone;
        this.mUseConfirmOrder = mUseConfirmOrder;
        this.mUseRegister = mUseRegister;
        this.mUseConfirm = mUseConfirm;
        this.mUseCheckHasPurchase = mUseCheckHasPurchase;
        this.mUseUpdateUserInfo = mUseUpdateUserInfo;
        this.mUseFactorEmail = mUseFactorEmail;
        this.mUseGetPurchasesBySKU = mUseGetPurchasesBySKU;
        this.mUseGetUserInfo = mUseGetUserInfo;
        this.mUseCaseGetValidOtp = useCaseGetValidOtp;
        this.mUseCaseCreateValidOtp = useCaseCreateValidOtp;
        this.mUseCaseUserGetValidOtp = useCaseUserGetValidOtp;
        this.mUseCaseUserCreateValidOtp = useCaseUserCreateValidOtp;
        this.view = view;
    }

    /**
     * Accepts any raw value including null; no validation happens here.
     */
    public void setNumber(String number) {
        DebugHelper.d(TAG, "set mNumber = " + number);
        mNumber = number;
    }

    /**
     * Normalises the stored number through StringHelper; formated true gives the display form used
     * for input and for the external flow, false gives the form sent in requests.
     */
    private String getNumber(boolean formated) {
        DebugHelper.d(TAG, "get mNumber = " + mNumber);
        String number = StringHelper.getValidMobileNumber(mNumber, formated);
        DebugHelper.d(TAG, "get valid mNumber = " + number);
        return number;
    }

    /**
     * True only in pay_otp and login_otp, the two states where the input holds a one-time code.
     */
    @Override
    public boolean isConfirmState() {
        boolean is = false;
        switch (mState) {
            case pay_otp:
            case login_otp:
                is = true;
                break;
            default:
                break;
        }
        return is;
    }

    /**
     * Reports the in-loading flag, so callers see true exactly while a request started by this
     * presenter has not called back.
     */
    boolean isLock() {
        return inLoading;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    private void setInLoading(boolean inLoading) {
        this.inLoading = inLoading;
    }

    /**
     * The login check runs synchronously because init_info and every later accept decision read
     * mIsLogin. mState already starts as init_info, so startState sees no change and logs no
     * event; the explicit event below records the initial state.
     */
    @Override
    public void onInitialize() {
        mIsLogin = mUseCaseHandler.executeSync(mUseCheckLogin, new CheckLogin.RequestValues()).isLogin();
        startState(BillingContract.StateEnum.init_info);
        view.getAnalytic().addActionEvent("state", EventModel.ActionEnum.changeState, getLabel());
    }

    /**
     * forceCheck is used by createOrder and register, which set loading and lock input before
     * finding a still-valid stored OTP; clearing both first keeps the restored OTP screen usable.
     */
    private void checkOtpValidation(boolean forceCheck) {
        if (forceCheck) {
            setInLoading(false);
            lockInput(false);
        }
        startAction(BillingContract.ActionEnum.checkValidateOtp);
    }

    private GetValidOtp.ResponseValue getValidOtpResponseValue() {
        return validOtpResponseValue;
    }

    /**
     * Synchronously reloads the stored payment OTP for the current SKU and unformatted number; the
     * stored entry is keyed by both, so changing the number changes what is found.
     */
    private void refreshValidOtpResponseValue() {
        validOtpResponseValue = mUseCaseHandler.executeSync(mUseCaseGetValidOtp, new GetValidOtp.RequestValues(
                view.getSku(),
                getNumber(false)));
    }

    private UserGetValidOtp.ResponseValue getValidUserOtpResponseValue() {
        return validUserOtpResponseValue;
    }

    /**
     * Same as the payment refresh but for the stored login OTP; note the argument order here is
     * number first, then SKU.
     */
    private void refreshValidUserOtpResponseValue() {
        validUserOtpResponseValue = mUseCaseHandler.executeSync(mUseCaseUserGetValidOtp, new UserGetValidOtp.RequestValues(
                getNumber(false), view.getSku()));
    }

    /**
     * Persists a received code together with the order id, creation time, phone and gateway of the
     * cached payment OTP, so a later checkValidateOtp can restore pay_otp with the code prefilled.
     * The cached value must have been refreshed first.
     */
    private void savePaymentOtpCode(String otpCode) {
        mUseCaseHandler.executeSync(mUseCaseCreateValidOtp, new CreateValidOtp.RequestValues(
                view.getSku(),
                getValidOtpResponseValue().getOrderId(),
                otpCode,
                getValidOtpResponseValue().getCreateAt(),
                getValidOtpResponseValue().getPhoneNumber(),
                getValidOtpResponseValue().getGateWay()));
    }

    /**
     * Login counterpart of savePaymentOtpCode; it copies transaction id, creation time, phone and
     * key from the cached user OTP, which must already be loaded.
     */
    private void saveLoginOtpCode(String otpCode) {
        mUseCaseHandler.executeSync(mUseCaseUserCreateValidOtp, new UserCreateValidOtp.RequestValues(
                getValidUserOtpResponseValue().getTransactionId(),
                otpCode,
                getValidUserOtpResponseValue().getCreateAt(),
                getValidUserOtpResponseValue().getPhoneNumber(),
                getValidUserOtpResponseValue().getKey()));
    }

    /**
     * Shows a string resource; the -1 passed by the string variant is the sentinel that selects
     * the message text instead.
     */
    private void showError(int error) {
        showError(null, error);
    }

    private void showError(String error) {
        showError(error, -1);
    }

    /**
     * Routes the error by state: input states show it inline under the field, loading states
     * switch the loading panel to its retry layout first and put the text there, and pay_success
     * shows nothing. In init_info, for example, a failed SKU fetch ends with retry enabled, and
     * retry re-enters init_info.
     */
    private void showError(String message, int error) {
        switch (mState) {
            case pay_otp:
            case login_otp:
            case number:
                if (error == -1) {
                    view.setError(message);
                } else {
                    view.setError(error);
                }
                break;
            case get_info:
            case init_info:
            case charkhoone:
            case charkhooneVerify:
            case charkhooneConfirm:
                loadingError();
                if (error == -1) {
                    view.showLoadingMessage(message);
                } else {
                    view.showLoadingMessage(error);
                }
                break;
            case pay_success:
                break;
            case fail:
                loadingError();
                if (error == -1) {
                    view.showLoadingMessage(message);
                } else {
                    view.showLoadingMessage(error);
                }
                break;
        }
    }

    /**
     * Starts from the SKU's introductory price and replaces it with the introductory price of a
     * gateway whose identifier equals operator; if several match, the last one wins. Example: SKU
     * price "1000", matching gateway price "800" gives "800"; with mOperator still undefine no
     * gateway matches and "1000" is returned.
     */
    private String getPrice(SKUDetail skuDetail, PaymentVariable.OperatorEnum operator) {
        String price = skuDetail == null ? null : skuDetail.getIntroductoryPrice();
        if (skuDetail.getPaymentGateways() != null) {
            for (SKUGateway sp : skuDetail.getPaymentGateways()) {
                if (sp.getIdentifier() == operator && sp.getIntroductoryPrice() != null) {
                    price = sp.getIntroductoryPrice();
                }
            }
        }
        return price;
    }

    /**
     * Central transition table: each action names an outcome and this switch picks the next state
     * or request. Actions not listed change nothing.
     */
    private void startAction(BillingContract.ActionEnum action) {
        switch (action) {
            case changeNumber:
                startState(BillingContract.StateEnum.number);
                break;
            // A stored payment OTP takes priority over a login OTP. A valid payment OTP restores
            // number, order id and operator, then opens the external purchase step when the
            // gateway maps to OperatorEnum.irancell and pay_otp otherwise. A login OTP is restored
            // only when the user is not logged in, and when neither OTP is valid the state is left
            // as it was.
            case checkValidateOtp:
                refreshValidOtpResponseValue();
                refreshValidUserOtpResponseValue();
                if (getValidOtpResponseValue().isValid()) {
                    setNumber(getValidOtpResponseValue().getPhoneNumber());
                    mOrderId = getValidOtpResponseValue().getOrderId();
                    mOperator = PaymentVariable.OperatorEnum.get(getValidOtpResponseValue().getGateWay());
                    startState(mOperator == PaymentVariable.OperatorEnum.irancell ? BillingContract.StateEnum.charkhoone : BillingContract.StateEnum.pay_otp);
                } else if (getValidUserOtpResponseValue().isValid()) {
                    if (!mIsLogin) {
                        setNumber(getValidUserOtpResponseValue().getPhoneNumber());
                        mTransactionId = getValidUserOtpResponseValue().getTransactionId();
                        startState(BillingContract.StateEnum.login_otp);
                    }
                }
                break;
            case confirmOrder:
                startState(BillingContract.StateEnum.get_info);
                break;
            // After an order is created, only charkhooneVerify moves on here, to charkhooneConfirm
            // when an order id came back and to get_info otherwise. The OTP re-check is posted to
            // the current looper so it runs after this callback returns; it is what opens pay_otp
            // when a valid stored payment OTP is found.
            case createOrder:
                if (mState == BillingContract.StateEnum.charkhooneVerify) {
                    startState(mOrderId != null ? BillingContract.StateEnum.charkhooneConfirm : BillingContract.StateEnum.get_info);
                }
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        checkOtpValidation(false);
                    }
                });
                break;
            // First fetch in init_info: an existing signed purchase skips straight to get_info.
            // Otherwise stored OTPs are checked, which may already have moved the state. If the
            // state is still init_info the number screen opens; if this fetch was the one getInfo
            // started in get_info, the flow ends in pay_success.
            case getSkuInfo:
                if (mState == BillingContract.StateEnum.init_info) {
                    if (mPurchaseDetail != null && mPurchaseDetail.getSignature() != null) {
                        startState(BillingContract.StateEnum.get_info);
                        break;
                    }
                }
                checkOtpValidation(false);
                if (mState == BillingContract.StateEnum.init_info) {
                    startState(BillingContract.StateEnum.number);
                } else if (mState == BillingContract.StateEnum.get_info) {
                    startState(BillingContract.StateEnum.pay_success);
                }
                break;
            // When the external flow fails or is cancelled, an editable phone returns the user to
            // the number screen, otherwise the screen closes and returns a result.
            case cancelLunchPurchaseIrancell:
                if (view.getPhoneEditable()) {
                    startState(BillingContract.StateEnum.number);
                } else {
                    view.finishAndReturn();
                }
                break;
            case successLunchPurchaseIrancell:
                startState(BillingContract.StateEnum.charkhooneConfirm);
                break;
            // Entering login_otp after registration depends on the OTP re-check finding a valid
            // stored login OTP for this number.
            case registerSuccess:
                checkOtpValidation(false);
                break;
            case verifyUserSuccess:
                startState(BillingContract.StateEnum.get_info);
                break;
            // The number already owns the SKU: in the carrier verify step the external purchase is
            // confirmed directly, otherwise the user must log in by OTP through register.
            case checkHasSkuSuccessConfirm:
                if (mState == BillingContract.StateEnum.charkhooneVerify) {
                    confirmPurchaseCharkhoone();
                } else {
                    register();
                }
                break;
            case checkHasSkuSuccessCreate:
                createOrder();
                break;
        }
    }

    /**
     * mPreState is overwritten on every call, even when the state does not change, so re-entering
     * a state (as retry does) leaves both equal and logs no analytics event. Error and loading
     * panel are cleared before the per-state setup, and several states immediately start their
     * request.
     */
    private void startState(BillingContract.StateEnum state) {
        mPreState = mState;
        mState = state;
        if (state != mPreState) {
            view.getAnalytic().addActionEvent("state", EventModel.ActionEnum.changeState, getLabel());
        }
        view.clearError();
        loadingClear();
        switch (state) {
            // Falls back to the phone supplied by the view only when no valid number is stored
            // yet, so a number restored earlier is kept.
            case init_info:
                view.showResend(false);
                loadingWaite();
                if (getNumber(false) == null) {
                    setNumber(view.getPhone());
                }
                getSkuInfo();
                break;
            // Needs mSkuDetail, so this state is only reached after a successful SKU fetch.
            case number:
                lockInput(false);
                lockRetry(true);
                view.showPriceInfo(false);
                view.clearError();
                view.fillInfo(
                        mSkuDetail.getTitle(),
                        mSkuDetail.getApplication_title(),
                        mSkuDetail.getType(),
                        mSkuDetail.getRenewable(),
                        getPrice(mSkuDetail, mOperator),
                        mSkuDetail.getIntroductory_price_period());
                view.setAcceptTitle("ادامه");
                view.focusInput();
                // Fourteen characters fits the longest accepted form, "0098" plus ten digits such
                // as "00989123456789".
                view.setInputMax(14);
                view.setInputHint("09123456789");
                view.setInputTitleHint(getNumberHint(mSkuDetail));
                view.showNumberInfo(false, null);
                view.showDialog(true);
                view.showLoading(false);
                view.stopTimer();
                view.showResend(false);
                view.setInput(getNumber(true));
                if (view.getPhone() != null) {
                    view.enableInput(view.getPhoneEditable());
                }
                // With a preset, non-editable phone that passes validInput (which also sets the
                // operator and number), accept fires automatically and the user never sees this
                // step as an input.
                if (view.getPhone() != null && !view.getPhoneEditable() && validInput(view.getPhone())) {
                    onAccept();
                }
                break;
            // The timer shows what is left of a 300-unit lifetime counted from the stored OTP's
            // creation time; example: created 120 units ago, the timer starts at 180. Without a
            // valid stored OTP the full 300 is used.
            case pay_otp:
                DebugHelper.d(TAG, getValidOtpResponseValue().toString());
                if (getValidOtpResponseValue().isValid()) {
                    int timeOut = 300;
                    int elapsed = (int) Math.abs(getValidOtpResponseValue().getCreateAt() - TimeHelper.getCurrentTimeStamp());
                    view.startTimer(timeOut - elapsed);
                } else {
                    view.startTimer(300);
                }
                view.showResend(false);
                view.clearError();
                view.showPriceInfo(true);
                view.fillInfo(
                        mSkuDetail.getTitle(),
                        mSkuDetail.getApplication_title(),
                        mSkuDetail.getType(),
                        mSkuDetail.getRenewable(),
                        getPrice(mSkuDetail, mOperator),
                        mSkuDetail.getIntroductory_price_period());
                // The accept title depends on whether the SKU is in-app or a subscription.
                if (view.getType() == PaymentVariable.SKUTypeEnum.inApp) {
                    view.setAcceptTitle("تکمیل خرید");
                } else {
                    view.setAcceptTitle("تکمیل عضویت");
                }
                // Four characters matches the four-digit code rule in validInput and the pattern
                // from getSmsPattern.
                view.setInputMax(4);
                view.setInputTitleHint(null);
                view.showNumberInfo(true, getNumber(true));
                view.setInputHint("رمز یکبار مصرف را وارد کنید");
                view.showDialog(true);
                view.showLoading(false);
                // Prefills the code from the stored OTP so reopening the screen does not require
                // another SMS.
                if (getValidOtpResponseValue().isValid()) {
                    view.setInput(getValidOtpResponseValue().getOtpCode());
                } else {
                    view.setInput(null);
                }
                view.enableInput(true);
                break;
            // The dialog is hidden because the external purchase flow takes over the screen; its
            // result comes back through the listener in lunchPurchaseIrancell.
            case charkhoone:
                view.stopTimer();
                view.showResend(false);
                view.showDialog(false);
                view.showLoading(false);
                lunchPurchaseIrancell();
                break;
            // charKhoonePay either creates the order or first checks ownership, depending on the
            // login flag.
            case charkhooneVerify:
                view.stopTimer();
                view.showResend(false);
                loadingWaite();
                view.showDialog(true);
                view.showLoading(true);
                charKhoonePay();
                break;
            // Sends the external purchase to the server; success leads to get_info via the
            // confirmOrder action.
            case charkhooneConfirm:
                view.stopTimer();
                view.showResend(false);
                view.showDialog(true);
                view.showLoading(true);
                loadingWaite();
                confirmOrderCharkhoone();
                break;
            // getInfo loads the user info and then fetches the SKU again; that second fetch
            // finishes in pay_success.
            case get_info:
                view.stopTimer();
                view.showResend(false);
                view.clearError();
                loadingWaite();
                view.showDialog(true);
                view.showLoading(true);
                getInfo();
                break;
            case pay_success:
                view.stopTimer();
                view.clearError();
                // Arriving from login_otp means the purchase already existed for this number, so
                // the owned layout is shown instead of the success layout.
                if (mPreState == BillingContract.StateEnum.login_otp) {
                    loadingOwned();
                } else
                    loadingSuccess();
                break;
            case fail:
                view.stopTimer();
                view.showResend(false);
                break;
            // Same layout as pay_otp, but the login code lifetime is 60 units and the price block
            // stays hidden.
            case login_otp:
                if (getValidUserOtpResponseValue().isValid()) {
                    int timeOut = 60;
                    int elapsed = (int) Math.abs(getValidUserOtpResponseValue().getCreateAt() - TimeHelper.getCurrentTimeStamp());
                    view.startTimer(timeOut - elapsed);
                } else {
                    view.startTimer(60);
                }
                view.showResend(false);
                view.showPriceInfo(false);
                view.clearError();
                view.fillInfo(
                        mSkuDetail.getTitle(),
                        mSkuDetail.getApplication_title(),
                        mSkuDetail.getType(),
                        mSkuDetail.getRenewable(),
                        getPrice(mSkuDetail, mOperator),
                        mSkuDetail.getIntroductory_price_period());
                view.setAcceptTitle("ورود");
                view.setInputMax(4);
                view.setInputTitleHint(null);
                view.showNumberInfo(true, getNumber(true));
                view.setInputHint("رمز یکبار مصرف را وارد کنید");
                view.showDialog(true);
                view.showLoading(false);
                if (getValidUserOtpResponseValue().isValid()) {
                    view.setInput(getValidUserOtpResponseValue().getOtpCode());
                } else {
                    view.setInput(null);
                }
                view.enableInput(true);
                break;
        }
        DebugHelper.e(TAG, "startState : " + mState.name());
    }

    /**
     * Puts the loading panel into its waiting layout: progress visible, retry hidden and disabled.
     */
    private void loadingWaite() {
        view.enableRetry(false);
        view.showLoadingProgress(true);
        view.showLoadingRetry(false);
        view.showLoadingMessage("لطفا شکیبا باشید.");
        view.setRetryTitle("تلاش مجدد");
    }

    /**
     * Resets the loading panel completely; startState calls this before configuring every state.
     */
    private void loadingClear() {
        view.enableRetry(false);
        view.showLoadingProgress(false);
        view.showLoadingRetry(false);
        view.showLoadingMessage(null);
        view.setRetryTitle(null);
    }

    /**
     * Error layout with retry enabled; showError fills in the message afterwards.
     */
    private void loadingError() {
        view.enableRetry(true);
        view.setLoadingRetryErrorIcon();
        view.showLoadingProgress(false);
        view.showLoadingRetry(true);
        view.showLoadingMessage(null);
        view.setRetryTitle("تلاش مجدد");
    }

    /**
     * Final layout; its retry button is relabelled so that retry in pay_success closes the screen.
     */
    private void loadingSuccess() {
        view.enableRetry(true);
        view.showLoadingProgress(false);
        view.setLoadingRetrySuccessIcon();
        view.showLoadingRetry(true);
        view.showLoadingMessage("عضویت شما با\u200cموفقیت انجام شد.");
        view.setRetryTitle("بازگشت به اپ");
    }

    /**
     * Same final layout but with the owned icon and message, used when pay_success follows
     * login_otp.
     */
    private void loadingOwned() {
        view.enableRetry(true);
        view.setLoadingRetryOwnedIcon();
        view.showLoadingProgress(false);
        view.showLoadingRetry(true);
        view.showLoadingMessage("شما مالک محصول هستید.");
        view.setRetryTitle("بازگشت به اپ");
    }

    private void loadingFail() {
        view.enableRetry(true);
        view.setLoadingRetryOwnedIcon();
        view.showLoadingProgress(false);
        view.showLoadingRetry(true);
        view.showLoadingMessage("خرید شما با\u200cموفقیت انجام شد.");
        view.setRetryTitle("بازگشت به اپ");
    }

    /**
     * Accept in the number step: a logged-in user creates the order immediately; otherwise
     * checkHasSku first decides between creating an order, logging in, or rejecting a number that
     * does not own an existing purchase.
     */
    @Override
    public void onAccept() {
        switch (mState) {
            case pay_otp:
                confirmOrder();
                break;
            case number:
                if (mIsLogin) {
                    createOrder();
                } else {
                    checkHasSku();
                }
                break;
            case login_otp:
                verifyUser();
                break;
        }
    }

    /**
     * Also serves resendOtp, so in the code states it requests a new code: pay_otp recreates the
     * order and login_otp registers again, and both reuse a stored OTP if it is still valid.
     * Loading states re-enter themselves to repeat their request, and pay_success closes the
     * screen.
     */
    private void retry() {
        switch (mState) {
            case pay_otp:
                createOrder();
                break;
            case login_otp:
                register();
                break;
            case init_info:
                startState(BillingContract.StateEnum.init_info);
                break;
            case charkhooneVerify:
                startState(BillingContract.StateEnum.charkhooneVerify);
                break;
            case charkhooneConfirm:
                startState(BillingContract.StateEnum.charkhooneConfirm);
                break;
            case get_info:
                startState(BillingContract.StateEnum.get_info);
                break;
            case pay_success:
                view.finishAndReturn();
                break;
        }
    }

    /**
     * Logged-in users read their stored user info synchronously and go straight to the second SKU
     * fetch. Users who just confirmed an order or a login have a token from that response and
     * fetch the info with it. With neither, nothing is requested and the waiting panel stays.
     */
    private void getInfo() {
        if (mIsLogin) {
            SonUserInfo userInfo = mUseCaseHandler.executeSync(mUseGetUserInfo, new GetUserInfo.RequestValues(true)).getUserInfo();
            mUserToken = userInfo.getUserToken();
            mUserInfo = userInfo.getUserInfo();
            getSkuInfo();
        } else if (!mIsLogin && mUserToken != null) {
            getUserInfo();
        }
    }

    /**
     * Async user-info fetch by token; success stores the user info and token, then refetches the
     * SKU to reach pay_success.
     */
    private void getUserInfo() {
        setInLoading(true);
        mUseCaseHandler.execute(mUseGetUserInfo, new GetUserInfo.RequestValues(mUserToken),
                new UseCase.UseCaseCallback<GetUserInfo.ResponseValue, GetUserInfo.ResponseError>() {
                    @Override
                    public void onSuccess(GetUserInfo.ResponseValue response) {
                        setInLoading(false);
                        mUserInfo = response.getUserInfo().getUserInfo();
                        mUserToken = response.getUserInfo().getUserToken();
                        getSkuInfo();
                    }

                    @Override
                    public void onError(GetUserInfo.ResponseError errorResponse) {
                        setInLoading(false);
                        showError(errorResponse.getMessage());
                    }
                });
    }

    /**
     * Sends the order id, the entered code and the SKU. Success stores both tokens and moves to
     * get_info. On error code 3010 the createOrder action runs before the error is shown.
     */
    private void confirmOrder() {
        setInLoading(true);
        lockInput(true);
        mUseCaseHandler.execute(mUseConfirmOrder, new ConfirmOrder.RequestValues(mOrderId, mVerifyCode, "", view.getSku()),
                new UseCase.UseCaseCallback<ConfirmOrder.ResponseValue, ConfirmOrder.ResponseError>() {
                    @Override
                    public void onSuccess(ConfirmOrder.ResponseValue response) {
                        setInLoading(false);
                        mPurchaseToken = response.getPurchase_token();
                        mUserToken = response.getUser_token();
                        lockInput(false);
                        startAction(BillingContract.ActionEnum.confirmOrder);
                    }

                    @Override
                    public void onError(ConfirmOrder.ResponseError errorResponse) {
                        if (errorResponse.getCode() == 3010) {
                            startAction(BillingContract.ActionEnum.createOrder);
                        }
                        setInLoading(false);
                        lockInput(false);
                        showError(errorResponse.getMessage());
                    }
                });
    }

    /**
     * Confirms the login code with the transaction id and unformatted number; the returned token
     * lets getInfo fetch the user info in the next state.
     */
    private void verifyUser() {
        setInLoading(true);
        lockInput(true);
        mUseCaseHandler.execute(mUseConfirm,
                new ConfirmResume.RequestValues(mTransactionId, mVerifyCode, getNumber(false)),
                new UseCase.UseCaseCallback<ConfirmResume.ResponseValue, ConfirmResume.ResponseError>() {
                    @Override
                    public void onSuccess(ConfirmResume.ResponseValue response) {
                        setInLoading(false);
                        mUserToken = response.getToken();
                        lockInput(false);
                        startAction(BillingContract.ActionEnum.verifyUserSuccess);
                    }

                    @Override
                    public void onError(ConfirmResume.ResponseError errorResponse) {
                        setInLoading(false);
                        lockInput(false);
                        showError(errorResponse.getMessage());
                    }
                });
    }

    /**
     * Fetches SKU details for the view's SKU and type. A type mismatch shows a type-specific error
     * and stops. Otherwise an existing purchase is copied as JSON with its signature into
     * mPurchaseDetail, and the getSkuInfo action picks the next state. A not-found HTTP error gets
     * its own message.
     */
    private void getSkuInfo() {
        setInLoading(true);
        lockInput(true);
        lockRetry(true);
        mUseCaseHandler.execute(mUseGetPurchasesBySKU,
                new GetPurchasesBySKU.RequestValues(view.getSku(), view.getType()), new UseCase.UseCaseCallback<GetPurchasesBySKU.ResponseValue, GetPurchasesBySKU.ResponseError>() {
                    @Override
                    public void onSuccess(GetPurchasesBySKU.ResponseValue response) {
                        setInLoading(false);
                        lockInput(false);
                        lockRetry(false);
                        mSkuDetail = response.getSKUDetail();
                        if (mSkuDetail.getType() != view.getType()) {
                            setInLoading(false);
                            lockInput(false);
                            lockRetry(false);
                            if (view.getType() == PaymentVariable.SKUTypeEnum.subs) {
                                showError(R.string.sku_sub_wrong);
                            } else {
                                showError(R.string.sku_inapp_wrong);
                            }
                        } else {
                            if (mSkuDetail != null && mSkuDetail.getPurchase() != null) {
                                mPurchaseDetail = new SonPurchase();
                                mPurchaseDetail.setPurchase(String.format(mSkuDetail.getPurchase().toJson()));
                                mPurchaseDetail.setSignature(mSkuDetail.getSignature());
                            }
                            startAction(BillingContract.ActionEnum.getSkuInfo);
                        }
                    }

                    @Override
                    public void onError(GetPurchasesBySKU.ResponseError errorResponse) {
                        Log.d(TAG, "onError: " + errorResponse.getMessage());
                        setInLoading(false);
                        lockInput(false);
                        lockRetry(false);
                        if (ErrorHandler.getHttpError(errorResponse.getCode()) == ErrorHandler.HttpError.httpResponseClientErrorNotFound) {
                            showError(R.string.payment_info_notfound_message);
                        } else {
                            showError(errorResponse.getMessage());
                        }
                    }
                });
    }

    /**
     * Asks whether the SKU was already bought with this number on the current operator. Exists and
     * owned leads to the confirm path, exists for another number shows the ownership error and
     * reopens the input, and not existing leads to order creation.
     */
    private void checkHasSku() {
        setInLoading(true);
        lockInput(true);
        mUseCaseHandler.execute(mUseCheckHasPurchase,
                new CheckHasPurchase.RequestValues(view.getSku(), getNumber(false), mOperator.getValue()),
                new UseCase.UseCaseCallback<CheckHasPurchase.ResponseValue, CheckHasPurchase.ResponseError>() {
                    @Override
                    public void onSuccess(CheckHasPurchase.ResponseValue response) {
                        setInLoading(false);
                        if (response.isPurchaseExists() && response.isPurchaseOwner()) {
                            startAction(BillingContract.ActionEnum.checkHasSkuSuccessConfirm);
                        } else if (response.isPurchaseExists() == false && response.isPurchaseOwner() == false) {
                            startAction(BillingContract.ActionEnum.checkHasSkuSuccessCreate);
                        }
                        // purchased by another mobile number
                        if (response.isPurchaseExists() && !response.isPurchaseOwner()) {
                            lockInput(false);
                            showError(R.string.zenvadex_httpResponse_invalid_order_ownership_problem);
                        }
                    }

                    @Override
                    public void onError(CheckHasPurchase.ResponseError errorResponse) {
                        setInLoading(false);
                        lockInput(false);
                        showError(errorResponse.getMessage());
                    }
                });
    }

    /**
     * Refreshes the stored login OTP first: a still-valid one is restored without requesting a new
     * SMS. Otherwise the register call sends the number and SKU, stores the returned transaction
     * id, and re-checks stored OTPs to enter login_otp.
     */
    private void register() {
        refreshValidUserOtpResponseValue();
        setInLoading(true);
        lockInput(true);
        if (getValidUserOtpResponseValue().isValid()) {
            checkOtpValidation(true);
            DebugHelper.d(TAG, "valid user otp");
        } else {
            mUseCaseHandler.execute(
                    mUseRegister,
                    new RegisterResume.RequestValues(getNumber(false), view.getSku()),
                    new UseCase.UseCaseCallback<RegisterResume.ResponseValue, RegisterResume.ResponseError>() {
                        @Override
                        public void onSuccess(RegisterResume.ResponseValue response) {
                            DebugHelper.d(TAG, response.getTransactionId());
                            setInLoading(false);
                            lockInput(false);
                            mTransactionId = response.getTransactionId();
                            startAction(BillingContract.ActionEnum.registerSuccess);
                            DebugHelper.d(TAG, "invalid user otp");
                        }

                        @Override
                        public void onError(RegisterResume.ResponseError errorResponse) {
                            setInLoading(false);
                            lockInput(false);
                            showError(errorResponse.getMessage());
                        }
                    });
        }
    }

    /**
     * Confirms an order created for the carrier path, sending the order id with the external
     * purchase; success stores both tokens and goes to get_info.
     */
    private void confirmOrderCharkhoone() {
        setInLoading(true);
        lockRetry(true);
        mUseCaseHandler.execute(mUseConfirmOrderCharkhoone, new ConfirmOrderCharkhoone.RequestValues(mOrderId, mCharkhonePurchase, view.getSku()),
                new UseCase.UseCaseCallback<ConfirmOrderCharkhoone.ResponseValue, ConfirmOrderCharkhoone.ResponseError>() {
                    @Override
                    public void onSuccess(ConfirmOrderCharkhoone.ResponseValue response) {
                        setInLoading(false);
                        mPurchaseToken = response.getPurchase_token();
                        mUserToken = response.getUser_token();
                        lockRetry(false);
                        startAction(BillingContract.ActionEnum.confirmOrder);
                    }

                    @Override
                    public void onError(ConfirmOrderCharkhoone.ResponseError errorResponse) {
                        setInLoading(false);
                        lockRetry(false);
                        showError(errorResponse.getMessage());
                    }
                });
    }

    /**
     * Used when the number already owns the SKU, so no order id is sent; the gateway value is
     * always the OperatorEnum.irancell value.
     */
    private void confirmPurchaseCharkhoone() {
        setInLoading(true);
        lockRetry(true);
        mUseCaseHandler.execute(mUsePurchaseConfirmCharkhoone,
                new PurchaseConfirmCharkhoone.RequestValues(view.getSku(), PaymentVariable.OperatorEnum.irancell.getValue(), mCharkhonePurchase),
                new UseCase.UseCaseCallback<PurchaseConfirmCharkhoone.ResponseValue, PurchaseConfirmCharkhoone.ResponseError>() {
                    @Override
                    public void onSuccess(PurchaseConfirmCharkhoone.ResponseValue response) {
                        setInLoading(false);
                        mPurchaseToken = response.getPurchaseToken();
                        mUserToken = response.getUserToken();
                        lockRetry(false);
                        startAction(BillingContract.ActionEnum.confirmOrder);
                    }

                    @Override
                    public void onError(PurchaseConfirmCharkhoone.ResponseError errorResponse) {
                        setInLoading(false);
                        lockRetry(false);
                        showError(errorResponse.getMessage());
                    }
                });
    }

    /**
     * Unlocking does not reopen the field in the number step when the phone is fixed by the
     * caller, so a preset number stays read-only.
     */
    private void lockInput(boolean lock) {
        if (lock) {
            view.enableInput(false);
            view.enableAccept(false);
            view.loadingAccept(true);
        } else {
            if (mState == BillingContract.StateEnum.number && !view.getPhoneEditable()) {
                view.enableInput(false);
            } else {
                view.enableInput(true);
            }
            view.loadingAccept(false);
            view.enableAccept(true);
        }
    }

    private void lockRetry(boolean lock) {
        view.enableRetry(!lock);
    }

    /**
     * Refreshes the stored payment OTP first: a still-valid one restores pay_otp with its order
     * instead of creating a new order. Otherwise the order is created with SKU, payload, number
     * and operator; its id and purchase detail are stored before the createOrder action runs.
     */
    private void createOrder() {
        refreshValidOtpResponseValue();
        setInLoading(true);
        lockInput(true);
        if (getValidOtpResponseValue().isValid()) {
            checkOtpValidation(true);
        } else {
            mUseCaseHandler.execute(mUseCreateOrder,
                    new CreateOrder.RequestValues(view.getSku(), view.getDeveloperPayload(), getNumber(false), mOperator.getValue()),
                    new UseCase.UseCaseCallback<CreateOrder.ResponseValue, CreateOrder.ResponseError>() {
                        @Override
                        public void onSuccess(CreateOrder.ResponseValue response) {
                            setInLoading(false);
                            mOrderId = response.getOrderId();
                            lockInput(false);
                            mPurchaseDetail = response.getPurchaseDetail();
                            startAction(BillingContract.ActionEnum.createOrder);
                        }

                        @Override
                        public void onError(CreateOrder.ResponseError errorResponse) {
                            setInLoading(false);
                            lockInput(false);
                            showError(errorResponse.getMessage());
                        }
                    });
        }
    }

    /**
     * Same branch as onAccept in the number step, used for the carrier verify state.
     */
    private void charKhoonePay() {
        if (mIsLogin) {
            createOrder();
        } else {
            checkHasSku();
        }
    }

    /**
     * With gateways configured, each configured GatewayEnum keeps the SKU gateways with the one
     * OperatorEnum constant it is paired with here, in config order; other gateways are dropped.
     * Without configured gateways every SKU gateway is kept. Example: config [irancell] with SKU
     * gateways [hamvas, irancell] keeps only the irancell entry. The count is stored in
     * operatorCount.
     */
    private List<SKUGateway> filterActiveGateWay(SKUDetail skuDetail) {
        List<SKUGateway> operatorEnums = new ArrayList<>();
        List<Payment.GatewayEnum> gateways = Config.getInstance().getGateways();
        if (gateways != null && gateways.size() > 0) {
            if (skuDetail != null) {
                for (Payment.GatewayEnum ge : gateways) {
                    for (SKUGateway ro : skuDetail.getPaymentGateways()) {
                        if (ge == Payment.GatewayEnum.mci && ro.getIdentifier() == PaymentVariable.OperatorEnum.hamvas) {
                            operatorEnums.add(ro);
                        } else if (ge == Payment.GatewayEnum.irancell && ro.getIdentifier() == PaymentVariable.OperatorEnum.irancell) {
                            operatorEnums.add(ro);
                        }
                    }
                }
            }
        } else if (skuDetail != null && skuDetail.getPaymentGateways() != null) {
            operatorEnums.addAll(skuDetail.getPaymentGateways());
        }
        operatorCount = operatorEnums.size();
        return operatorEnums;
    }

    /**
     * Success needs purchase detail, user info and token together; any missing piece produces a
     * cancelled result with response code -1005. The first "Bearer " prefix is removed from the
     * token before it is returned, so "Bearer abc" becomes "abc".
     */
    private void setResultAndReturn() {
        Intent intent = new Intent();
        if (mPurchaseDetail != null && mUserInfo != null && mUserToken != null) {
            if (mUserToken.contains("Bearer ")) {
                mUserToken = mUserToken.replaceFirst("Bearer ", "");
            }
            intent.putExtra("RESPONSE_CODE", 0);
            intent.putExtra("INAPP_PURCHASE_DATA", mPurchaseDetail.getPurchase());
            intent.putExtra("INAPP_DATA_SIGNATURE", mPurchaseDetail.getSignature());
            intent.putExtra("INAPP_DATA_USER_TOKEN", mUserToken);
            intent.putExtra("INAPP_DATA_USER_INFO", mUserInfo.toJson());
            setAnalyticSuccess();
            view.setResult(Activity.RESULT_OK, intent);
        } else {
            intent.putExtra("RESPONSE_CODE", -1005);
            view.setResult(Activity.RESULT_CANCELED, intent);
            setAnalyticCancel();
        }
    }

    private void setAnalyticSuccess() {
        view.getAnalytic().addActionEvent("paySuccess", EventModel.ActionEnum.action, getLabel(), false);
    }

    private void setAnalyticCancel() {
        view.getAnalytic().addActionEvent("payCancel", EventModel.ActionEnum.action, getLabel(), false);
    }

    /**
     * Always consumes the back press. A fixed phone asks before closing; in the code states an
     * editable phone asks before returning to the number step; otherwise the screen closes. While
     * a request is loading nothing happens.
     */
    @Override
    public boolean onBackPressed() {
        if (!view.getPhoneEditable()) {
            if (!isLock()) {
                view.getAnalytic().addActionEvent("notEditableOnBack.showConfirmDialog", EventModel.ActionEnum.action, getLabel());
                view.showConfirmDialog(new ConfirmDialog.OnResaultListener() {
                    @Override
                    public void onAccept() {
                        view.getAnalytic().addActionEvent("notEditableOnBack.showConfirmDialog.onAccept", EventModel.ActionEnum.action, getLabel());
                        view.finishAndReturn();
                    }

                    @Override
                    public void onCancel() {
                        view.getAnalytic().addActionEvent("notEditableOnBack.showConfirmDialog.onCancel", EventModel.ActionEnum.action, getLabel());
                    }
                });
            }
            return true;
        } else {
            switch (mState) {
                case pay_otp:
                case login_otp:
                    if (!isLock()) {
                        view.getAnalytic().addActionEvent("editableOnBack.showConfirmNumberChangeDialog", EventModel.ActionEnum.action, getLabel());
                        view.showConfirmNumberChangeDialog(new ConfirmDialog.OnResaultListener() {
                            @Override
                            public void onAccept() {
                                view.getAnalytic().addActionEvent("editableOnBack.showConfirmNumberChangeDialog.onAccept", EventModel.ActionEnum.action, getLabel());
                                view.getAnalytic().addActionEvent("onBackToNumber", EventModel.ActionEnum.action, getLabel());
                                startAction(BillingContract.ActionEnum.changeNumber);
                            }

                            @Override
                            public void onCancel() {
                                view.getAnalytic().addActionEvent("editableOnBack.showConfirmNumberChangeDialog.onCancel", EventModel.ActionEnum.action, getLabel());
                            }
                        });
                    }
                    return true;
                default:
                    if (!isLock()) {
                        view.getAnalytic().addActionEvent("onBackPressed", EventModel.ActionEnum.action, getLabel());
                        view.finishAndReturn();
                    }
                    return true;
            }
        }
    }

    /**
     * Refuses to finish while a request is loading; otherwise it sets the result and reports true.
     */
    @Override
    public boolean finish() {
        if (!isLock()) {
            setResultAndReturn();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the analytics label from the operator and state, for example
     * "billing.<operator>.number".
     */
    @Override
    public String getLabel() {
        return "billing." + mOperator + "." + mState.name();
    }

    /**
     * An SMS whose full text equals the SKU price is ignored, so a price "5000" and SMS "5000" are
     * not taken as a code. In the code states the text fills the input and is saved with the
     * stored OTP so reopening restores it; it is not submitted automatically.
     */
    @Override
    public void reciveSMS(String sms) {
        if (mSkuDetail != null) {
            if (("" + mSkuDetail.getPrice()).compareTo(sms) == 0) {
                return;
            }
        }
        if (mState == BillingContract.StateEnum.pay_otp || mState == BillingContract.StateEnum.login_otp) {
            view.getAnalytic().addActionEvent("receiveSMS", EventModel.ActionEnum.action, getLabel());
            view.setInput(sms);
            view.animateReceiveOTP();
            if (mState == BillingContract.StateEnum.pay_otp) {
                savePaymentOtpCode(sms);
            } else if (mState == BillingContract.StateEnum.login_otp) {
                saveLoginOtpCode(sms);
            }
        }
    }

    /**
     * Validates input and also updates state: a valid number sets mNumber and mOperator, and a
     * valid code sets mVerifyCode. Accept is enabled exactly when it returns true, and other
     * states always return false.
     */
    @Override
    public boolean validInput(String input) {
        switch (mState) {
            case number:
                // The base pattern accepts an optional 0, +98, 98 or 0098 prefix followed by 9 and
                // nine digits, so "09123456789" and "+989123456789" pass. The number must also
                // match some gateway's phone pattern, and the last matching gateway sets the
                // operator.
                if (input.matches("^(0|\\+98|98|0098)?9[0-9]{2}[0-9]{7}$")) {
                    boolean is = false;
                    SKUGateway current = null;
                    for (SKUGateway gateway : filterActiveGateWay(mSkuDetail)) {
                        if (gateway.getPhonePattern() != null) {

                            if (input.matches(gateway.getPhonePattern())) {
                                is = true;
                                current = gateway;
                            }
                        }
                    }
                    // In developer debug mode any number passing the base pattern is accepted with
                    // the sandbox operator, even if no gateway pattern matched.
                    if (Config.getInstance().isDeveloperDebugMode()) {
                        mOperator = PaymentVariable.OperatorEnum.sandbox;
                        view.setAcceptTitle("ادامه");
                        view.enableAccept(true);
                        DebugHelper.d(TAG, "number : " + input);
                        setNumber(input);
                        view.getAnalytic().addActionEvent("detectNumber", EventModel.ActionEnum.action, getLabel());
                        return true;
                    }
                    if (is == true && current != null) {
                        mOperator = current.getIdentifier();
                        view.setAcceptTitle("ادامه");
                        view.enableAccept(true);
                        DebugHelper.d(TAG, "number : " + input);
                        setNumber(input);
                        view.getAnalytic().addActionEvent("detectNumber", EventModel.ActionEnum.action, getLabel());
                        return true;
                    } else {
                        phoneWrong(true);
                    }
                }
                // Reached for every rejected number: these prefix and length checks only decide
                // whether phoneWrong is told the input is wrong or merely incomplete. Example:
                // "0912" is shorter than 11 and still being typed, while "08123456789" reaches 11
                // and is wrong. In every case the number is cleared and accept disabled.
                if (
                        (input.startsWith("+") && input.length() == 1) ||
                                (input.startsWith("+9") && input.length() == 2) ||
                                (input.startsWith("00") && input.length() == 2) ||
                                (input.startsWith("009") && input.length() == 3) ||
                                (input.length() == 0)

                        ) {
                    DebugHelper.d(TAG, "wrong : " + BillingContract.StateEnum.number);
                    phoneWrong(false);
                } else if (input.startsWith("+98")) {
                    if (input.length() >= 13) {
                        phoneWrong(true);
                    }
                } else if (input.startsWith("0098")) {
                    if (input.length() >= 14) {
                        phoneWrong(true);
                    }
                } else if (input.startsWith("98")) {
                    if (input.length() >= 12) {
                        phoneWrong(true);
                    }
                } else if (input.startsWith("9")) {
                    if (input.length() >= 10) {
                        phoneWrong(true);
                    }
                } else if (input.startsWith("0")) {
                    if (input.length() >= 11) {
                        phoneWrong(true);
                    }
                } else {
                    phoneWrong(false);
                }
                setNumber(null);
                view.enableAccept(false);
                return false;
            case pay_otp:
            case login_otp:
                // Because matches must cover the whole input, only exactly four digits pass; "123"
                // and "12345" are rejected.
                if (input.matches("(?:\\d{4})$")) {
                    mVerifyCode = input;
                    view.enableAccept(true);
                    return true;
                } else {
                    view.enableAccept(false);
                    return false;
                }
            default:
                return false;
        }
    }

    @Override
    public void onRetry() {
        retry();
    }

    /**
     * Only an editable phone can be changed, and only after the user confirms the dialog.
     */
    @Override
    public void changeNumber() {
        if (view.getPhoneEditable()) {
            view.getAnalytic().addActionEvent("changeNumber.showConfirmNumberChangeDialog", EventModel.ActionEnum.action, getLabel());
            view.showConfirmNumberChangeDialog(new ConfirmDialog.OnResaultListener() {
                @Override
                public void onAccept() {
                    view.getAnalytic().addActionEvent("changeNumber.showConfirmNumberChangeDialog.onAccept", EventModel.ActionEnum.action, getLabel());
                    startAction(BillingContract.ActionEnum.changeNumber);
                }

                @Override
                public void onCancel() {
                    view.getAnalytic().addActionEvent("changeNumber.showConfirmNumberChangeDialog.onCancel", EventModel.ActionEnum.action, getLabel());
                }
            });
        }
    }

    @Override
    public void resendOtp() {
        retry();
    }

    /**
     * The resend option appears only when the timer ends in one of the code states; pressing it
     * goes through retry.
     */
    @Override
    public void onTimerStop() {
        if (mState == BillingContract.StateEnum.login_otp || mState == BillingContract.StateEnum.pay_otp) {
            view.showResend(true);
        }
    }

    /**
     * The parameter is whatever the user submitted, a number or a code; it only goes through
     * onAccept if validInput, which also stores it, accepts it.
     */
    @Override
    public void acceptAction(String mVerifyCode) {
        switch (mState) {
            case number:
            case pay_otp:
            case login_otp:
                if (validInput(mVerifyCode)) {
                    onAccept();
                }
                break;
        }
    }

    @Override
    public void onStart() {

    }

    /**
     * Takes the SKU id of the last gateway with the OperatorEnum.irancell identifier; without one,
     * an error is shown and no flow is launched. The flow gets that id, the SKU type string, the
     * formatted number and the payload. Success stores the returned purchase and moves to
     * charkhooneConfirm; failure or cancel goes through cancelLunchPurchaseIrancell.
     */
    private void lunchPurchaseIrancell() {
        view.getAnalytic().addActionEvent("lunchPurchaseIrancell", EventModel.ActionEnum.action, getLabel());
        String mCharkhooneClientId = null;
        for (SKUGateway gateway : mSkuDetail.getPaymentGateways()) {
            if (gateway.getIdentifier() == PaymentVariable.OperatorEnum.irancell) {
                mCharkhooneClientId = gateway.getSku();
            }
        }
        if (mCharkhooneClientId == null) {
            showError("شناسه محصول تعریف نشده");
            return;
        }
        String itemType = mSkuDetail.getType().getStringValue();
        String phoneNumber = getNumber(true);
        view.charkhoneLaunchPurchaseFlow(mCharkhooneClientId, itemType, phoneNumber, view.getDeveloperPayload(), new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                if (result.isSuccess()) {
                    mCharkhonePurchase = new CharkhonePurchase(info);
                    view.getAnalytic().addActionEvent("successLunchPurchaseIrancell", EventModel.ActionEnum.action, getLabel());
                    startAction(BillingContract.ActionEnum.successLunchPurchaseIrancell);
                } else {
                    view.getAnalytic().addActionEvent("cancelLunchPurchaseIrancell", EventModel.ActionEnum.action, getLabel());
                    startAction(BillingContract.ActionEnum.cancelLunchPurchaseIrancell);
                }
            }
        });
    }

    private void phoneWrong(boolean wrong) {
        if (wrong) {
            view.setAcceptTitle("ادامه");
        } else {
            view.setAcceptTitle("ادامه");
        }
    }

    private String getNumberHint(SKUDetail skuDetail) {
        return "شماره موبایل خود را وارد کنید";
    }

    /**
     * One group of four digits, matching the code length accepted by validInput.
     */
    @Override
    public String getSmsPattern() {
        return "(\\d{4})";
    }

    /**
     * Returns false, leaving every activity result to the caller.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
