/*
 * Base class for the app's fragments. It stores each fragment's own action bar title, colour and
 * visibility, its app bar shadow and its bottom navigation flag, and pushes them onto the shared
 * MainActivity. Every setter except the bottom navigation one applies its value at once. onStart
 * and onDiscover apply the stored values again, so a fragment that comes back into view restores
 * its own bar state. setScreenName sends screen names to Analytics, skipping a repeat through a
 * static last-sent name, and onViewCreated gives every view tree the app font.
 */
package ir.nordetro.civilservices.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldedex.android.utildroid.BaseActivity;
import com.eldedex.android.utildroid.Color;

import java.lang.reflect.Field;

import ir.nordetro.civilservices.MainActivity;
import ir.nordetro.civilservices.R;
import ir.nordetro.civilservices.helpers.Analytics;
import ir.nordetro.civilservices.helpers.Utility;

public abstract class BaseFragment extends com.eldedex.android.utildroid.BaseFragment {

    private String aActionBarTitle = "";
    private boolean aIsActionBarVisible = true;
    private int aActionBarColor;
    private String aScreenName;


    private boolean aAppbarShadowEnable = true;

    private boolean aBottomNavigationEnable = false;

    /**
     * Last name sent to Analytics, shared by all fragments, so the same screen is not logged twice
     * in a row.
     */
    private static String aLatestScreenName;

    /**
     * BaseActivity.getActivity() must be non-null at construction, because the colours are read
     * through it. Defaults are a white status bar and action bar, a hidden action bar,
     * fragment_container as the container and render type 1.
     */
    public BaseFragment() {
        setStatusBarColor(ContextCompat.getColor(BaseActivity.getActivity(),R.color.white));
        aActionBarColor = ContextCompat.getColor(BaseActivity.getActivity(),R.color.white);
        setActionBarVisible(false);
        setContainer(R.id.fragment_container);
        setRenderType(1);
    }







    public void setActionBarTitle(String pTitle) {
        aActionBarTitle = pTitle;
        ((MainActivity)BaseActivity.getActivity()).setActionBarTitle(pTitle);
    }

    public void setActionBarColor(@ColorInt int pActionBarColor) {
        aActionBarColor = pActionBarColor;
        // The status bar gets the bar colour darkened by 0.12 through Color.darken.
        setStatusBarColor(Color.darken(pActionBarColor, 0.12f));
        ((MainActivity)BaseActivity.getActivity()).setActionBarBackgroundColor(pActionBarColor);
    }

    public void setScreenName(String pScreenName) {
        // A null name is ignored. A name equal to the last one sent is neither logged nor stored
        // in aScreenName.
        if (pScreenName!=null && !pScreenName.equals(aLatestScreenName)) {
            Analytics.screen(pScreenName);
            aScreenName = pScreenName;
            aLatestScreenName = aScreenName;
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTypeFace((ViewGroup) view);
    }

    /**
     * Sets the dedup key directly, so a following setScreenName with the same name logs nothing.
     */
    public static void setLatestScreenName(String pScreenName) {
        aLatestScreenName = pScreenName;
    }


    public void setActionBarVisible(boolean pIsVisible) {
        aIsActionBarVisible = pIsVisible;
        checkActionBarVisibility();
    }

    public boolean isActionBarVisible() {
        return aIsActionBarVisible;
    }

    /**
     * Calls show or hide only when the current state differs; the activity must have a support
     * action bar.
     */
    private void checkActionBarVisibility() {
        if (aIsActionBarVisible) {
            if (!BaseActivity.getActivity().getSupportActionBar().isShowing())
                BaseActivity.getActivity().getSupportActionBar().show();
        } else {
            if (BaseActivity.getActivity().getSupportActionBar().isShowing())
                BaseActivity.getActivity().getSupportActionBar().hide();
        }
    }

    /**
     * Reads the static TAG field declared on the concrete subclass, so AssanPardakhtIgpShop gives
     * "AssanPardakhtIgpShop". getDeclaredField does not search superclasses, so a subclass with no
     * TAG of its own, or with an inaccessible one, gets "[TAG]".
     */
    @Override
    public String getTAG() {
        Class aClass = getClass();
        try {
            Field x = aClass.getDeclaredField("TAG");
            return (String) x.get(null);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            return "[TAG]";
        }
    }


    /**
     * Walks the view tree depth first and sets the font on every TextView, Buttons included,
     * loading a new Typeface from assets for each one. Views added after onViewCreated are not
     * covered.
     */
    public void setTypeFace(ViewGroup view) {

        for (int i = 0; i < view.getChildCount(); i++) {
            View v = view.getChildAt(i);

            if (v instanceof TextView)
                ((TextView) v).setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/IRANSansMobile.ttf"));

            else if (v instanceof ViewGroup)
                setTypeFace((ViewGroup) v);

        }
    }


    /**
     * Reapplies this fragment's stored bar state, because other fragments may have changed the
     * shared activity bar in the meantime.
     */
    @Override
    public void onStart() {
        super.onStart();
        checkActionBarVisibility();
        checkAppbarShadowStatus();
        MainActivity.getActivity().setBottomNavigationVisibility(aBottomNavigationEnable);
        ((MainActivity)BaseActivity.getActivity()).setActionBarBackgroundColor(aActionBarColor);
        ((MainActivity)BaseActivity.getActivity()).setActionBarTitle(aActionBarTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenName(aScreenName);
    }

    @Override
    public void onDestroy() {
        Utility.hideKeyboard(getActivity());
        super.onDestroy();
        aScreenName = null;
    }



    @Override
    public void onCover() {
        Utility.hideKeyboard(getActivity());
        super.onCover();
    }

    @Override
    public void onStop() {
        Utility.hideKeyboard(getActivity());
        super.onStop();
    }

    /**
     * Does the same work as onStart and also resends the screen name; because of CallSuper,
     * subclasses that override it must call super.
     */
    @CallSuper
    @Override
    public void onDiscover() {
        super.onDiscover();
        checkActionBarVisibility();
        checkAppbarShadowStatus();
        MainActivity.getActivity().setBottomNavigationVisibility(aBottomNavigationEnable);
        setScreenName(aScreenName);
        ((MainActivity)BaseActivity.getActivity()).setActionBarBackgroundColor(aActionBarColor);
        ((MainActivity)BaseActivity.getActivity()).setActionBarTitle(aActionBarTitle);
    }

    public boolean isAppbarSahdowEnable() {
        return aAppbarShadowEnable;
    }

    public void setAppbarSahdowEnable(boolean pAppbarSahdowEnable) {
        aAppbarShadowEnable = pAppbarSahdowEnable;
        checkAppbarShadowStatus();
    }

    private void checkAppbarShadowStatus() {
        final MainActivity lMainActivity = (MainActivity) BaseActivity.getActivity();
        lMainActivity.setAppbarShadowEnable(aAppbarShadowEnable);
    }


    public boolean isBottomNavigationEnable() {
        return aBottomNavigationEnable;
    }

    /**
     * Only stored here; the value reaches the activity at the next onStart or onDiscover.
     */
    public void setBottomNavigationEnable(boolean pBottomNavigationEnable) {
        aBottomNavigationEnable = pBottomNavigationEnable;
    }






}
