/*
 * Shows a fullscreen splash screen that plays a Lottie animation. onCreateView hides the action
 * bar and records in a static flag when the animation ends. onStart puts the activity window into
 * fullscreen, and onDestroy takes it out again, so the window stays fullscreen for the fragment's
 * whole life. isTimeOfIntro is separate from the animation: it combines stored usage statistics
 * from App with the Purchase state to decide whether an intro should run.
 */
package ir.nordetro.civilservices.fragments.splash;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;

import ir.nordetro.civilservices.App;
import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.fragments.BaseFragment;
import ir.nordetro.civilservices.helpers.purchase.Purchase;

public class SplashFragment extends BaseFragment {

    public static final String TAG = "SPLASH";

    private View view;
    private LottieAnimationView animationView;
    private LottieAnimationView loadingAnimationView;

    private Runnable Callback;

    // Set once the splash animation has finished
    public static boolean animationCompleted = false;

    public SplashFragment() {
    }

    /**
     * Android re-creates fragments through the empty constructor, so a fragment rebuilt that way
     * keeps a null Callback; the lint check for this is suppressed here.
     */
    @SuppressLint("ValidFragment")
    public SplashFragment(Runnable runnable) {
        this.Callback = runnable;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // hide actionbar to make layout fullscreen
        setActionBarVisible(false);
        view = inflater.inflate(R.layout.fragment_splash, container, false);
        animationView = (LottieAnimationView) view.findViewById(R.id.anim);
        loadingAnimationView = (LottieAnimationView) view.findViewById(R.id.anim_loading);
        animationView.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is static, so it outlives this fragment and can be polled from
                // elsewhere; nothing here sets it back to false.
                animationCompleted = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return view;
    }

    @Override
    public void onStart() {
        // The flag goes on the shared activity window through the static MainActivity.instance, so
        // it affects every view in the activity until onDestroy clears it.
        MainActivity.instance.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // The flag is cleared on destroy, not on stop, so the window stays fullscreen while this
        // fragment is only stopped.
        MainActivity.instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns false unless Purchase.isPayment(3) is true and there is no subscription. In that
     * case it returns true unless all four usage thresholds hold at once. Example: 7 launches, 10
     * minutes of use and 4 days since first use returns false; 15 launches returns true, because
     * 15 % 15 == 0.
     */
    public boolean isTimeOfIntro() {
        // Whole days since first use, by integer division of milliseconds by 86,400,000; for
        // example 200,000,000 ms gives 2.
        Long firstUsageTime = (System.currentTimeMillis() - App.getInstance()
                .getFirstUsageTime()) / (1000 * 60 * 60 * 24);
        Log.d("SPLASH", "isTimeOfIntro getUsageCount: " + App.getInstance().getUsageCount());
        Log.d("SPLASH", "isTimeOfIntro getUsageDuration: " + App.getInstance()
                .getUsageDuration() / (60 * 1000) + " min");
        Log.d("SPLASH", "isTimeOfIntro firstUsageTime: " + firstUsageTime + " days");
        if (Purchase.isPayment(3) && !Purchase.getInstance().isSubscribed()) {
            // The usage duration is in milliseconds and is compared as whole minutes, so 299,999
            // ms counts as 4 minutes and fails the >= 5 check.
            return !(
                    App.getInstance().getUsageCount() >= 5 &&
                            App.getInstance().getUsageCount() % 15 != 0 &&
                            App.getInstance().getUsageDuration() / (60 * 1000) >= 5 &&
                            firstUsageTime >= 3);
        }
        return false;
    }
}
