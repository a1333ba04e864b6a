/*
 * Builds a plain action bar: the toolbar (optional), an optional custom view and an optional drop
 * shadow stacked in a vertical LinearLayout placed above the content. The action bar holder is
 * sized to one toolbar height, then resized to the custom view's measured height plus the toolbar
 * height when a custom view is shown.
 */
package com.eldedex.android.utildroid.actionBar;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.eldedex.android.utildroid.BaseActionBar;
import com.eldedex.android.utildroid.Utility;
import com.eldedex.android.utildroid.ViewManager;

public class SimpleActionBar extends BaseActionBar
{
    private View customView;
    private boolean displayToolbar = true;


    public SimpleActionBar(Context context, ViewManager viewManager) {
        super(context, viewManager);
        // The holder is one toolbar high until a custom view is measured.
        getViewManager().getActionBarHolder().getLayoutParams().height = appBarSize;
    }



    @Override
    public void onViewCreated() {

    }

    @Override
    public void onCreateView() {
        initializeToolbar();

        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        // Pins the bar to the top-start of the coordinator layout.
        params.gravity = Gravity.TOP | Gravity.START;

        LinearLayout sa = new LinearLayout(getContext());
        sa.setOrientation(LinearLayout.VERTICAL);
        sa.setLayoutParams(params);

        if (isDisplayToolbar())
            sa.addView(getToolbarView());



        if (customView != null) {
            sa.addView(customView);

            Utility.measureViewHeight(customView, new Utility.OnHeightMeasured() {
                @Override
                public void setHeight(int height) {

                    // Example: a custom view of 120 with appBarSize 56 gives a holder of 176; with
                    // the toolbar hidden it is 120.
                    if (isDisplayToolbar())
                        height += appBarSize;

                    getViewManager().getActionBarHolder().getLayoutParams().height = height;
                    getViewManager().getActionBarHolder().requestLayout();
                }
            });
        }

        if (isDisplayDropShadow())
        sa.addView(getDropShadow());

        getViewManager().addAboveContent(sa);
    }



    public void setCustomView(View customView) {
        // Read only in onCreateView, so set it before that call; setDisplayToolbar works the same
        // way.
        this.customView = customView;
    }



    public boolean isDisplayToolbar() {
        return displayToolbar;
    }

    public void setDisplayToolbar(boolean displayToolbar) {
        this.displayToolbar = displayToolbar;
    }
}
