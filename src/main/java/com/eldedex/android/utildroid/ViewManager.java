/*
 * Builds a screen layout in code. Callers register content views, overlay views, floating action
 * buttons and before/after callbacks. render() then puts them together in a CoordinatorLayout in a
 * fixed order: before-callbacks, views placed below the content, a vertical column holding a
 * zero-height placeholder and a weighted content area, views placed above the content, the
 * buttons, and then after-callbacks. The coordinator, content container and scroll view are
 * created lazily and cached. Calling render() a second time would try to add children that already
 * have a parent, so it should run only once per instance.
 */
package com.eldedex.android.utildroid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eldedex.android.utildroid.helpers.MyNestedScrollView;

import java.util.ArrayList;
import java.util.List;

public class ViewManager {

    /**
     * Content views in insertion order, which render copies into the content container.
     */
    private List<View> modules;
    private Context context;
    /**
     * Read only inside render, so it must be set before render() runs.
     */
    private boolean isEnableNestedScrolling = false;
    private MyNestedScrollView scrollView;
    private LinearLayout contentContainer;
    private CoordinatorLayout parent;
    private boolean overlapActionBar = false;
    private List<FloatingActionButton> fabs;
    private View actionBarHolder;
    /**
     * Added to the coordinator after the content column, so they draw over it. The views in
     * belowContentViews are added before the column and draw beneath it.
     */
    private List<View> aboveContentViews;
    private List<View> belowContentViews;
    /**
     * Run at the very start and the very end of render, in the order they were registered.
     */
    private List<Runnable> runnableBeforeRender;
    private List<Runnable> runnableAfterRender;

    public ViewManager(Context context) {
        modules = new ArrayList<>();
        fabs = new ArrayList<>();
        aboveContentViews = new ArrayList<>();
        belowContentViews = new ArrayList<>();
        runnableAfterRender = new ArrayList<>();
        runnableBeforeRender = new ArrayList<>();
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    public ViewGroup render() {

        for (Runnable runnable : runnableBeforeRender) {
            runnable.run();
        }

        // Reuses the coordinator if one already exists, so a background or clickable setting made
        // before render is kept.
        parent = getCoordinator();

        for (View view : belowContentViews) {
            parent.addView(view);
        }

        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP | Gravity.START;
        LinearLayout contentParent = new LinearLayout(getContext());
        contentParent.setOrientation(LinearLayout.VERTICAL);
        // The column fills the coordinator and is anchored to the top-start corner.
        parent.addView(contentParent, params);

        /*** Attire ActionBar ***/
        contentParent.addView(getActionBarHolder());

        /*** Attire Content ***/
        contentParent.addView(attireContent());

        for (View view : aboveContentViews) {
            parent.addView(view);
        }

        for (FloatingActionButton fab : fabs) {
            parent.addView(fab);
        }

        for (Runnable runnable : runnableAfterRender) {
            runnable.run();
        }

        return parent;
    }

    private void setActionBarHolderHeight(int height) {
        if (actionBarHolder == null)
            return;

        Log.v("wg", "holder height: " + height);
        actionBarHolder.getLayoutParams().height = height;

    }

    /**
     * Created on first use. It is clickable, so it consumes touches that no child handles.
     */
    public CoordinatorLayout getCoordinator() {
        if (parent == null) {
            parent = new CoordinatorLayout(getContext());
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.setLayoutParams(rlParams);
            parent.setClickable(true);
        }

        return parent;
    }

    public void setClickable(boolean touchable) {
        getCoordinator().setClickable(touchable);
    }

    public boolean isClickable() {
        return getCoordinator().isClickable();
    }

    /**
     * An invisible placeholder with a height of 0 that sits at the top of the column. The same
     * instance is returned on every call.
     */
    public View getActionBarHolder() {
        if (actionBarHolder == null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0);
            actionBarHolder = new View(getContext());
            actionBarHolder.setLayoutParams(params);
            actionBarHolder.setVisibility(View.INVISIBLE);
        }

        return actionBarHolder;
    }

    @Deprecated
    public ViewManager add(View view, int index) {
        return addView(view, index);
    }

    /**
     * The index must lie between 0 and the current size, or List.add throws
     * IndexOutOfBoundsException.
     */
    public ViewManager addView(View view, int index) {
        modules.add(index, view);
        return this;
    }

    @Deprecated
    public ViewManager add(View view, ViewGroup.LayoutParams layoutParams) {
        return addView(view, layoutParams);
    }

    /**
     * Replaces any layout params the view already had.
     */
    public ViewManager addView(View view, ViewGroup.LayoutParams layoutParams) {
        view.setLayoutParams(layoutParams);
        modules.add(view);
        return this;
    }

    @Deprecated
    public ViewManager add(View view) {
        return addView(view);
    }

    public ViewManager addView(View view) {
        modules.add(view);
        return this;
    }


    /**
     * Null views are ignored here, as they are in addBelowContent and addFloatingActionButton.
     */
    public void addAboveContent(View view) {

        if (view == null)
            return;

        aboveContentViews.add(view);
    }

    public void addBelowContent(View view) {

        if (view == null)
            return;

        belowContentViews.add(view);
    }

    /**
     * A height of 0 with a weight of 1 makes the content area take all the column height that the
     * placeholder above it leaves free.
     */
    protected View attireContent() {
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        contentParams.weight = 1;

        RelativeLayout mainLayout = new RelativeLayout(getContext());
        mainLayout.setLayoutParams(contentParams);

        for (View content : modules) {
            getContentContainer().addView(content);
        }

        // The scroll view has fillViewport set, so short content still stretches to the full
        // visible height.
        if (isEnableNestedScrolling()) {
            getNestedScrollView().addView(getContentContainer(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mainLayout.addView(getNestedScrollView());
        } else {
            mainLayout.addView(getContentContainer());
        }

        return mainLayout;
    }

    public LinearLayout getContentContainer() {
        if (contentContainer != null)
            return contentContainer;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentContainer = new LinearLayout(getContext());
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setLayoutParams(params);

        return contentContainer;
    }

    /**
     * Created on first use. Turning off clipToPadding lets the content scroll into the padding
     * area.
     */
    public NestedScrollView getNestedScrollView() {
        if (scrollView != null)
            return scrollView;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollView = new MyNestedScrollView(getContext());
        scrollView.setFillViewport(true);
        scrollView.setLayoutParams(params);
        scrollView.setClipToPadding(false);
        return scrollView;
    }

    public void setEnableNestedScrolling(boolean isEnable) {
        this.isEnableNestedScrolling = isEnable;
    }

    public boolean isEnableNestedScrolling() {
        return isEnableNestedScrolling;
    }

    @Deprecated
    public void setOverlapActionBar(boolean overlapActionBar) {
        this.overlapActionBar = overlapActionBar;
    }

    public void addFloatingActionButton(FloatingActionButton fab) {
        if (fab == null)
            return;

        fabs.add(fab);
    }

    public void setBackgroundColor(@ColorInt int color) {
        getCoordinator().setBackgroundColor(color);
    }

    public void setBackgroundResource(@DrawableRes int bgRes) {
        getCoordinator().setBackgroundResource(bgRes);
    }

    public Drawable getBackground() {
        return getCoordinator().getBackground();
    }

    /**
     * Checks the window of BaseActivity's current activity, not the stored context, by masking out
     * the translucent-status flag bit.
     */
    protected boolean isTranslucentStatusBar() {
        return (BaseActivity.getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimension, so the result stays 0.
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * These callbacks run after render has built the whole tree, while addOnCreateView registers
     * callbacks that run before anything is built.
     */
    public void addOnViewCreated(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        runnableAfterRender.add(runnable);
    }

    public void addOnCreateView(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        runnableBeforeRender.add(runnable);
    }
}
