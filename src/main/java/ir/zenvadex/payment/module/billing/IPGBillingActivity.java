/*
 * Runs the bank-gateway payment screen, which has a spinning loader, a status text, a result icon
 * and one button whose click action is swapped by state. onCreate builds an IPGBillingPresenter
 * from Injection providers and calls startPayment at once. From then on the presenter drives the
 * screen through IPGView calls. Each UI change is posted with runOnUiThread, so the presenter may
 * call from a use-case callback thread. startBrowser opens the payment URL and sets
 * isCalledPayment; the next onResume calls verifyPayment once and clears the flag.
 */
package ir.zenvadex.payment.module.billing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.zenvadex.Config;
import ir.zenvadex.base.basemodule.activity.BaseActivity;
import ir.zenvadex.helper.AnimationHelper;
import ir.zenvadex.library.FontChangeCrawler;
import ir.zenvadex.payment.Injection;
import ir.zenvadex.payment.R;
import ir.zenvadex.payment.domain.PaymentVariable;

public class IPGBillingActivity extends BaseActivity implements BillingContract.IPGView {

    static final String TAG = "IPGBillingActivity";

    RelativeLayout acceptLoading_button;
    TextView acceptLoading_text;
    ImageView acceptLoading_view;
    ImageView loading_view;

    ImageView loading_image;
    TextView loadingError_text;

    LinearLayout container_layout;
    LinearLayout loading_layout;
    /**
     * Fade durations in milliseconds for ViewPropertyAnimator.setDuration: 500 for most fade-ins,
     * 100 for fade-outs, button dimming and re-enabling.
     */
    private static int animate_default = 500;
    private static int animate_default_short = 100;
    private BillingContract.IPGBillingPresenter mPresenter;


    /**
     * True only between opening the browser and the next onResume, so verification runs once per
     * trip to the browser.
     */
    private boolean isCalledPayment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setName runs before super.onCreate, so the name is already set while
        // BaseActivity.onCreate runs.
        setName(TAG);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenvadex_activity_ipg);
        // The presenter gets this activity as its view, plus the handler and use cases from
        // Injection.
        mPresenter = new IPGBillingPresenter(
                this,
                Injection.provideUseCaseHandler(),
                Injection.provideGetUserInfo(this),
                Injection.provideCreateIPGOrder(this),
                Injection.provideGetPurchasesBySKU(this),
                Injection.provideCheckLogin(this));
        initializeView();
        // Must follow initializeView, because startPayment immediately calls showLoading,
        // setButtonTitle and setError, which use the views found there.
        mPresenter.startPayment();

    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    /**
     * Finds the widgets inside the loading layout, prepares the rotations, binds the retry click,
     * applies the font and puts the screen in its loading state; it needs setContentView to have
     * run.
     */
    private void initializeView() {
        container_layout = (LinearLayout) findViewById(R.id.container_layout);
        View layoutLoading = findViewById(R.id.loading_view_layout);

        loading_layout = (LinearLayout) findViewById(R.id.loading_view_layout);
        loading_view =  layoutLoading.findViewById(R.id.loading_view);
        loading_image =  layoutLoading.findViewById(R.id.retry_button);
        loadingError_text =  layoutLoading.findViewById(R.id.loadingError_text);
        acceptLoading_button =  layoutLoading.findViewById(R.id.acceptLoading_button);
        acceptLoading_text =  layoutLoading.findViewById(R.id.acceptLoading_text);
        acceptLoading_view =  layoutLoading.findViewById(R.id.acceptLoading_view);

        wheelRotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);    //How to animate loading
        wheelRotation.setDuration(1000);                                 //How long to take to return
        wheelRotation.setRepeatCount(Animation.INFINITE);                //Repeat forever
        wheelRotation.setInterpolator(this, android.R.interpolator.linear);                   //Spin at same speed


        wheelRotationLarge = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);    //How to animate loading
        wheelRotationLarge.setDuration(1000);                                 //How long to take to return
        wheelRotationLarge.setRepeatCount(Animation.INFINITE);                //Repeat forever
        wheelRotationLarge.setInterpolator(this, android.R.interpolator.linear);                   //Spin at same speed

        // Default click action is a retry; setError and showSuccessMessage later replace this
        // listener with one that fits the result.
        acceptLoading_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onRetry();
            }
        });
        // Replaces the fonts of the views under container_layout with the font configured in
        // Config.
        FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(), Config.getInstance().getFont());
        fontChanger.replaceFonts((ViewGroup)this.findViewById(R.id.container_layout));

        initLoading();
    }

    /**
     * Starting state: the loader is visible and spinning, the retry icon is hidden and the button
     * is dimmed and not clickable until a result arrives.
     */
    void initLoading() {
        showLoading(true);
        showLoadingProgress(true);
        enableAccept(false);
    }

    RotateAnimation wheelRotation;
    RotateAnimation wheelRotationLarge;

    /**
     * Fades the spinner in and starts its endless rotation, or fades it out and clears the
     * rotation; any running fade is cancelled first, so a quick show then hide does not leave the
     * older fade finishing last.
     */
    public void showLoadingProgress(final boolean visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading_view.animate().cancel();
                if (visibility) {
                    rotateLoading();
                    loading_view.animate().alpha(1).setDuration(animate_default).start();
                } else {
                    loading_view.animate().alpha(0).setDuration(animate_default_short).start();
                    rotateLoadingStop();
                }
            }
        });


    }
    /**
     * clearAnimation stops the endless rotation started by rotateLoading.
     */
    void rotateLoadingStop() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading_view.clearAnimation();
            }
        });
    }
    /**
     * startAnimation restarts the rotation from 0 degrees on each call.
     */
    void rotateLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                loading_view.startAnimation(wheelRotationLarge);

            }
        });
    }
    /**
     * Toggles the retry/result icon, not the spinner's visibility. true hides and disables the
     * icon, sets the redirect-to-bank text, dims the button label and starts the rotation. false
     * fades the icon in and makes it clickable. Neither branch stops the rotation;
     * showLoadingProgress(false) does that.
     */
    @Override
    public void showLoading(final boolean visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                loading_image.animate().cancel();
                if (!visibility) {
                    loading_image.setClickable(true);
                    loading_image.animate().alpha(1).setDuration(animate_default).start();
                } else {
                    loading_image.setClickable(false);
                    loadingError_text.setText(R.string.zenvadex_rediret_to_bank_payment);
                    acceptLoading_text.animate().alpha(.5f).setDuration(animate_default_short).start();
                    loading_image.animate().alpha(0).setDuration(animate_default_short).start();
                    rotateLoading();
                }
            }
        });
    }


    /**
     * Each of these getters returns the named extra of the launching intent, or null when it is
     * missing; getType maps the string through SKUTypeEnum.get.
     */
    @Override
    public String getSku() {
        if (getIntent() != null && getIntent().hasExtra("SKU"))
            return getIntent().getStringExtra("SKU");
        return null;
    }

    @Override
    public PaymentVariable.SKUTypeEnum getType() {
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
    public void clearError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingError_text.setText("");
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.finish();
    }

    /**
     * Both exit paths play the slide-to-bottom exit transition after the framework call.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimationHelper.animateActivitySlideBottomExit(this);
    }

    @Override
    public void finish() {
        super.finish();
        AnimationHelper.animateActivitySlideBottomExit(this);
    }

    /**
     * onResume also runs on the first start, but the flag is still false then, so only a return
     * from the browser triggers verification.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isCalledPayment){
            mPresenter.verifyPayment();
            isCalledPayment = false;
        }
    }

    @Override
    public void startBrowser(String url) {
        // No browser is opened for a screen that is already finishing, and the flag is set only
        // after startActivity has been called.
        if (!isFinishing()){
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            isCalledPayment = true;
        }
    }

    /**
     * Resolves the string resource and uses the String overload.
     */
    @Override
    public void showSuccessMessage(int showSuccessMessage) {
        showSuccessMessage(getString(showSuccessMessage));
    }

    @Override
    public void setButtonTitle(final int redId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                acceptLoading_text.setText(redId);
            }
        });

    }

    /**
     * Shows the error icon and message, enables the button and rebinds its click. With exit true a
     * tap closes the screen; with false it asks the presenter to retry. The button is disabled
     * first in both cases, so a second tap is ignored while the action runs.
     */
    @Override
    public void setError(final String message, final boolean exit) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading(false);
                enableAccept(true);
                loading_image.setImageResource(R.drawable.zenvadex_ic_error_large);
                loadingError_text.setText(message);
                acceptLoading_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        enableAccept(false);
                        if (exit){
                            finish();
                        }else {
                            mPresenter.onRetry();
                        }

                    }
                });
            }
        });
    }

    /**
     * Resolves the string resource and delegates, so both overloads behave the same.
     */
    @Override
    public void setError(int handleError, boolean exit) {
        setError(getString(handleError), exit);
    }

    /**
     * Shows the tick icon, enables the button and makes any tap close the screen; a null message
     * clears the status text instead of fading it in.
     */
    @Override
    public void showSuccessMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading(false);
                loading_image.setImageResource(R.drawable.zenvadex_ic_tick_large);
                enableAccept(true);
                loadingError_text.animate().cancel();
                if (message != null) {
                    loadingError_text.animate().alpha(1).setDuration(animate_default).start();
                    loadingError_text.setText(message);
                } else
                    loadingError_text.setText(null);
                acceptLoading_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Clickability changes at once, while the label alpha fades between 1 and 0.5 over the short
     * duration.
     */
    @Override
    public void enableAccept(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (enable) {
                    acceptLoading_text.animate().alpha(1).setDuration(animate_default_short).start();
                    acceptLoading_button.setClickable(true);
                } else {
                    acceptLoading_text.animate().alpha(.5f).setDuration(animate_default_short).start();
                    acceptLoading_button.setClickable(false);
                }
            }
        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
