/*
 * Shows a dialog that slides up from the bottom and lets the user cancel the subscription behind
 * the purchase token in the launching intent. It is the passive view of a presenter that makes the
 * decisions. onCreate builds the presenter with its use cases, then onInitialize binds the views,
 * attaches click listeners, shows the loading overlay and hands control to the presenter. The
 * presenter then drives the screen through the view methods, each of which posts its change with
 * runOnUiThread and fades widgets with short alpha animations. A loading overlay, resized to match
 * the dialog, has its own spinner, status icon, message and retry button, while the dialog holds
 * the purchase details and the accept and return buttons.
 */
package ir.zenvadex.payment.module.cancelsub;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.zenvadex.Config;
import ir.zenvadex.base.basemodule.activity.BaseActivity;
import ir.zenvadex.helper.AnimationHelper;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.library.DeviceInfoLibrary;
import ir.zenvadex.library.FontChangeCrawler;
import ir.zenvadex.module.analytic.domain.model.EventModel;
import ir.zenvadex.payment.Injection;
import ir.zenvadex.payment.R;
import ir.zenvadex.payment.domain.PaymentVariable;

public class CancelSubActivity extends BaseActivity implements CancelSubContract.View {
    /**
     * Tag used for every debug and error log line written by this activity.
     */
    static final String TAG = "CancelSubActivity";

    /**
     * Fade durations in milliseconds: 500 for showing widgets and 100 for most hides; showLoading
     * uses 500 in both directions.
     */
    static int animate_default = 500;
    static int animate_default_short = 100;

    /**
     * Assigned only in setPresenter; the presenter built in onCreate must have reached
     * setPresenter before onInitialize calls mPresenter.onInitialize().
     */
    CancelSubContract.Presenter mPresenter;

    LinearLayout container_layout;
    LinearLayout dialog_layout;

    TextView product_text;
    TextView app_text;
    TextView type_text;
    ImageView icon_image;
    TextView error_text;
    RelativeLayout accept_button;
    TextView accept_text;
    ImageView accept_loading;
    RelativeLayout return_button;

    /**
     * Overlay views; loading_image is bound to the retry_button id and holds the status icon
     * chosen by the setLoadingRetry icon methods.
     */
    LinearLayout loading_layout;
    ImageView loading_view;
    ImageView loading_image;
    TextView loadingError_text;
    RelativeLayout acceptLoading_button;
    TextView acceptLoading_text;
    ImageView acceptLoading_view;

    /**
     * wheelRotationLarge spins the overlay spinner, while the single wheelRotation object is
     * started on both the accept and retry button spinners.
     */
    RotateAnimation wheelRotationLarge;
    RotateAnimation wheelRotation;

    /**
     * Stores the token under INTENT_PURCHASE_TOKEN, the key getPurchaseToken reads back; a null
     * token is stored as given and comes back as null.
     */
    public static Intent getInstance(Context context, String PurchaseToken) {
        Intent intent;
        intent = new Intent(context, CancelSubActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_PURCHASE_TOKEN", PurchaseToken);
        intent.putExtras(bundle);

        DebugHelper.d(TAG, "getInstance");

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugHelper.d(TAG, "onCreate");
        // The name is set before super.onCreate, so it is already in place while the base class's
        // onCreate runs.
        super.setName("CancelSubscribeActivity");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvadex_activity_cancel_sub);

        // Portrait is forced only on versions below Android O (API 26).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        AnimationHelper.animateActivitySlideBottomStart(this);

        // The new presenter is not kept in a local or field here, so the activity reaches it only
        // through mPresenter.
        new CancelSubPresenter(this, Injection.provideUseCaseHandler(), Injection.provideCheckLogin(this), Injection.provideGetPurchasesByPurchaseToken(this), Injection.provideCancelSubscribe(this));

        // Must come after the presenter is built, because onInitialize ends by calling
        // mPresenter.onInitialize().
        onInitialize();
    }

    @Override
    protected void onDestroy() {
        // Drops the app icon drawable and stops all three spinners; the stop calls run at once
        // because onDestroy is already on the UI thread. Any exception, such as views that were
        // never bound, is logged so super.onDestroy still runs.
        try {
            icon_image.setImageResource(0);
            rotateLoaingStop();
            rotateAcceptStop();
            rotateRetryStop();
        } catch (Exception e) {
            DebugHelper.e(TAG, e);
        }

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The order matters: views are bound before listeners are attached to them, and the loading
     * state is shown before the presenter starts its work.
     */
    void onInitialize() {
        initializeIntent();
        initializeView();
        initializeEvent();
        startView();

        mPresenter.onInitialize();
    }

    /**
     * Nothing is read up front; the token is fetched from the intent each time getPurchaseToken is
     * called.
     */
    private void initializeIntent() {
    }

    private void initializeView() {
        container_layout = (LinearLayout) findViewById(R.id.container_layout);

        // The dialog's children are searched only within the dialog subtree, and the overlay's
        // children only within the overlay subtree.
        View dView = this.findViewById(R.id.dialog_view_layout);
        dialog_layout = this.findViewById(R.id.dialog_view_layout);
        product_text = (TextView) dView.findViewById(R.id.product_text);
        app_text = (TextView) dView.findViewById(R.id.app_text);
        type_text = (TextView) dView.findViewById(R.id.type_text);
        icon_image = (ImageView) dView.findViewById(R.id.icon_image);
        error_text = (TextView) dView.findViewById(R.id.error_text);
        accept_button = (RelativeLayout) dView.findViewById(R.id.accept_button);
        accept_text = (TextView) dView.findViewById(R.id.accept_text);
        accept_loading = (ImageView) dView.findViewById(R.id.accept_loading);
        return_button = (RelativeLayout) dView.findViewById(R.id.return_button);


        View loadingView = this.findViewById(R.id.loading_view_layout);
        loading_layout = (LinearLayout) findViewById(R.id.loading_view_layout);
        loading_view = (ImageView) loadingView.findViewById(R.id.loading_image);
        loading_image = (ImageView) loadingView.findViewById(R.id.retry_button);
        loadingError_text = (TextView) loadingView.findViewById(R.id.loadingError_text);
        acceptLoading_button = (RelativeLayout) loadingView.findViewById(R.id.acceptLoading_button);
        acceptLoading_text = (TextView) loadingView.findViewById(R.id.acceptLoading_text);
        acceptLoading_view = (ImageView) loadingView.findViewById(R.id.acceptLoading_view);


        // Each spinner makes a full turn about its own centre every 1000 ms, repeats forever and
        // uses a linear interpolator so the speed stays even; the overlay spinner has its own
        // object, apart from the button spinners.
        wheelRotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        wheelRotation.setDuration(1000);
        wheelRotation.setRepeatCount(Animation.INFINITE);
        wheelRotation.setInterpolator(this, android.R.interpolator.linear);

        wheelRotationLarge = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        wheelRotationLarge.setDuration(1000);
        wheelRotationLarge.setRepeatCount(Animation.INFINITE);
        wheelRotationLarge.setInterpolator(this, android.R.interpolator.linear);


        // Replaces the typeface of every text in the container tree with the configured font.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), Config.getInstance().getFont());
        fontChanger.replaceFonts(findViewById(R.id.container_layout));

        // Shows the icon of the configured application package in the dialog.
        icon_image.setImageDrawable(DeviceInfoLibrary.getApplicationIcon(this, Config.getInstance().getApplicationPackageName()));
    }

    /**
     * Starting state: the dialog fades out and the overlay is shown with its spinner running,
     * until the presenter changes the views.
     */
    private void startView() {
        showDialog(false);

        initLoading();
    }

    /**
     * Every listener logs a click event with the presenter's current label before it acts.
     */
    void initializeEvent() {
        accept_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnalytic().addActionEvent("accept_button", EventModel.ActionEnum.click, mPresenter.getLabel());
                mPresenter.onAccept();
            }
        });

        acceptLoading_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnalytic().addActionEvent("acceptLoading_button", EventModel.ActionEnum.click, mPresenter.getLabel());
                mPresenter.onRetry();
            }
        });

        // The return button and taps that reach the container itself ("outDialog") both go through
        // finishAndReturn, which closes only when the presenter allows it.
        return_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnalytic().addActionEvent("return_button", EventModel.ActionEnum.click, mPresenter.getLabel());
                finishAndReturn();
            }
        });

        container_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnalytic().addActionEvent("outDialog", EventModel.ActionEnum.click, mPresenter.getLabel());
                finishAndReturn();
            }
        });
    }

    /**
     * Last measured size of the dialog; both stay 0 until the first layout pass.
     */
    int dialog_height = 0;
    int dialog_width = 0;

    /**
     * Shows the overlay with its spinner and keeps the overlay the same size as the dialog on
     * every later layout.
     */
    void initLoading() {
        showLoading(true); // init loading to start view
        showLoadingProgress(true);

        // match the loading layout to the dialog size once it is laid out
        dialog_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is never removed, so it runs on every layout pass and follows the
                // dialog if its size changes.
                dialog_height = dialog_layout.getMeasuredHeight(); // height is ready
                dialog_width = dialog_layout.getMeasuredWidth();

                // Setting layout params asks for another layout, which fires this listener again,
                // and the comparison stops that loop. For example, if the dialog measures 900 by
                // 600, the first pass gives the overlay new 900 by 600 params, and the next pass
                // finds both sizes equal and does nothing.
                if (loading_layout.getLayoutParams().width != dialog_width || loading_layout.getLayoutParams().height != dialog_height)
                    loading_layout.setLayoutParams(new RelativeLayout.LayoutParams(dialog_width, dialog_height));
            }
        });

    }

    @Override
    public void fillInfo(final String product, final String name, final PaymentVariable.SKUTypeEnum type, final Boolean renewable, final String date, final String price) {
        // May be called from any thread; the texts are set on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                product_text.setText(product);
                app_text.setText(name);
                // inApp gets one fixed label; every other type gets the subscription label, plus
                // the auto-renew suffix only when renewable is true, and null counts as not
                // renewable.
                if (type == PaymentVariable.SKUTypeEnum.inApp) {
                    type_text.setText("درون برنامه\u200cای");
                } else {
                    String renewableText = "اشتراکی";
                    if (renewable != null)
                        if (renewable)
                            renewableText += " با تمدید خودکار";
                    type_text.setText(renewableText);
                }
            }
        });
    }

    @Override
    public String getPurchaseToken() {
        // Returns null when there is no intent or the extra is absent.
        if (getIntent() != null)
            if (getIntent().hasExtra("INTENT_PURCHASE_TOKEN"))
                return getIntent().getStringExtra("INTENT_PURCHASE_TOKEN");
        return null;
    }

    @Override
    public void showLoadingProgress(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling first lets the new fade replace one still running, so fast show and
                // hide calls end in the state requested last.
                loading_view.animate().cancel();
                if (visible) {
                    // Rotation starts before the fade-in so the spinner is already turning as it
                    // appears.
                    rotateLoaing();
                    loading_view.animate().alpha(1).setDuration(animate_default).start();
                } else {
                    loading_view.animate().alpha(0).setDuration(animate_default_short).start();
                    rotateLoaingStop();
                }
            }
        });
    }

    @Override
    public void showLoadingRetry(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An alpha-0 view still receives touches, so clickability is switched together
                // with the fade.
                loading_image.animate().cancel();
                if (visible) {
                    loading_image.setClickable(true);
                    loading_image.animate().alpha(1).setDuration(animate_default).start();
                } else {
                    loading_image.setClickable(false);
                    loading_image.animate().alpha(0).setDuration(animate_default_short).start();
                }
            }
        });
    }

    @Override
    public void showLoadingMessage(int message) {
        // Resolves the string resource and reuses the String version.
        showLoadingMessage(getString(message));
    }

    @Override
    public void showLoadingMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingError_text.animate().cancel();
                // A null message fades the text out; a non-null one fades it in and sets it.
                if (message != null) {
                    loadingError_text.animate().alpha(1).setDuration(animate_default).start();
                    loadingError_text.setText(message);
                } else {
                    loadingError_text.animate().alpha(0).setDuration(animate_default_short).start();
                    loadingError_text.setText(message);
                }
            }
        });
    }

    @Override
    public void showLoading(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While visible, the overlay is clickable and so consumes taps made on it; when
                // hidden it lets them through. Both directions use the 500 ms duration.
                loading_layout.animate().cancel();
                if (visible) {
                    loading_layout.setClickable(true);
                    loading_layout.animate().alpha(1).setDuration(animate_default).start();
                } else {
                    loading_layout.setClickable(false);
                    loading_layout.animate().alpha(0).setDuration(animate_default).start();
                }
            }
        });
    }


    /**
     * Cancels the running animation and clears it from the view; the null check lets this run when
     * no animation is attached.
     */
    void rotateLoaingStop() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading_view.getAnimation() != null)
                    loading_view.getAnimation().cancel();
                loading_view.clearAnimation();
            }
        });

    }

    void rotateLoaing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Restarts the large wheel on the overlay spinner each time it is called.
                loading_view.startAnimation(wheelRotationLarge);
            }
        });
    }

    void rotateAcceptStop() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (accept_loading.getAnimation() != null)
                    accept_loading.getAnimation().cancel();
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

    void rotateRetryStop() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (acceptLoading_view.getAnimation() != null)
                    acceptLoading_view.getAnimation().cancel();
                acceptLoading_view.clearAnimation();
            }
        });
    }

    void rotateRetry() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the same wheelRotation object as the accept spinner.
                acceptLoading_view.startAnimation(wheelRotation);
            }
        });
    }


    @Override
    public void showDialog(final boolean visable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog_layout.animate().cancel();
                if (visable)
                    dialog_layout.animate().alpha(1).setDuration(animate_default).start();
                else
                    dialog_layout.animate().alpha(0).setDuration(animate_default_short).start();
            }
        });
    }

    @Override
    public void enableAccept(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                accept_text.animate().cancel();
                if (enable) {
                    accept_button.setClickable(true);
                    accept_button.setBackgroundResource(R.drawable.zenvadex_selector_red); // change image to enabled state
                    accept_text.animate().alpha(1).setDuration(animate_default_short).start();
                } else {
                    accept_button.setClickable(false);
                    accept_button.setBackgroundResource(R.drawable.zenvadex_background_red); // change image to normal state
                    accept_text.animate().alpha(0.5f).setDuration(animate_default_short).start();
                }
            }
        });
    }

    @Override
    public void loadingAccept(final boolean visiable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                accept_loading.animate().cancel();
                accept_text.animate().cancel();
                if (visiable) {
                    rotateAccept();
                    accept_loading.animate().alpha(1).setDuration(animate_default).start();
                    accept_text.animate().alpha(0).setDuration(animate_default_short).start();
                } else {
                    accept_loading.animate().alpha(0).setDuration(animate_default_short).start();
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
                    acceptLoading_button.setBackgroundResource(R.drawable.zenvadex_dialog_button_accent_selector); // change image to enabled state
                    acceptLoading_text.animate().alpha(1).setDuration(animate_default_short).start();
                } else {
                    acceptLoading_button.setClickable(false);
                    acceptLoading_button.setBackgroundResource(R.drawable.zenvadex_dialog_button_accent_background); // change image to normal state
                    acceptLoading_text.animate().alpha(0.5f).setDuration(animate_default_short).start();
                }
            }
        });
    }

    @Override
    public void loadingRetry(final boolean visiable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                acceptLoading_view.animate().cancel();
                acceptLoading_text.animate().cancel();
                if (visiable) {
                    rotateRetry();
                    acceptLoading_view.animate().alpha(1).setDuration(animate_default).start();
                    acceptLoading_text.animate().alpha(0).setDuration(animate_default_short).start();
                } else {
                    acceptLoading_view.animate().alpha(0).setDuration(animate_default_short).start();
                    rotateRetryStop();
                }
            }
        });
    }

    @Override
    public void setLoadingRetryErrorIcon() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
    public void setLoadingRetryOwnrdIcon() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading_image.setImageResource(R.drawable.zenvadex_ic_owner_large);
            }
        });
    }

    @Override
    public void setLoadingRetryFailcon() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading_image.setImageResource(R.drawable.zenvadex_ic_faild_large);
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
    public void setError(int message) {
        setError(getString(message));
    }

    @Override
    public void clearError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                error_text.setText("");
            }
        });
    }

    @Override
    public void setPresenter(CancelSubContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public android.app.Activity getActivity() {
        return this;
    }

    @Override
    public void finishAndReturn() {
        if (mPresenter.finish()) {
            finish();
            AnimationHelper.animateActivitySlideBottomExit(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (!mPresenter.onBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
