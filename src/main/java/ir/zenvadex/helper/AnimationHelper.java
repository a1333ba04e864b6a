/*
 * Static helpers that apply the SDK's slide and fade animation resources to activity transitions
 * and fragment transactions.
 */
package ir.zenvadex.helper;

import android.app.Activity;
import android.app.FragmentTransaction;

import ir.zenvadex.R;

public class AnimationHelper {

    public static void animateActivitySlideBottomStart(Activity activity) {
        // overridePendingTransition affects only the transition just requested, so call this right
        // after startActivity.
        activity.overridePendingTransition(R.anim.zenvadex_slide_bottom_in, R.anim.zenvadex_stay);
    }

    public static void animateActivitySlideBottomExit(Activity activity) {
        activity.overridePendingTransition(R.anim.zenvadex_stay, R.anim.zenvadex_slide_bottom_out);
    }

    public static void setAnimateFade(FragmentTransaction fragmentTransaction) {
        // The same fade is set for enter, exit, pop enter and pop exit, so back navigation fades
        // as well.
        fragmentTransaction.setCustomAnimations(R.animator.zenvadex_fade_in, R.animator.zenvadex_fade_out,
                R.animator.zenvadex_fade_in, R.animator.zenvadex_fade_out);
    }
}
