/*
 * Runs a cancel-subscription dialog screen whose behaviour is driven by a
 * CancelSubContract.Presenter, which the activity receives through setPresenter. onCreate inflates
 * the layout and creates the presenter, then onInitialize binds views and click listeners. One
 * second later onInitialize shows a loading overlay over the hidden dialog and calls the
 * presenter's onInitialize. After that, the presenter steers the screen through the public show,
 * enable, loading and icon methods, which fade views by cancelling any running alpha animation and
 * starting a new one. Accept and retry clicks go to the presenter, while the return button and
 * taps outside the dialog go through finishAndReturn.
 */
package ir.zenvadex.payment.module.cancelsubscribe;

import ir.zenvadex.payment.module.cancelsub.CancelSubContract;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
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

public class CancelSubscribeActivity extends BaseActivity implements CancelSubContract.View {

    /**
     * Log tag passed to every DebugHelper call in this class.
     */
    final static String TAG = CancelSubscribeActivity.class.getSimpleName();
    /**
     * Durations in milliseconds: most show paths fade in over animate_default, and most hide paths
     * and the button text fades use animate_default_short.
     */
    static int animate_default_short = 100;
    static int animate_default = 500;
    /**
     * Last measured size of dialog_layout, written on each global layout pass and 0 until the
     * first one.
     */
    int dialog_height = 0;
    int dialog_width = 0;


    /************************* Initial ******************************/
    LinearLayout container_layout;


    // Initial))
    LinearLayout price_layout;
    /**
     * These fields are looked up under dialog_view_layout by initializeView and stay null until it
     * runs, so no view method may be called before onInitialize.
     */
    TextView price_text;
    LinearLayout detail_layout;
    TextView product_text;
    TextView app_text;
    TextView type_text;
    ImageView icon_image;
    LinearLayout info_layout;
    TextView error_text;
    RelativeLayout footer_layout;
    RelativeLayout accept_button;
    TextView accept_text;
    ImageView accept_loading;
    RelativeLayout return_button;
    RelativeLayout dialog_layout;


    // Loading))
    LinearLayout loading_layout;
    /**
     * The loading overlay's views; loading_image is the view with id retry_button, whose image the
     * setLoadingRetry*Icon methods swap.
     */
    ImageView loading_view;
    TextView loadingError_text;
    RelativeLayout acceptLoading_button;
    TextView acceptLoading_text;
    ImageView acceptLoading_view;
    ImageView loading_image;


    /************************* Presenter *******************************/
    CancelSubContract.Presenter mPresenter;


    /**
     * Puts only the purchase token extra, so getSku, getType, getDeveloperPayload, getPackageName
     * and getPhone return null unless the caller adds those extras to the returned Intent.
     */
    public static Intent getInstance(Context context, String purchaseToken) {
        Intent intent = new Intent(context, CancelSubscribeActivity.class);
        Bundle extras = new Bundle();
        extras.putString("INTENT_PURCHASE_TOKEN", purchaseToken);
        intent.putExtras(extras);
        DebugHelper.d(TAG, "getInstance");
        return intent;
    }

    /**
     * setName runs before super.onCreate, and setContentView must come before onInitialize because
     * every findViewById call there needs the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugHelper.d(TAG, "onCreate");
        setName("CancelSubscribeActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvadex_activity_cancel_subscribe);
        AnimationHelper.animateActivitySlideBottomStart(this);

        // The presenter object is not kept here. mPresenter is only assigned in setPresenter, and
        // onStart dereferences it, so it has to be set before onStart runs.
        new CancelSubscribePresenter(
                this,
                Injection.provideUseCaseHandler(),
                Injection.provideCheckLogin(this),
                Injection.provideGetPurchasesByPurchaseToken(this),
                Injection.provideCancelSubscribe(this));


        onInitialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DebugHelper.d(TAG, "onStart");
        // onStart follows onCreate directly, so the presenter's onStart runs before its
        // onInitialize, which is posted one second later. It runs again each time the activity
        // becomes visible.
        mPresenter.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The Handler is created on the thread running onCreate, so the runnable runs there after 1000
     * ms. An exception from startView or the presenter's onInitialize leads to finishAndReturn,
     * which closes the screen only if the presenter's finish() returns true.
     */
    void onInitialize() {
        initializeIntent();
        initializeView();
        initializeEvent();
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    startView();
                    mPresenter.onInitialize();
                } catch (Exception ex) {
                    DebugHelper.e(TAG, ex);
                    finishAndReturn();
                }
            }
        }, 1000);
    }

    private void initializeIntent() {

    }

    private void initializeView() {
        // Outer area around the dialog, and its click listener treats a tap on it as dismissal.
        container_layout = (LinearLayout) findViewById(R.id.container_layout);

        // Initial
        View initial_layout = (View) findViewById(R.id.dialog_view_layout);
        // The same id is looked up twice: once as a plain View to search its children, and once as
        // the RelativeLayout that showDialog fades and initLoading measures.
        dialog_layout = (RelativeLayout) findViewById(R.id.dialog_view_layout);
        price_layout = (LinearLayout) initial_layout.findViewById(R.id.price_layout);
        price_text = (TextView) initial_layout.findViewById(R.id.price_text);
        detail_layout = (LinearLayout) initial_layout.findViewById(R.id.detail_layout);
        product_text = (TextView) initial_layout.findViewById(R.id.product_text);
        app_text = (TextView) initial_layout.findViewById(R.id.app_text);
        type_text = (TextView) initial_layout.findViewById(R.id.type_text);
        icon_image = (ImageView) initial_layout.findViewById(R.id.icon_image);
        info_layout = (LinearLayout) initial_layout.findViewById(R.id.info_layout);
        error_text = (TextView) initial_layout.findViewById(R.id.error_text);
        footer_layout = (RelativeLayout) initial_layout.findViewById(R.id.footer_layout);
        accept_button = (RelativeLayout) initial_layout.findViewById(R.id.accept_button);
        accept_text = (TextView) initial_layout.findViewById(R.id.accept_text);
        accept_loading = (ImageView) initial_layout.findViewById(R.id.accept_loading);
        return_button = (RelativeLayout) initial_layout.findViewById(R.id.return_button);

        // Loading))
        View loading_layout = (View) findViewById(R.id.loading_view_layout);
        // The local loading_layout shadows the field, so this. is needed to assign the field while
        // the children are searched under the local view.
        this.loading_layout = (LinearLayout) findViewById(R.id.loading_view_layout);
        loading_view = (ImageView) loading_layout.findViewById(R.id.loading_view);
        loading_image = (ImageView) loading_layout.findViewById(R.id.retry_button);
        loadingError_text = (TextView) loading_layout.findViewById(R.id.loadingError_text);
        acceptLoading_button = (RelativeLayout) loading_layout.findViewById(R.id.acceptLoading_button);
        acceptLoading_text = (TextView) loading_layout.findViewById(R.id.acceptLoading_text);
        acceptLoading_view = (ImageView) loading_layout.findViewById(R.id.acceptLoading_view);

        // Runs after all views are bound and swaps fonts across the whole container_layout
        // subtree.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), Config.getInstance().getFont());
        fontChanger.replaceFonts((ViewGroup) findViewById(R.id.container_layout));

        // The icon comes from the package name in Config, not from the intent's PackageName extra.
        icon_image.setImageDrawable(DeviceInfoLibrary.getApplicationIcon(this, Config.getInstance().getApplicationPackageName()));
    }

    /**
     * Fades the dialog out over 100 ms, starts all three spinners and fades the loading overlay
     * in. The overlay then covers the screen until showLoading(false) and showDialog(true) are
     * called.
     */
    private void startView() {
        showDialog(false);
        rotateLoaing();
        rotateAccept();
        rotateRetry();
        initLoading();
    }

    /**
     * Each listener first logs an analytic click event with the presenter's label and then acts,
     * and the return button and the outside tap share finishAndReturn.
     */
    void initializeEvent() {
        accept_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAnalytic().addActionEvent("accept_button",
                        EventModel.ActionEnum.click,
                        mPresenter.getLabel());
                mPresenter.onAccept();
            }
        });
        acceptLoading_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAnalytic().addActionEvent("acceptLoading_button",
                        EventModel.ActionEnum.click,
                        mPresenter.getLabel());
                mPresenter.onRetry();
            }
        });
        return_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAnalytic().addActionEvent("return_button",
                        EventModel.ActionEnum.click,
                        mPresenter.getLabel());
                finishAndReturn();

            }
        });
        container_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAnalytic().addActionEvent("outDialog",
                        EventModel.ActionEnum.click,
                        mPresenter.getLabel());
                finishAndReturn();
            }
        });
    }

    /**
     * The layout listener is never removed, so it runs on every layout pass and resets the overlay
     * to the dialog's current measured size. For example, a dialog measured at 600 by 400 pixels
     * gives the overlay new 600 by 400 layout params.
     */
    void initLoading() {

        showLoading(true);
        showLoadingProgress(true);

        dialog_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                dialog_height = dialog_layout.getMeasuredHeight();
                dialog_width = dialog_layout.getMeasuredWidth();

                loading_layout.setLayoutParams(new RelativeLayout.LayoutParams(dialog_width, dialog_height));
            }
        });
    }

    /**
     * The in-app type gets its own label. Any other type gets the subscription label, plus the
     * auto-renew suffix only when hasAutoTenewal is non-null and true, so null counts as false.
     * For the price, text "A" with number "12" shows "A 12", and a null text shows just "12".
     */
    @Override
    public void fillInfo(String productTitle, String appTitle,
                         PaymentVariable.SKUTypeEnum skuTypeEnum, Boolean hasAutoTenewal,
                         String priceNumberTitle, String priceTextTitle) {
        product_text.setText(productTitle);
        app_text.setText(appTitle);
        String typeTitle = "اشتراکی";
        if (skuTypeEnum == PaymentVariable.SKUTypeEnum.inApp)
            typeTitle = "درون برنامه‌ای";
        else if (hasAutoTenewal != null && hasAutoTenewal)
            typeTitle += " با تمدید خودکار";
        type_text.setText(typeTitle);
        price_text.setText(priceTextTitle != null ? priceTextTitle + " " + priceNumberTitle : priceNumberTitle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public String getPurchaseToken() {
        // Reads the extra written by getInstance and returns null when there is no intent or no
        // such extra.
        return getIntent() != null && getIntent().hasExtra("INTENT_PURCHASE_TOKEN") ? (getIntent().getStringExtra("INTENT_PURCHASE_TOKEN")) : null;
    }



    /**************** Level *********************/

    public void showLoadingProgress(boolean show) {
        //Loading Progress
        loading_view.animate().cancel();
        // Cancelling first stops an unfinished fade in the other direction from overriding this
        // one, and the new fade starts from the current alpha.
        if (show) {
            loading_view.animate().alpha(1f).setDuration(animate_default).start();
        } else {
            loading_view.animate().alpha(0f).setDuration(animate_default_short).start();
        }
    }

    public void showLoadingRetry(boolean show) {
        //Loading Retry Image
        loading_image.animate().cancel();
        // Clickability is switched together with the fade, because a view at alpha 0 still takes
        // part in touch handling.
        if (show) {
            loading_image.setClickable(true);
            loading_image.animate().alpha(1f).setDuration(animate_default).start();
        } else {
            loading_image.setClickable(false);
            loading_image.animate().alpha(0f).setDuration(animate_default_short).start();
        }
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public void showLoadingMessage(int resource) {
        showLoadingMessage(getString(resource));
    }

    public void showLoadingMessage(String text) {
        //Loading Message Title
        loadingError_text.animate().cancel();
        // A null text hides the message. The text is set at once in both branches, so a new
        // message is visible as its fade starts, and on hide the text is already cleared while the
        // view fades.
        if (text != null) {
            loadingError_text.animate().alpha(1f).setDuration(animate_default).start();
            loadingError_text.setText(text);
        } else {
            loadingError_text.animate().alpha(0f).setDuration(animate_default_short).start();
            loadingError_text.setText(text);
        }
    }

    /**
     * Unlike the other fades, the overlay uses animate_default both ways. While shown it is
     * clickable, so it consumes taps that would otherwise reach the dialog beneath it.
     */
    public void showLoading(boolean show) {
        //Loading Layout
        loading_layout.animate().cancel();
        if (show) {
            loading_layout.setClickable(true);
            loading_layout.animate().alpha(1f).setDuration(animate_default).start();
        } else {
            loading_layout.setClickable(false);
            loading_layout.animate().alpha(0f).setDuration(animate_default).start();
        }
    }





    /************************** Animation **********************/
    void rotateLoaing() {
        // Spins about the view's centre once per second, with -1 meaning repeat forever and a
        // linear interpolator for constant speed. Whether the spinner is visible depends only on
        // its alpha, so it keeps turning while hidden.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000L);
        anim.setRepeatCount(-1);
        anim.setInterpolator(CancelSubscribeActivity.this, android.R.interpolator.linear);
        loading_view.startAnimation(anim);
    }

    void rotateAccept() {
        // Same endless one-second spin as rotateLoaing, applied to the accept button's spinner.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000L);
        anim.setRepeatCount(-1);
        anim.setInterpolator(CancelSubscribeActivity.this, android.R.interpolator.linear);
        accept_loading.startAnimation(anim);
    }

    void rotateRetry() {
        // Same endless one-second spin as rotateLoaing, applied to the retry button's spinner.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000L);
        anim.setRepeatCount(-1);
        anim.setInterpolator(CancelSubscribeActivity.this, android.R.interpolator.linear);
        acceptLoading_view.startAnimation(anim);
    }




    /************************** View Level ***************************/
    public void showDialog(boolean show) {
        //Dialog Layout
        dialog_layout.animate().cancel();
        // Fades the dialog in over animate_default or out over animate_default_short; its
        // clickability is left unchanged.
        if (show) {
            dialog_layout.animate().alpha(1f).setDuration(animate_default).start();
        } else {
            dialog_layout.animate().alpha(0f).setDuration(animate_default_short).start();
        }
    }

    @Override
    public void enableAccept(boolean enable) {
        // Accept Button
        accept_text.animate().cancel();
        // Enabling restores clickability, the selector background and full text alpha. Disabling
        // removes clickability, switches to a plain background and dims the text to half alpha.
        if (enable) {
            accept_button.setClickable(true);
            accept_button.setBackgroundResource(R.drawable.zenvadex_selector_red);
            accept_text.animate().alpha(1f).setDuration(animate_default_short).start();
        } else {
            accept_button.setClickable(false);
            accept_button.setBackgroundResource(R.drawable.zenvadex_background_red);
            accept_text.animate().alpha(0.5f).setDuration(animate_default_short).start();
        }
    }

    @Override
    public void loadingAccept(boolean show) {
        //Accept loading
        accept_loading.animate().cancel();
        accept_text.animate().cancel();
        // Hiding fades out only the spinner and leaves accept_text at alpha 0, so the text comes
        // back only when enableAccept sets its alpha again.
        if (show) {
            accept_loading.animate().alpha(1f).setDuration(animate_default).start();
            accept_text.animate().alpha(0f).setDuration(animate_default_short).start();
        } else {
            accept_loading.animate().alpha(0f).setDuration(animate_default_short).start();
        }
    }

    @Override
    public void setAcceptTitle(String msg) {
        accept_text.setText(msg);
    }

    /**
     * Sets the label of the retry button inside the loading overlay.
     */
    public void setRetryTitle(String msg) {
        acceptLoading_text.setText(msg);
    }

    public void enableRetry(boolean enable) {
        // Retry Button
        acceptLoading_text.animate().cancel();
        // Mirrors enableAccept for the retry button, using the green selector and background.
        if (enable) {
            acceptLoading_button.setClickable(true);
            acceptLoading_button.setBackgroundResource(R.drawable.zenvadex_selector_green);
            acceptLoading_text.animate().alpha(1f).setDuration(animate_default_short).start();
        } else {
            acceptLoading_button.setClickable(false);
            acceptLoading_button.setBackgroundResource(R.drawable.zenvadex_background_green);
            acceptLoading_text.animate().alpha(0.5f).setDuration(animate_default_short).start();
        }
    }

    public void loadingRetry(boolean show) {
        //Retry Loading
        acceptLoading_view.animate().cancel();
        acceptLoading_text.animate().cancel();
        // As in loadingAccept, hiding leaves acceptLoading_text at alpha 0 until enableRetry
        // restores it.
        if (show) {
            acceptLoading_view.animate().alpha(1f).setDuration(animate_default).start();
            acceptLoading_text.animate().alpha(0f).setDuration(animate_default_short).start();
        } else {
            acceptLoading_view.animate().alpha(0f).setDuration(animate_default_short).start();
        }
    }

    /**
     * This and the three icon setters below only swap the image on loading_image, and its
     * visibility is left to showLoadingRetry.
     */
    public void setLoadingRetryErrorIcon() {
        //Loading Error Retry
        loading_image.setImageResource(R.drawable.zenvadex_ic_error_large);
    }

    public void setLoadingRetrySuccessIcon() {
        //Loading Success Retry
        loading_image.setImageResource(R.drawable.zenvadex_ic_tick_large);
    }

    public void setLoadingRetryOwnrdIcon() {
        //Loading Owned Retry
        loading_image.setImageResource(R.drawable.zenvadex_ic_owner_large);
    }

    public void setLoadingRetryFailcon() {
        //Loading Fail Retry
        loading_image.setImageResource(R.drawable.zenvadex_ic_faild_large);
    }

    /**
     * Writes the message into error_text inside the dialog, while the overlay has its own
     * loadingError_text.
     */
    public void setError(String message) {
        error_text.setText(message);
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public void setError(int message) {
        setError(getString(message));
    }

    /**
     * Clears the text with an empty string; error_text keeps its visibility.
     */
    public void clearError() {
        error_text.setText("");
    }

    /*************************** Getter ************************/
    public String getSku() {
        // Each getter here returns null when there is no intent or the named extra is absent.
        return getIntent() != null && getIntent().hasExtra("SKU") ? (getIntent().getStringExtra("SKU")) : null;
    }

    public PaymentVariable.SKUTypeEnum getType() {
        // Converts the SKUType string extra through SKUTypeEnum.get.
        return getIntent() != null && getIntent().hasExtra("SKUType") ? PaymentVariable.SKUTypeEnum.get(getIntent().getStringExtra("SKUType")) : null;
    }

    public String getDeveloperPayload() {
        return getIntent() != null && getIntent().hasExtra("DeveloperPayload") ? (getIntent().getStringExtra("DeveloperPayload")) : null;
    }

    /**
     * Overrides the Context method, so any code that asks this activity for its package name gets
     * the PackageName extra or null.
     */
    @Override
    public String getPackageName() {
        return getIntent() != null && getIntent().hasExtra("PackageName") ? (getIntent().getStringExtra("PackageName")) : null;
    }

    public String getPhone() {
        return getIntent() != null && getIntent().hasExtra("phone") ? (getIntent().getStringExtra("phone")) : null;
    }



    /************************* Privare Presenter Function**************/
    @Override
    public void setPresenter(CancelSubContract.Presenter presenter) {
        // The only place mPresenter is assigned, and every click handler and lifecycle call here
        // relies on it.
        mPresenter = presenter;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void finishAndReturn() {
        // The presenter can block closing by returning false from finish(), and in that case the
        // exit animation is also skipped.
        if (mPresenter.finish()) {
            getActivity().finish();
            AnimationHelper.animateActivitySlideBottomExit(getActivity());
        }
    }

    /************************* Fragment **************************/
    public void changeFragment(Fragment fragment, boolean addToBack) {
        // Replaces the content of fragment_container and adds the transaction to the back stack.
        // commitAllowingStateLoss lets the commit go through after state has been saved, and any
        // exception is only logged.
        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.addToBackStack(null);
            AnimationHelper.setAnimateFade(transaction);
            transaction.commitAllowingStateLoss();
        } catch (Exception ex) {
            DebugHelper.d(TAG, ex);
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter gets the back press first, and default back handling runs only when it
        // returns false.
        if (!mPresenter.onBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
