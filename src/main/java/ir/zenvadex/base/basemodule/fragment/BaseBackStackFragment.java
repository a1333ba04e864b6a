package ir.zenvadex.base.basemodule.fragment;

import android.app.FragmentManager;

public abstract class BaseBackStackFragment extends BaseFragment {
    /**
     * Replace a fragment inside of this BaseBackStackFragment
     */
    public abstract void replaceFragment(BaseFragment destFragment, boolean isBack);

    /**
     * Returns false, so the press is not handled here.
     */
    protected boolean onBackPressed() {
        return false;
    }

    /**
     * Handles the back button.
     *
     * @return true if handled.
     */
    public static boolean handleBackPressed(FragmentManager fragmentManager) {
        // Always reports the press as unhandled, so the caller falls back to its default back
        // behaviour.
        return false;
    }

}
