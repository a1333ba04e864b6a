/*
 * Builds an action bar whose header (an optional content view under a coloured mask) slides up and
 * fades into a solid toolbar as a list scrolls. onCreateView assembles a transparent
 * RelativeLayout holding a vertical column (header frame, optional shadow) with the toolbar on
 * top, and adds it above or below the page content according to style. Scroll offsets from a
 * NestedScrollView or RecyclerView listener go through animateActionBar, which derives offsets and
 * drives translation, mask alpha, title alpha, drop shadow and FAB state with zero-duration
 * animators. setStyle, setBehavior, setContentView and setScrollView(RecyclerView) feed
 * onCreateView, so they belong before it.
 */
package com.eldedex.android.utildroid.actionBar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eldedex.android.utildroid.BaseActionBar;
import com.eldedex.android.utildroid.Color;
import com.eldedex.android.utildroid.Utility;
import com.eldedex.android.utildroid.ViewManager;
import com.eldedex.android.utildroid.helpers.MyViewHolder;

import java.util.List;

/**
 * The annotation names the nested Behavior as the default; the header-building logic itself lives
 * in onCreateView and the scroll handlers.
 */
@CoordinatorLayout.DefaultBehavior(CollapsingActionBar.Behavior.class)
public class CollapsingActionBar extends BaseActionBar
{

    /**
     * With this style the root goes above the content and the drop shadow sits inside the
     * collapsing column, moving with it.
     */
    public static final int STYLE_UPPER_CONTENT = 0;
    /**
     * With this style the root goes below the content and the drop shadow is placed separately
     * above the content, one toolbar height down.
     */
    public static final int STYLE_UNDER_CONTENT = 1;


    private static final String TAG = "CollapsingActionBar";

    /**
     * Extra top padding given to the scroll view so its content starts below the header; it stays
     * 0 unless setCollapsingToolbarHeight runs while a content view is set.
     */
    private int gapHeight = 0;

    private boolean isOnTouchScrollView = false;
    /**
     * Overlay on the header whose background alpha rises from 0 to 255 as the header collapses;
     * created lazily by getContentViewMask.
     */
    private View contentViewMask;



    private View contentView;
    /**
     * Full header height; starts at appBarSize and is replaced by the measured content height or
     * by setOverlapToolbarOffset.
     */
    private int contentViewHeight;
    /**
     * Only HIDDEN changes behaviour: it stops animateActionBar from re-snapping every frame while
     * fully collapsed.
     */
    private Status actionBarStatus = Status.EXPENDED;
    private boolean isTitleVisible = true;
    private FloatingActionButton fab;
    /**
     * Target state of the last FAB animation, so each show or hide starts only on a transition.
     */
    private boolean isFABVisible = true;
    /**
     * Set by setScrollView(RecyclerView); when present, onCreateView hands gapHeight to it instead
     * of wiring the NestedScrollView.
     */
    private OnCollapsingToolbarHeightChangeListener CollapsingToolbarHeightChangeListener;
    private boolean isScrollViewSet = false;

    private int style = STYLE_UPPER_CONTENT;
    private CoordinatorLayout.Behavior behavior;
    private LinearLayout collapsingToolbar;
    private RelativeLayout.LayoutParams CTParams;
    /**
     * When true, animateCollapsingToolbarByY leaves the column's translation untouched.
     */
    private boolean isOverlapToolbar = false;

    public enum  Status {
        EXPENDED,
        COLLAPSED,
        HIDDEN,
        ANIMATING,
    }


    public CollapsingActionBar(Context context, ViewManager viewManager) {
        super(context, viewManager);

        View contentViewMask = getContentViewMask();
        contentViewMask.setBackgroundColor(Color.PRIMARY);
        // The header starts one toolbar high until a measured content height replaces it.
        contentViewHeight = appBarSize;
        contentViewMask.getLayoutParams().height = appBarSize;
    }


    @Override
    public void onViewCreated() {

    }

    @Override
    public void onCreateView() {

        // Layout params for the root; the behavior stored by setBehavior, possibly null, is
        // attached here.
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);

        if (behavior != null)
            Log.d(TAG, "onCreateView: behavior");

        params.setBehavior(behavior);
        RelativeLayout sa = new RelativeLayout(getContext());
        sa.setLayoutParams(params);

        sa.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        // Pins the collapsing column to the root's top-left so a negative translationY slides it
        // up under the toolbar.
        CTParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        CTParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        CTParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        CTParams.topMargin = 0;


        collapsingToolbar = new LinearLayout(getContext());
        collapsingToolbar.setOrientation(LinearLayout.VERTICAL);


        LinearLayout.LayoutParams ctLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout frameLayout = new FrameLayout(getContext());

        // The frame stacks the content view with the mask, which is added after it so it draws on
        // top.
        collapsingToolbar.addView(frameLayout,ctLayoutParams);



        if (contentView != null) {
            frameLayout.addView(contentView);

            getViewManager().getActionBarHolder().getLayoutParams().height = appBarSize;

            // A clickable frame consumes touches on the header instead of letting them fall
            // through to views beneath.
            frameLayout.setClickable(true);
        } else {
            // Without a content view no shadow shows at first; animateDropShadowByY turns it on
            // once scrolling passes the collapse point.
            setDisplayDropShadow(false);
        }

        frameLayout.addView(getContentViewMask());
        // The mask starts fully transparent so the header shows until scrolling raises its alpha.
        getContentViewMask().getBackground().setAlpha(0);







        sa.addView(collapsingToolbar,CTParams);
        // The transparent toolbar is added after the column so it draws over the header.
        getToolbarView().getBackground().setAlpha(0);
        sa.addView(getToolbarView());
        initializeToolbar();



        if (style == STYLE_UPPER_CONTENT) {

            collapsingToolbar.addView(getDropShadow());

            getViewManager().addAboveContent(sa);

        } else if (style == STYLE_UNDER_CONTENT) {

            getViewManager().addAboveContent(getDropShadowMask());

            getViewManager().addBelowContent(sa);

        }

        // gapHeight is read once here; a later setCollapsingToolbarHeight does not re-pad the
        // scroll view.
        if (CollapsingToolbarHeightChangeListener != null)
            CollapsingToolbarHeightChangeListener.run(gapHeight);
        else {
            getViewManager().setEnableNestedScrolling(true);
            setTopFreeSpace(getViewManager().getNestedScrollView(),gapHeight);
            setScrollView(getViewManager().getNestedScrollView());
        }



    }


    /**
     * Casts the shadow's params to FrameLayout.LayoutParams, moves it down one toolbar height and
     * keeps it hidden until scrolling shows it.
     */
    private View getDropShadowMask() {
        View view = getDropShadow();
        ((FrameLayout.LayoutParams)view.getLayoutParams()).topMargin = this.appBarSize;

        setDisplayDropShadow(false);
        return view;
    }

    /**
     * Returns the same instance on every call; non-clickable and non-focusable so the mask itself
     * does not take touches.
     */
    private View getContentViewMask() {
        if (contentViewMask != null)
            return contentViewMask;

        MyViewHolder holder = new MyViewHolder(getContext());
        holder.setBackgroundColor(getActionBarColor());
        holder.getBackground().setAlpha(0);
        holder.setClickable(false);
        holder.setFocusable(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                appBarSize);

        holder.setLayoutParams(params);

        contentViewMask = holder;
        return contentViewMask;
    }


    @Override
    public void setActionBarColor(int color) {

        super.setActionBarColor(color);

        // Keeps the mask the same colour as the toolbar, so a fully opaque mask blends into it.
        getContentViewMask().setBackgroundColor(color);
    }

    /**
     * Example with appBarSize 56: gap 200 gives gapHeight 144; gap 80 gives max(24, 56) = 56. The
     * mask height always follows gap.
     */
    public void setCollapsingToolbarHeight(int gap) {
        contentViewHeight = gap;
        getContentViewMask().getLayoutParams().height = gap;


        if (contentView != null)
            // Free space between the top of the contentView and the bottom of the toolbar itself
            gapHeight = Math.max(gap - appBarSize, appBarSize);




        getContentViewMask().requestLayout();
    }

    private void setOnCollapsingToolbarHeightChangeListener(OnCollapsingToolbarHeightChangeListener listener) {
        CollapsingToolbarHeightChangeListener = listener;
    }

    /**
     * Shifts the view down by value and adds value to its top padding; calling it twice adds
     * twice. Left, right and bottom padding become 0.
     */
    private void setTopFreeSpace(RecyclerView scrollView, int value) {
        Log.d(TAG, "setTopFreeSpace: " + value);
        scrollView.offsetTopAndBottom(value);
        scrollView.setPadding(0,scrollView.getPaddingTop() + value,0,0);
        // Lets items scroll into the padded area under the header instead of being clipped at it.
        scrollView.setClipToPadding(false);
        scrollView.requestLayout();
    }

    private void setTopFreeSpace(NestedScrollView scrollView, int value) {
        Log.d(TAG, "setTopFreeSpace: " + value);
        scrollView.offsetTopAndBottom(value);
        scrollView.setPadding(0,scrollView.getPaddingTop() + value,0,0);
        scrollView.setClipToPadding(false);
        scrollView.requestLayout();
    }

    /**
     * Overrides the header height used by the scroll maths and freezes the column's translation;
     * the mask height is left as it was.
     */
    public void setOverlapToolbarOffset(int collapsingToolbarHeight) {
        isOverlapToolbar = true;
        contentViewHeight = collapsingToolbarHeight;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;

        // The measured height sets the mask height and gapHeight through
        // setCollapsingToolbarHeight.
        Utility.measureViewHeight(this.contentView, new Utility.OnHeightMeasured() {
            @Override
            public void setHeight(int height) {
                setCollapsingToolbarHeight(height);
            }
        });
    }


    public void setScrollView(NestedScrollView scrollView) {

        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The raw scrollY is the header offset; animateActionBar clamps negatives.
                animateActionBar(scrollY);
            }
        });

    }

    public void setScrollView(final RecyclerView scrollView) {
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Registering this listener makes onCreateView pad this list instead of the
        // NestedScrollView, so it must come first.
        setOnCollapsingToolbarHeightChangeListener(new OnCollapsingToolbarHeightChangeListener() {
            @Override
            public void run(int gapHeight) {
                setTopFreeSpace(scrollView,gapHeight);
            }
        });


        scrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled gives only a delta, so the absolute offset is taken from
                // computeVerticalScrollOffset.
                animateActionBar(scrollView.computeVerticalScrollOffset());
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


            }



        });
    }

    /**
     * Example, appBarSize 56, contentViewHeight 200, upper style with content: collapsed height
     * max(144, 56) = 144. scrollY 100 gives offsets 50, below 144, so ANIMATING, column at -50,
     * mask alpha 0 (window 88–144). scrollY 300 gives 150 ≥ 144, so everything snaps to 144 and
     * the FAB hides.
     */
    private void animateActionBar(int scrollY) {

        int actionBar_collapsed_height;
        int collapsingToolbarAnimZ;
        int contentViewMaskZ;

        // With no header height and no scroll there is nothing to animate.
        if (contentViewHeight == 0 && scrollY == 0) {
            return;
        }

        if (scrollY < 0) {
            scrollY = 0;
        }


        // The height that toolbar can collapsed to it
        actionBar_collapsed_height = Math.max(contentViewHeight - appBarSize, appBarSize);


        // No content view: everything moves at scroll speed. Under style: the column moves at half
        // speed while mask, title and shadow use full speed. Upper style: all use half speed.
        if (contentView == null) {
            collapsingToolbarAnimZ = scrollY;
            contentViewMaskZ = scrollY;
        } else if (style == CollapsingActionBar.STYLE_UNDER_CONTENT) {
            collapsingToolbarAnimZ = scrollY / 2;
            contentViewMaskZ = scrollY;
        } else {
            collapsingToolbarAnimZ = scrollY / 2;
            contentViewMaskZ = scrollY / 2;
        }

        if (collapsingToolbarAnimZ < actionBar_collapsed_height) {

            if (scrollY == 0)
                actionBarStatus = Status.EXPENDED;
            else
                actionBarStatus = Status.ANIMATING;


            animateCollapsingToolbarByY(collapsingToolbarAnimZ);
            animateActionBarColorByY(contentViewMaskZ);
            animateDropShadowByY(contentViewMaskZ);

            animateTitleByY(contentViewMaskZ);

            // The FAB stays shown until the mask offset comes within dp(40) of the header's
            // collapse distance.
            if (contentViewMaskZ < (contentViewHeight - appBarSize - Utility.dp(40)))
                showFAB();
            else
                hideFAB();


        } else {

            // Runs once on entering HIDDEN and snaps every part to its final state, so a fling
            // that jumps past the threshold still ends fully collapsed.
            if (actionBarStatus != Status.HIDDEN) {
                actionBarStatus = Status.HIDDEN;

                animateCollapsingToolbarByY(actionBar_collapsed_height);
                animateActionBarColorByY(actionBar_collapsed_height);
                animateDropShadowByY(actionBar_collapsed_height);

                animateTitleByY(actionBar_collapsed_height);

                hideFAB();
            }


        }

    }

    private void animateDropShadowByY(int scrollY) {
        // The shadow is toggled here only for the under style or when there is no content view.
        if (style != STYLE_UNDER_CONTENT && contentView != null)
            return;


        // Example: contentViewHeight 200, appBarSize 56 gives top = 88 + 56 = 144; with a header
        // of 100 the first term is 0 and top is 56.
        int top = Math.max(contentViewHeight - (appBarSize * 2), 0) + appBarSize;

        if (scrollY >= top) {
            setDisplayDropShadow(true);
        } else {
            setDisplayDropShadow(false);
        }
    }

    private void animateCollapsingToolbarByY(int scroll) {
        if (isOverlapToolbar)
            return;

        // Offsets beyond the header height minus one toolbar are ignored, so the column keeps its
        // last position; for a header of 80 with appBarSize 56 the snap to 56 exceeds 24 and is
        // skipped.
        if (scroll > (contentViewHeight - appBarSize))
            return;

        ObjectAnimator anim = ObjectAnimator.ofFloat(collapsingToolbar, "translationY", -scroll);
        // A zero duration applies the translation at once.
        anim.setDuration(0);
        anim.start();


    }

    private void animateTitleByY(int scrollY) {
        float alpha;

        // The fade window is always one toolbar wide (max - min = appBarSize), so the division
        // below never has a zero span.
        int min = Math.max(contentViewHeight - (appBarSize * 2), 0);
        int max = min + appBarSize;

        if (scrollY >= max) {
            alpha = 1;
            getTitle().setVisibility(View.VISIBLE);
        } else if (scrollY < min) {
            alpha = 0;
            getTitle().setVisibility(View.INVISIBLE);
        } else {
            // Example: min 88, max 144, scrollY 116 gives alpha 0.5. isTitleVisible is not updated
            // here.
            alpha = (float) (scrollY - min) / (max - min);
            getTitle().setVisibility(View.VISIBLE);
        }


        ObjectAnimator anim = ObjectAnimator.ofFloat(getTitle(), "alpha", alpha);
        anim.setDuration(0);
        anim.start();

    }

    private void animateActionBarColorByY(int scrollY) {

        int alpha = 0;

        int min = Math.max(contentViewHeight - (appBarSize * 2), 0);
        int max = min + appBarSize;

        if (scrollY >= max) {
            alpha = 255;
        } else if (scrollY >= min) {
            float alphaPercent = (float) (scrollY - min) / (max - min);
            // Same window as the title: scrollY 116 with min 88 and max 144 gives 255 × 0.5 =
            // 127.5, truncated to 127.
            alpha = (int) (255 * alphaPercent);
        }

        getContentViewMask().getBackground().setAlpha(alpha);


    }

    public void registerFloatingActionButton(FloatingActionButton fab) {
        this.fab = fab;

        // The listener stays on the view's property animator, so it fires after every later show
        // or hide; it sets GONE only when the last request was a hide.
        this.fab.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (!isFABVisible)
                    CollapsingActionBar.this.fab.setVisibility(View.GONE);
            }
        });
        getViewManager().addFloatingActionButton(this.fab);

    }

    private void hideFAB() {
        if (fab != null && isFABVisible) {

            // The flag changes before animating so the end listener sees the hide and sets GONE.
            isFABVisible = false;

            // scale down
            fab.animate()
                    .scaleX(0f)
                    .scaleY(0f)
                    .alpha(0f);
        }
    }

    private void showFAB() {
        if (fab != null && !isFABVisible) {
            isFABVisible = true;


            // make it visible
            fab.setVisibility(View.VISIBLE);

            // scale up
            fab.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f);

        }

    }

    @Override
    public void setTitle(View view) {
        super.setTitle(view);
        // A new title starts hidden at once because the header starts expanded.
        hideTitle(0L);
    }


    public void hideTitle() {
        hideTitle(300L);
    }

    public void hideTitle(Long time) {
        if (getTitle() == null || !isTitleVisible)
            return;

        isTitleVisible = false;
        // A zero duration also makes the title INVISIBLE; a longer fade leaves it VISIBLE at alpha
        // 0. A null time throws when unboxed.
        if (time == 0)
            getTitle().setVisibility(View.INVISIBLE);

        ObjectAnimator anim = ObjectAnimator.ofFloat(getTitle(), "alpha", 0);
        anim.setDuration(time);
        anim.start();
    }


    public void showTitle() {
        if (getTitle() == null || isTitleVisible)
            return;


        isTitleVisible = true;
        // The title is set VISIBLE before the 300 ms fade-in so the fade can be seen.
        getTitle().setVisibility(View.VISIBLE);

        ObjectAnimator anim = ObjectAnimator.ofFloat(getTitle(), "alpha", 1);
        anim.setDuration(300);
        anim.start();
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        // Read by onCreateView and on every scroll, so set it before onCreateView.
        this.style = style;
    }

    public void setBehavior(CoordinatorLayout.Behavior<RelativeLayout> behavior) {
        // Stored and attached to the root's layout params in onCreateView.
        this.behavior = behavior;
    }


    /**
     * Logs coordinator callbacks and otherwise defers to the default CoordinatorLayout.Behavior
     * handling.
     */
    public static class Behavior extends CoordinatorLayout.Behavior<RelativeLayout> {


        public Behavior() {
            super();
        }

        public Behavior(NestedScrollView scrollView) {
            super();


        }



        @Override
        public void onAttachedToLayoutParams(@NonNull CoordinatorLayout.LayoutParams params) {
            Log.d(TAG, "onAttachedToLayoutParams: ");
            // Dodge bottom inset edges unless another edge is already set
            if (params.dodgeInsetEdges == Gravity.NO_GRAVITY) {
                params.dodgeInsetEdges = Gravity.BOTTOM;
            }
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, RelativeLayout child, View dependency) {
            Log.d(TAG, "onDependentViewChanged: ");
            // Returning false reports that the child's size and position were not changed.
            return false;
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, RelativeLayout child, int layoutDirection) {
            Log.d(TAG, "onLayoutChild: " + child.getClass().getName());

            List<View> dependencies = parent.getDependencies(child);
            int size = dependencies.size();

            for (int i = 0; i < size; i++) {
                Log.d(TAG, "onLayoutChild-dependency: " + dependencies.get(i).getClass().getName());
            }

            // Returning true says this behavior laid out the child, so the parent's standard
            // layout is called here to place it.
            parent.onLayoutChild(child, layoutDirection);
            return true;
        }


        @Override
        public boolean getInsetDodgeRect(@NonNull CoordinatorLayout parent, @NonNull RelativeLayout child, @NonNull Rect rect) {
            Log.d(TAG, "getInsetDodgeRect: ");
            return true;
        }

        @Override
        public boolean onTouchEvent(CoordinatorLayout parent, RelativeLayout child, MotionEvent ev) {
            Log.d(TAG, "onTouchEvent: ");
            return super.onTouchEvent(parent, child, ev);
        }

        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, RelativeLayout child, MotionEvent ev) {
            Log.d(TAG, "onInterceptTouchEvent: ");
            return super.onInterceptTouchEvent(parent, child, ev);
        }

        @Override
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, RelativeLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            Log.d(TAG, "onNestedScroll: ");
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, RelativeLayout child, View directTargetChild, View target, int nestedScrollAxes) {
            Log.d(TAG, "onStartNestedScroll: ");
            return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
        }
    }

    /**
     * Receives gapHeight from onCreateView when a RecyclerView supplies the top padding.
     */
    private interface OnCollapsingToolbarHeightChangeListener {
        void run(int gapHeight);
    }

}
