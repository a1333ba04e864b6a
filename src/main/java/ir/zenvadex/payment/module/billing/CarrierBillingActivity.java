/*
 * Runs a carrier-billing purchase screen. It shows a dialog with the product, app, price and phone
 * number, an OTP input with a countdown and resend option, and a loading overlay with a retry
 * button. The activity is the passive view: a presenter built in onCreate from injected use cases
 * decides the flow and calls back into the show, enable and set methods. Each of those methods
 * runs its view change on the UI thread and changes alpha and clickability, not View visibility.
 * Input flows the other way: text changes, taps, outside taps, the keyboard send action, back
 * presses and codes pulled from incoming SMS are forwarded to the presenter. When the presenter
 * starts a purchase, an IabHelper is set up and launched, and onActivityResult routes the returned
 * result through that helper.
 */
package ir.zenvadex.payment.module.billing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.util.IabHelper;
import com.android.billingclient.util.IabResult;
import com.android.billingclient.util.MarketIntentFactorySDK;

import ir.zenvadex.base.basemodule.activity.BaseActivity;
import ir.zenvadex.helper.AnimationHelper;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.KeyboardHelper;
import ir.zenvadex.helper.StringHelper;
import ir.zenvadex.library.CustomToast;
import ir.zenvadex.library.DeviceInfoLibrary;
import ir.zenvadex.library.FontChangeCrawler;
import ir.zenvadex.library.TimerLibrary;
import ir.zenvadex.module.analytic.domain.model.EventModel;
import ir.zenvadex.module.warning.module.dialog.ConfirmDialog;
import ir.zenvadex.payment.Config;
import ir.zenvadex.payment.Injection;
import ir.zenvadex.payment.R;
import ir.zenvadex.payment.domain.PaymentVariable;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the view side of BillingContract. Apart from launching the purchase flow and reading
 * intent extras it holds no billing logic, and it expects mPresenter to drive every state change.
 */
public class CarrierBillingActivity extends BaseActivity implements BillingContract.ICarrierBillingView {
    static final String TAG = "CarrierBillingActivity";
    /**
     * Request code passed to launchPurchaseFlow, so that handleActivityResult in onActivityResult
     * can recognise the result that belongs to the purchase.
     */
    private static final int RC_REQUEST_IRANCELL = 10024;
    BillingContract.ICarrierBillingPresenter mPresenter;
    /**
     * Static, so it is read from Config once, when the class is initialised, and shared by every
     * instance. It is handed to each IabHelper built in charkhoneLaunchPurchaseFlow.
     */
    private static String base64EncodedPublicKey = Config.getInstance().getCharKhoonePublic();
    /**
     * Null until the presenter first calls charkhoneLaunchPurchaseFlow. While it is null,
     * onActivityResult falls back to the default handling.
     */
    IabHelper mHelper;
    private Animation mOTPAnimation;

    //header
    LinearLayout container_layout;
    //dialog
    RelativeLayout dialog_layout;
    //price
    LinearLayout price_layout;
    TextView price_text;
    //detail
    LinearLayout detail_layout;
    TextView product_text;
    TextView app_text;
    TextView type_text;
    ImageView icon_image;
    //info
    LinearLayout info_layout;
    TextView number_text;
    //input
    RelativeLayout input_layout;
    EditText input_edit;
    TextView resend_button;
    //footer
    RelativeLayout footer_layout;
    TextView timer_text;
    TextView error_text;
    RelativeLayout accept_button;
    TextView accept_text;
    ImageView accept_loading;
    //input
    TextView inputHint_text;
    RelativeLayout blink_layout;


    //loading
    LinearLayout loading_layout;
    ImageView loading_view;
    ImageView loading_image;
    TextView loadingError_text;
    //accept loading retry
    RelativeLayout acceptLoading_button;
    TextView acceptLoading_text;
    ImageView acceptLoading_view;

    /**
     * Last measured size of the dialog. The global layout listener in initLoading updates it and
     * uses it to size the loading overlay.
     */
    int dialog_height = 0;
    int dialog_width = 0;

    /**
     * Fade durations in milliseconds. Each show or hide method picks one of the two for its
     * element, so some elements appear or disappear in 100 ms instead of 500.
     */
    private static int animate_default = 500;
    private static int animate_default_short = 100;

    //region Timer
    private int resentTime = 300;
    /**
     * Null when no countdown is active. startTimer stops and replaces it, and stopTimer stops and
     * clears it, so only one countdown is started through these methods at a time.
     */
    TimerLibrary timerLibrary;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setName(TAG);
        super.onCreate(savedInstanceState);
        // The layout must be set before onInitialize, because initializeView looks up every view
        // by id.
        setContentView(R.layout.zenvadex_activity_mobile_billing);
        AnimationHelper.animateActivitySlideBottomStart(this);
        // The presenter gets this view plus one injected use case per operation it can call. It is
        // created before onInitialize because the event handlers and the final
        // mPresenter.onInitialize call both depend on it.
        mPresenter = new CarrierBillingPresenter(this, Injection.provideUseCaseHandler(),
                Injection.provideCheckLogin(this),
                Injection.provideCreateOrder(this),
                Injection.provideConfirmOrderCharkhoone(this),
                Injection.providePurchaseConfirmCharkhoone(this),
                Injection.provideConfirmOrder(this),
                Injection.provideRegisterResume(this),
                Injection.provideVerifyResume(this),
                Injection.provideCheckHasPurchase(this),
                Injection.provideUpdateUserInfo(this),
                Injection.provideFactorEmail(this),
                Injection.provideGetPurchasesBySKU(this),
                Injection.provideGetUserInfo(this),
                Injection.provideHasValidOtpModel(this),
                Injection.provideCreateValidOtp(this),
                Injection.provideUserGetValidOtp(this),
                Injection.provideUserCreateValidOtp(this));
        onInitialize();

    }

    /**
     * Builds a fresh IabHelper on every call and starts its asynchronous setup. The purchase
     * itself is launched only from the setup callback. If setup fails, the listener (when not
     * null) gets the failing result with a null purchase, so the presenter hears about the error
     * through the same callback as a finished purchase.
     */
    @Override
    public void charkhoneLaunchPurchaseFlow(final String sku, final String Type, final String phone, final String developerPayload, final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener) {
        mHelper = new IabHelper(this, base64EncodedPublicKey, new MarketIntentFactorySDK(true));
        mHelper.enableDebugLogging(ir.zenvadex.Config.getInstance().isDebugMode());
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    DebugHelper.d(TAG, "Problem setting up in-app billing: " + result);
                    if (mPurchaseFinishedListener != null) {
                        mPurchaseFinishedListener.onIabPurchaseFinished(result, null);

                    }
                    return;
                }
                try {
                    Intent intent = new Intent();
                    // The fill-in intent carries the phone, normalised by StringHelper, as msisdn
                    // and marks it not editable, so the billing flow receives this number fixed.
                    intent.putExtra("msisdn", StringHelper.getValidMobileNumber(phone, true));
                    intent.putExtra("editAble", false);
                    mHelper.setFillInIntent(intent);
                    // The result comes back through onActivityResult. That method hands it to
                    // mHelper, which must be this same helper instance to match the request code.
                    mHelper.launchPurchaseFlow(CarrierBillingActivity.this, sku, Type, RC_REQUEST_IRANCELL, mPurchaseFinishedListener, developerPayload);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // If another asynchronous operation is already running, the launch is only
                    // logged and the listener is not called.
                    DebugHelper.d(TAG, e);
                }
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwarded on every start, including the first one after onCreate has run onInitialize.
        mPresenter.onStart();
    }

    //region Activity Event
    @Override
    protected void onDestroy() {
        // The receiver may never have been registered, for example when the SMS permission was
        // refused. unRegisterSMSReciver catches that case itself.
        unRegisterSMSReciver();
        // Stops the countdown and drops the reference before the activity goes away.
        stopTimer();
        // Clearing the icon and stopping the three spinners is wrapped so that any failure is only
        // logged and super.onDestroy still runs.
        try {
            icon_image.setImageResource(0);
            rotateLoadingStop();
            rotateAcceptStop();
            rotateRetryCancel();
        } catch (Exception ex) {
            DebugHelper.e(TAG, ex);
        }
        super.onDestroy();
    }

    //endregion

    void onInitialize() {
        // Order matters. Views are looked up before listeners are attached to them, and the
        // presenter is initialised last so that its first calls back into the view find everything
        // wired.
        initializeIntent();
        initializeView();
        initializeEvent();
        // When the permission is missing, isPermissionGranted requests it and returns false.
        // Registration then happens in onRequestPermissionsResult if the user grants it.
        if (isPermissionGranted()) {
            registerSMSReciver();
        }
        mPresenter.onInitialize();
    }

    private void initializeIntent() {

    }

    @Override
    public void showConfirmNumberChangeDialog(ConfirmDialog.OnResaultListener listener) {
        // When OTP confirmation is off in Config, no dialog appears and listener.onAccept runs at
        // once. Callers therefore always get their answer through the listener.
        if (Config.getInstance().isActiveConfirmOTP()) {
            new ConfirmDialog(this)
                    .setMessage("از ادامه عضویت با این شماره منصرف شدید؟")
                    .setListener(listener)
                    .show();
        } else {
            listener.onAccept();
        }

    }

    @Override
    public void showConfirmDialog(ConfirmDialog.OnResaultListener listener) {
        // Same rule as showConfirmNumberChangeDialog, with a different fixed message.
        if (Config.getInstance().isActiveConfirmOTP()) {
            new ConfirmDialog(this)
                    .setMessage("از ادامه عضویت منصرف شدید؟")
                    .setListener(listener)
                    .show();
        } else {
            listener.onAccept();
        }
    }

    //region View
    private void initializeView() {
        //header
        container_layout = (LinearLayout) findViewById(R.id.container_layout);
        //dialog
        View dialog_layout_root = findViewById(R.id.dialog_view_layout);
        // Same view as dialog_layout_root, kept with its concrete type. All the dialog's children
        // are looked up under that root.
        dialog_layout = (RelativeLayout) findViewById(R.id.dialog_view_layout);
        //price
        price_layout = (LinearLayout) dialog_layout_root.findViewById(R.id.price_layout);
        price_text = (TextView) dialog_layout_root.findViewById(R.id.price_text);
        //detail
        detail_layout = (LinearLayout) dialog_layout_root.findViewById(R.id.detail_layout);
        product_text = (TextView) dialog_layout_root.findViewById(R.id.product_text);
        app_text = (TextView) dialog_layout_root.findViewById(R.id.app_text);
        type_text = (TextView) dialog_layout_root.findViewById(R.id.type_text);
        icon_image = (ImageView) dialog_layout_root.findViewById(R.id.icon_image);
        //info
        info_layout = (LinearLayout) dialog_layout_root.findViewById(R.id.info_layout);
        number_text = (TextView) dialog_layout_root.findViewById(R.id.number_text);
        //input
        error_text = (TextView) dialog_layout_root.findViewById(R.id.error_text);
        input_layout = (RelativeLayout) dialog_layout_root.findViewById(R.id.input_layout);
        input_edit = (EditText) dialog_layout_root.findViewById(R.id.input_edit);
        resend_button = (TextView) dialog_layout_root.findViewById(R.id.resend_button);
        //footer
        footer_layout = (RelativeLayout) dialog_layout_root.findViewById(R.id.footer_layout);
        timer_text = (TextView) dialog_layout_root.findViewById(R.id.timer_text);
        accept_button = (RelativeLayout) dialog_layout_root.findViewById(R.id.accept_button);
        accept_text = (TextView) dialog_layout_root.findViewById(R.id.accept_text);
        accept_loading = (ImageView) dialog_layout_root.findViewById(R.id.accept_loading);
        inputHint_text = (TextView) dialog_layout_root.findViewById(R.id.inputHint_text);
        // Highlight that animateReceiveOTP fades in and animates, and that animateOTPStop fades
        // out.
        blink_layout = (RelativeLayout) dialog_layout_root.findViewById(R.id.blink_layout);
        //loading
        View loading_layout_root = findViewById(R.id.loading_view_layout);
        // Cast to LinearLayout here. initLoading later gives it RelativeLayout params to match the
        // dialog size.
        loading_layout = (LinearLayout) findViewById(R.id.loading_view_layout);
        loading_view = (ImageView) loading_layout_root.findViewById(R.id.loading_view);
        // Despite its name, this is the overlay's retry button. The setLoadingRetry icon methods
        // swap its image, and a tap on it resends the OTP.
        loading_image = (ImageView) loading_layout_root.findViewById(R.id.retry_button);
        loadingError_text = (TextView) loading_layout_root.findViewById(R.id.loadingError_text);
        //loading accept retry
        acceptLoading_button = (RelativeLayout) loading_layout_root.findViewById(R.id.acceptLoading_button);
        acceptLoading_text = (TextView) loading_layout_root.findViewById(R.id.acceptLoading_text);
        acceptLoading_view = (ImageView) loading_layout_root.findViewById(R.id.acceptLoading_view);

        // One full turn per second around the view centre, repeated forever. The linear
        // interpolator keeps the speed constant. rotateAccept and rotateRetry start this instance
        // on their spinners.
        wheelRotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        wheelRotation.setDuration(1000);
        wheelRotation.setRepeatCount(Animation.INFINITE);
        wheelRotation.setInterpolator(this, android.R.interpolator.linear);

        // Started on blink_layout by animateReceiveOTP once the fade-in has finished.
        mOTPAnimation = AnimationUtils.loadAnimation(this, R.anim.zenvadex_animation_otp);

        // Same rotation as wheelRotation, but used only by rotateLoading for the overlay spinner.
        wheelRotationLarge = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        wheelRotationLarge.setDuration(1000);
        wheelRotationLarge.setRepeatCount(Animation.INFINITE);
        wheelRotationLarge.setInterpolator(this, android.R.interpolator.linear);
        //font
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), ir.zenvadex.Config.getInstance().getFont());
        fontChanger.replaceFonts((ViewGroup) findViewById(R.id.container_layout));

        DeviceInfoLibrary.getApplicationIcon(this, ir.zenvadex.Config.getInstance().getApplicationPackageName());
        // The dialog shows the icon of the package named in Config.
        icon_image.setImageDrawable(DeviceInfoLibrary.getApplicationIcon(this, ir.zenvadex.Config.getInstance().getApplicationPackageName()));

        // The dialog starts faded out behind a visible loading overlay until the presenter calls
        // showDialog(true).
        showDialog(false);
        initLoading();
    }

    //region Show\Hide element
    @Override
    public void showPriceInfo(final boolean visibility) {
        // Like every show method here, this changes alpha only, so a hidden element still takes
        // its layout space.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling first keeps a fade that is still running the other way from
                // overriding this one. The other show methods cancel for the same reason.
                price_layout.animate().cancel();
                if (visibility) {
                    price_layout.animate().alpha(1f).setDuration(animate_default).start();
                } else {
                    price_layout.animate().alpha(0f).setDuration(animate_default_short).start();
                }
            }
        });

    }
    //endregion

    //region Initializing Event Handler
    void initializeEvent() {
        input_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Validates the whole current text on every change. This includes changes made
                // from code through setInput, because setText also fires this watcher.
                mPresenter.validInput(input_edit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        resend_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click handler first logs an analytics event with the presenter's label and
                // then delegates. The tap is recorded even if the presenter ignores it.
                getAnalytic().addActionEvent("resend_button", EventModel.ActionEnum.click, mPresenter.getLabel());
                mPresenter.resendOtp();
            }
        });

        accept_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAnalytic().addActionEvent("accept_button", EventModel.ActionEnum.click, mPresenter.getLabel());
                mPresenter.onAccept();

            }
        });
        acceptLoading_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAnalytic().addActionEvent("acceptLoading_button", EventModel.ActionEnum.click, mPresenter.getLabel());
                mPresenter.onRetry();
            }
        });

        number_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAnalytic().addActionEvent("number_text", EventModel.ActionEnum.click, mPresenter.getLabel());
                // The number can only be tapped while showNumberInfo keeps it clickable.
                mPresenter.changeNumber();
            }
        });

        loading_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAnalytic().addActionEvent("resendOtp", EventModel.ActionEnum.click, mPresenter.getLabel());
                // Tapping the overlay's retry image requests a new OTP, the same action as the
                // resend button.
                mPresenter.resendOtp();
            }
        });
        container_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAnalytic().addActionEvent("outDialog", EventModel.ActionEnum.click, mPresenter.getLabel());
                // A tap on the area around the dialog closes the screen, except while the
                // presenter reports its confirm state. Even then, finishAndReturn can still refuse
                // through mPresenter.finish().
                if (!mPresenter.isConfirmState()) {
                    finishAndReturn();
                }
            }
        });
        input_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // && binds tighter than ||, so this accepts either the IME send action or a
                // key-down of a hardware Enter key. Returning true consumes the event, and any
                // other action is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || event != null
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    mPresenter.acceptAction(input_edit.getText().toString());
                    return true;
                }
                return false;
            }

        });
    }
    //endregion

    //region Initialing view
    void initLoading() {
        // The overlay and its spinner appear before the dialog has been measured. The listener
        // then keeps the overlay the same size as the dialog.
        showLoading(true);
        showLoadingProgress(true);
        dialog_layout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener is never removed, so it runs on every layout pass of the
                        // dialog.
                        dialog_height = dialog_layout.getMeasuredHeight();
                        dialog_width = dialog_layout.getMeasuredWidth();

                        // The overlay is sized to the dialog's measured size whenever that size
                        // changes (setting params again requests another layout pass). The params
                        // are RelativeLayout.LayoutParams, so loading_layout's parent has to be a
                        // RelativeLayout.
                        if (loading_layout.getLayoutParams().width != dialog_width || loading_layout.getLayoutParams().height != dialog_height)
                            loading_layout.setLayoutParams(new RelativeLayout.LayoutParams(dialog_width, dialog_height));
                    }
                });

    }
    //endregion

    @Override
    public void fillInfo(final String product, final String appname, final PaymentVariable.SKUTypeEnum type, final Boolean renewable, final String introductoryPrice, final String introductoryPricePeriod) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                product_text.setText(product);
                app_text.setText(appname);
                String typePrice = null;
                // inApp gets the in-app label. Every other type, including null, gets the
                // subscription label, and the auto-renew suffix is added only when renewable is
                // TRUE; a null renewable counts as not renewable.
                if (type == PaymentVariable.SKUTypeEnum.inApp) {
                    typePrice = "درون برنامه‌ای";
                } else {
                    typePrice = "اشتراکی";
                    if (renewable != null && renewable)
                        typePrice = typePrice + " با تمدید خودکار";
                }

                type_text.setText(typePrice);

                // With an introductory period the text is the period, a space, then the price.
                // Without one it is just introductoryPrice, which may itself be null.
                price_text.setText(introductoryPricePeriod != null
                        ? introductoryPricePeriod + " " + introductoryPrice : introductoryPrice);


            }
        });

    }
    //endregion


    //region Change View Method
    @Override
    public void setTimerValue(final String time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null time fades the timer out and leaves its old text in place. Any other
                // value replaces the text and fades the timer in.
                if (time == null) {
                    timer_text.animate().alpha(0f).setDuration(animate_default_short).start();
                } else {
                    timer_text.setText(time);
                    timer_text.animate().alpha(1f).setDuration(animate_default).start();
                }
            }
        });
    }

    @Override
    public void showResend(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resend_button.animate().cancel();
                if (show) {
                    // Clickability follows the fade, so the resend button cannot be tapped while
                    // it is transparent.
                    resend_button.setClickable(true);
                    resend_button.animate().alpha(1f).setDuration(animate_default).start();
                } else {
                    resend_button.setClickable(false);
                    resend_button.animate().alpha(0f).setDuration(animate_default).start();
                }
            }
        });

    }

    //region Timer
    @Override
    public void startTimer(int resentTime) {
        // Stored in the field because the listener callbacks read it later. Until the first call,
        // the field holds its initial 300.
        this.resentTime = resentTime;

        // Stops the old countdown before the new one starts, so two timers never write to the same
        // text.
        if (timerLibrary != null) {
            timerLibrary.stop();
        }
        timerLibrary = new TimerLibrary(1000, new TimerLibrary.TimerListener() {
            @Override
            public void onTimerStart() {
                // The display resets to 00:00 and the resend button hides while a countdown runs.
                setTimer((int) (0));
                showResend(false);
                getAnalytic().addActionEvent("timerStart", EventModel.ActionEnum.action, mPresenter.getLabel());
                showTimer(true);
            }

            @Override
            public void onTimerStop(long millisLeft) {
                // Shows the seconds computed from millisLeft, fades the timer out, and then
                // notifies the presenter.
                setTimer((int) (CarrierBillingActivity.this.resentTime - millisLeft / 1000));
                showTimer(false);
                mPresenter.onTimerStop();
            }

            @Override
            public void onTimerChange(long millisLeft) {
                // millisLeft is compared against resentTime converted to milliseconds. Once it
                // passes that value, the end is logged and the timer stopped. Otherwise the
                // display shows resentTime minus the whole seconds in millisLeft: with resentTime
                // 300 and millisLeft 45500, 45500 / 1000 is 45, so 300 - 45 = 255 seconds, which
                // setTimer shows as 04:15.
                if (millisLeft > CarrierBillingActivity.this.resentTime * 1000) {
                    getAnalytic().addActionEvent("timerEnd", EventModel.ActionEnum.action, mPresenter.getLabel());
                    timerLibrary.stop();
                } else {
                    setTimer((int) (CarrierBillingActivity.this.resentTime - millisLeft / 1000));
                }
            }
        });
        timerLibrary.start();
    }


    void setTimer(final int second) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int minutes = 0;
                int seconds = 0;
                // Splits whole seconds into minutes and remaining seconds and prints each with two
                // digits. For example, 255 gives 4 and 15 and prints 04:15, and 0 prints 00:00.
                if (second != 0) {
                    minutes = second / 60;
                    seconds = second % 60;
                }
                timer_text.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
            }
        });

    }

    @Override
    public void animateReceiveOTP() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                blink_layout.animate().cancel();
                blink_layout.clearAnimation();
                // Fades the highlight in over 500 ms, then after the same 500 ms starts the OTP
                // animation, so the two steps follow each other.
                blink_layout.animate().alpha(1).setDuration(500).start();
                // The Handler is created inside the UI-thread runnable, so the delayed step also
                // runs on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        blink_layout.animate().cancel();
                        blink_layout.clearAnimation();
                        blink_layout.startAnimation(mOTPAnimation);

                    }
                }, 500);
            }
        });

    }

    void animateOTPStop() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops both the view animation and any property animation before fading the
                // highlight out over 500 ms.
                blink_layout.clearAnimation();
                blink_layout.animate().cancel();
                if (blink_layout.getAnimation() != null) {
                    blink_layout.getAnimation().cancel();
                }
                blink_layout.animate().alpha(0).setDuration(500).start();
            }
        });
    }

    @Override
    public void stopTimer() {
        if (timerLibrary != null) {
            timerLibrary.stop();
        }
        // Clearing the reference marks that no countdown is active and lets startTimer skip
        // stopping it.
        timerLibrary = null;
    }
    //endregion

    public void showTimer(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike setTimerValue, hiding here also uses the longer fade.
                timer_text.animate().cancel();
                if (visible) {
                    timer_text.animate().alpha(1f).setDuration(animate_default).start();
                } else {
                    timer_text.animate().alpha(0f).setDuration(animate_default).start();
                }
            }
        });


    }

    @Override
    public void showLoadingProgress(final boolean visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading_view.animate().cancel();
                if (visibility) {
                    // The spinner starts before it fades in. On hide, the rotation is cleared
                    // right away while the fade-out is still running.
                    rotateLoading();
                    loading_view.animate().alpha(1f).setDuration(animate_default).start();
                } else {
                    loading_view.animate().alpha(0f).setDuration(animate_default_short).start();
                    rotateLoadingStop();
                }
            }

        });

    }

    @Override
    public void focusInput() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KeyboardHelper.showSoftKeyboard(getActivity(), input_edit);
            }
        });
    }

    @Override
    public void showLoadingRetry(final boolean visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading_image.animate().cancel();
                if (visibility) {
                    // Clickability follows the fade, so a transparent retry image ignores taps.
                    loading_image.setClickable(true);
                    loading_image.animate().alpha(1f).setDuration(animate_default).start();
                } else {
                    loading_image.setClickable(false);
                    loading_image.animate().alpha(0f).setDuration(animate_default_short).start();
                }
            }
        });

    }

    @Override
    public void showLoadingMessage(final int resId) {
        // Resolves the string resource and reuses the String overload, which runs on the UI
        // thread.
        showLoadingMessage(getString(resId));
    }

    @Override
    public void showLoadingMessage(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingError_text.animate().cancel();
                // A null text fades the message out and clears it. Any other text is set and faded
                // in.
                if (text != null) {
                    loadingError_text.animate().alpha(1f).setDuration(animate_default).start();
                    loadingError_text.setText(text);
                } else {
                    loadingError_text.animate().alpha(0f).setDuration(animate_default_short).start();
                    loadingError_text.setText(null);
                }
            }
        });


    }

    @Override
    public void showLoading(final boolean visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading_layout.animate().cancel();
                if (visibility) {
                    // Clickable, the overlay consumes touches while shown. Once hidden and not
                    // clickable, touches pass to the views under it.
                    loading_layout.setClickable(true);
                    loading_layout.animate().alpha(1f).setDuration(animate_default).start();
                } else {
                    loading_layout.setClickable(false);
                    loading_layout.animate().alpha(0f).setDuration(animate_default).start();
                }
            }
        });

    }


    /**
     * Built in initializeView. The rotate helpers below start them on their spinners or clear
     * them.
     */
    RotateAnimation wheelRotation;
    RotateAnimation wheelRotationLarge;

    void rotateLoadingStop() {
        // Each rotate helper wraps its call in runOnUiThread. That call runs at once when it comes
        // from the UI thread, as it does from the show methods, and is posted to the UI thread
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                loading_view.clearAnimation();
            }
        });
    }

    void rotateLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading_view.startAnimation(wheelRotationLarge);
            }
        });
    }

    void rotateAcceptStop() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                accept_loading.clearAnimation();
            }
        });
    }

    void rotateAccept() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                accept_loading.startAnimation(wheelRotation);
            }
        });
    }

    void rotateRetryCancel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                acceptLoading_view.clearAnimation();
            }
        });


    }

    void rotateRetry() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                acceptLoading_view.startAnimation(wheelRotation);
            }
        });
    }

    @Override
    public void setInputTitleHint(final String hintText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                inputHint_text.animate().cancel();
                // Null fades the title out but keeps its old text. A non-null hint is set and
                // faded in over the shorter duration.
                if (hintText == null) {
                    inputHint_text.animate().alpha(0f).setDuration(animate_default).start();
                } else {
                    inputHint_text.setText(hintText);
                    inputHint_text.animate().alpha(1f).setDuration(animate_default_short).start();
                }
            }
        });


    }

    @Override
    public void showDialog(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog_layout.animate().cancel();
                if (visible) {
                    // The presenter decides when the dialog replaces the loading overlay. This
                    // method only fades the dialog itself.
                    dialog_layout.animate().alpha(1f).setDuration(animate_default).start();
                } else {
                    dialog_layout.animate().alpha(0f).setDuration(animate_default_short).start();
                }
            }
        });

    }

    @Override
    public void enableAccept(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                accept_text.animate().cancel();
                // Any change to the accept button's state also ends the OTP highlight.
                animateOTPStop();
                if (enable) {
                    accept_button.setClickable(true);
                    accept_button.setBackgroundResource(R.drawable.zenvadex_dialog_button_accent_selector);
                    accept_text.animate().alpha(1).setDuration(animate_default_short).start();
                } else {
                    // When disabled, the button stays visible at half opacity with the plain
                    // background and no longer takes taps.
                    accept_button.setClickable(false);
                    accept_button.setBackgroundResource(R.drawable.zenvadex_dialog_button_accent_background);
                    accept_text.animate().alpha(0.5f).setDuration(animate_default_short).start();
                }
            }
        });

    }

    @Override
    public void loadingAccept(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                accept_loading.animate().cancel();
                accept_text.animate().cancel();
                animateOTPStop();
                // Showing swaps the button text for the spinner. Hiding only fades the spinner out
                // and stops it, so the text stays at alpha 0 until enableAccept fades it back.
                if (visible) {
                    rotateAccept();
                    accept_loading.animate().alpha(1f).setDuration(animate_default).start();
                    accept_text.animate().alpha(0f).setDuration(animate_default_short).start();
                } else {
                    accept_loading.animate().alpha(0f).setDuration(animate_default_short).start();
                    rotateAcceptStop();
                }
            }
        });

    }

    @Override
    public void setAcceptTitle(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                accept_text.setText(text);
            }
        });
    }

    @Override
    public void enableInput(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enable) {
                    input_edit.setEnabled(true);
                } else {
                    input_edit.setEnabled(false);
                }
            }
        });

    }

    @Override
    public void setRetryTitle(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                acceptLoading_text.setText(text);
            }
        });

    }

    @Override
    public void enableRetry(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                acceptLoading_text.animate().cancel();
                if (enable) {
                    acceptLoading_button.setClickable(true);
                    acceptLoading_button.setBackgroundResource(R.drawable.zenvadex_dialog_button_accent_selector);
                    acceptLoading_text.animate().alpha(1).setDuration(animate_default_short).start();
                } else {
                    acceptLoading_button.setClickable(false);
                    acceptLoading_button.setBackgroundResource(R.drawable.zenvadex_dialog_button_accent_background);
                    acceptLoading_text.animate().alpha(0.5f).setDuration(animate_default_short).start();
                }
            }
        });

    }

    @Override
    public void loadingRetry(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                acceptLoading_view.animate().cancel();
                acceptLoading_text.animate().cancel();
                // Mirrors loadingAccept for the overlay's retry button. After hiding, the text
                // stays transparent until enableRetry restores its alpha.
                if (visible) {
                    rotateRetry();
                    acceptLoading_view.animate().alpha(1f).setDuration(animate_default).start();
                    acceptLoading_text.animate().alpha(0f).setDuration(animate_default_short).start();
                } else {
                    acceptLoading_view.animate().alpha(0f).setDuration(animate_default_short).start();
                    rotateRetryCancel();
                }
            }
        });

    }

    @Override
    public void setLoadingRetryErrorIcon() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The four icon setters only swap the image of the overlay retry button. Making it
                // visible is left to showLoadingRetry.
                loading_image.setImageResource(R.drawable.zenvadex_ic_error_large);
            }
        });

    }

    @Override
    public void setLoadingRetrySuccessIcon() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading_image.setImageResource(R.drawable.zenvadex_ic_tick_large);
            }
        });
    }

    @Override
    public void setLoadingRetryOwnedIcon() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading_image.setImageResource(R.drawable.zenvadex_ic_owner_large);
            }
        });
    }

    @Override
    public void setLoadingRetryFailIcon() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading_image.setImageResource(R.drawable.zenvadex_ic_faild_large);
            }
        });
    }

    @Override
    public void setInputHint(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                input_edit.setHint(text);
            }
        });
    }

    @Override
    public void setInputMax(final int max) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces any filters set earlier with a single length limit of max characters.
                input_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
            }
        });

    }

    @Override
    public void setError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                error_text.setText(message);
            }
        });

    }

    @Override
    public void setError(int resId) {
        // Resolves the resource and delegates to the String overload.
        setError(getString(resId));
    }

    @Override
    public void clearError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Empties the error text without changing its alpha.
                error_text.setText("");
            }
        });

    }

    @Override
    public void showNumberInfo(final boolean visible, final String number) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A null number keeps the text already shown and only changes visibility.
                // Otherwise the whole number is underlined, and while visible a tap on it calls
                // changeNumber.
                if (number != null) {
                    SpannableString content = new SpannableString(number);
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    number_text.setText(content);
                }
                if (visible) {
                    number_text.setClickable(true);
                    info_layout.animate().alpha(1).setDuration(animate_default).start();
                } else {
                    number_text.setClickable(false);
                    info_layout.animate().alpha(0).setDuration(animate_default_short).start();
                }
            }
        });

    }

    @Override
    public void setInput(final String input) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Setting the text fires the TextWatcher, so the presenter also validates input
                // filled in from code.
                input_edit.setText(input);
            }
        });
    }
    //endregion

    //region Getter Setter

    @Override
    public String getSku() {
        // Each getter reads one extra from the launching intent and returns null when either the
        // intent or the extra is missing.
        if (getIntent() != null && getIntent().hasExtra("SKU"))
            return getIntent().getStringExtra("SKU");
        return null;
    }

    @Override
    public PaymentVariable.SKUTypeEnum getType() {
        // The string extra is mapped to the enum by SKUTypeEnum.get.
        if (getIntent() != null && getIntent().hasExtra("SKUType"))
            return PaymentVariable.SKUTypeEnum.get(getIntent().getStringExtra("SKUType"));
        return null;
    }

    @Override
    public String getDeveloperPayload() {
        if (getIntent() != null && getIntent().hasExtra("DeveloperPayload"))
            return getIntent().getStringExtra("DeveloperPayload");
        return null;
    }

    @Override
    public String getPackageName() {
        if (getIntent() != null && getIntent().hasExtra("PackageName"))
            return getIntent().getStringExtra("PackageName");
        return null;
    }

    @Override
    public String getPhone() {
        if (getIntent() != null && getIntent().hasExtra("phone"))
            return getIntent().getStringExtra("phone");
        return null;
    }

    @Override
    public boolean getPhoneEditable() {
        // Falls back to true both when the extra is absent and when it is present but not a
        // boolean.
        if (getIntent() != null && getIntent().hasExtra("phoneEditable"))
            return getIntent().getBooleanExtra("phoneEditable", true);
        return true;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
//endregion

    //region Event
    @Override
    public void finishAndReturn() {
        // Closes only when the presenter agrees. The slide-down exit animation is applied right
        // after finishing.
        if (mPresenter.finish()) {
            super.finish();
            AnimationHelper.animateActivitySlideBottomExit(this);
        }
    }

    @Override
    public void showToast(int resId) {
        CustomToast toast = new CustomToast(this, getString(resId), Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        // The presenter sees the back press first. A true result means it handled the press, and
        // the activity stays open.
        if (!mPresenter.onBackPressed())
            super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }
    //endregion
    //region SMS recive

    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 2;

    public boolean isPermissionGranted() {
        // From API 23 RECEIVE_SMS is a runtime permission. If it is missing, it is requested here
        // with request code 2 and false is returned, even though the user may grant it moments
        // later.
        if (Build.VERSION.SDK_INT >= 23) {

            if (checkSelfPermission(android.Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {

                DebugHelper.v("TAG", "Permission is granted");
                return true;
            } else {

                DebugHelper.v("TAG", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECEIVE_SMS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            DebugHelper.v("TAG", "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            // 2 is the request code that isPermissionGranted passes. An empty grantResults, which
            // the platform sends when the request is interrupted, counts as a denial and nothing
            // is registered.
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    registerSMSReciver();
                }
                break;

        }
    }

    void registerSMSReciver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            // Listens for the SMS_RECEIVED broadcast at the highest priority, which places this
            // receiver ahead of lower-priority receivers of the ordered broadcast.
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
            intentFilter.setPriority(Integer.MAX_VALUE);
            // Requiring BROADCAST_SMS means only senders holding that permission can deliver to
            // this receiver. A registration failure is only logged, and the screen goes on without
            // reading codes from SMS.
            registerReceiver(receiver, intentFilter, android.Manifest.permission.BROADCAST_SMS, null);
            DebugHelper.d(TAG, "SMS_RECEIVED register");
        } catch (Exception ex) {
            DebugHelper.e(TAG, ex);
        }
    }

    void unRegisterSMSReciver() {
        try {
            // unregisterReceiver throws when the receiver was never registered, for example after
            // a refused permission. That exception is caught and logged.
            unregisterReceiver(receiver);
            DebugHelper.d(TAG, "SMS_RECEIVED unregister");
        } catch (Exception ex) {
            DebugHelper.e(TAG, ex);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            DebugHelper.d(TAG, "SMS_RECEIVED onReceive");

            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs = null;
            // A broadcast without extras is ignored.
            if (bundle != null) {
                try {
                    // Each PDU is one message part. A missing pdus extra or a bad cast throws
                    // inside the try and is only logged, which also drops any parts not yet read.
                    Object[] pdu = (Object[]) bundle.get("pdus");
                    msgs = new SmsMessage[pdu.length];
                    ArrayList<String> results = new ArrayList<>();
                    for (int i = 0; i < msgs.length; i++) {
                        // From API 23 the format extra is passed, so the PDU is parsed in the
                        // format the broadcast declares. Older releases only offer the
                        // one-argument call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String format = bundle.getString("format");
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdu[i], format);
                        } else {
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdu[i]);
                        }
                        String msg_from = msgs[i].getOriginatingAddress();
                        String msgBody = msgs[i].getMessageBody();
                        DebugHelper.d(TAG, String.format("msg_from:%s ", msg_from));
                        //the presenter's pattern captures the code in group 1
                        Pattern pattern = Pattern.compile(mPresenter.getSmsPattern());
                        Matcher matcher = pattern.matcher(msgBody);
                        // Each part is matched on its own and only the first match is used, so a
                        // code split across two parts is not found. An empty group 1 is skipped,
                        // and a null group throws and is caught below.
                        if (matcher.find()) {
                            String code = "";
                            code = matcher.group(1);

                            if (code.length() > 0) {
                                mPresenter.reciveSMS(code);

                            }
                        }
                    }
                } catch (Exception ex) {
                    DebugHelper.e(TAG, ex);
                }
            }
        }
    };
    //endregion

    //region Result

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the first chance at every result. A result reaches super only when no
        // purchase helper exists yet or the helper does not claim the result.
        if (mHelper == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    //endregion

}
