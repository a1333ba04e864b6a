/*
 * Implements a draggable bottom sheet. A vertical strip holds a peek area above a main area of
 * window height, sits just below this frame's visible height, and is moved only through its
 * translationY. It has three resting positions: hidden at 0, collapsed at minus the peek height,
 * and expanded at minus window height plus peek. changeState animates between them. A touch
 * listener locks each gesture to one axis, follows vertical drags with zero-length animations, and
 * on release picks the next state from position, direction and velocity, sharing mState, mTop and
 * startTranslationY with changeState.
 */
package com.eldedex.android.utildroid;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BottomSheetView extends FrameLayout {
    /**
     * Bit flags rather than sequential values, so mState can hold a resting state together with
     * STATE_DRAGGING, for example COLLAPSED|DRAGGING = 6; the annotation only checks arguments at
     * build time.
     */
    @IntDef({STATE_HIDDEN, STATE_COLLAPSED, STATE_EXPANDED, STATE_DRAGGING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BottomSheetState {
    }

    private static final String TAG = "BOTTOM_SHEET_VIEW";
    /**
     * The axis a gesture is locked to; mTouchDirection holds -1 until computeTouchDirection
     * decides.
     */
    private static final int TOUCH_HORIZONTAL = 0;
    private static final int TOUCH_VERTICAL = 1;
    /**
     * Signs of the per-event movement stored in mDirectionX and mDirectionY: negative is up or
     * left, positive is down or right, 0 means no change.
     */
    private static final int DIRECT_TOP = -1;
    private static final int DIRECT_BOTTOM = +1;
    private static final int DIRECT_LEFT = -1;
    private static final int DIRECT_RIGHT = +1;
    public static final int STATE_HIDDEN = 1;
    public static final int STATE_COLLAPSED = 2;
    public static final int STATE_DRAGGING = 4;
    public static final int STATE_EXPANDED = 8;
    /**
     * The sliding strip, with peekView on top and mainView below it; all positioning is done
     * through its translationY.
     */
    private final LinearLayout bsl;
    private final FrameLayout peekView;
    private final FrameLayout mainView;
    private int peekHeight = Utility.dp(64);
    private int mTouchDirection = -1;
    private int mDirectionX = 0;
    private int mDirectionY = 0;
    /**
     * Current state as an OR of flags; it is set only through setState, which replaces rather than
     * adds.
     */
    private int mState = STATE_HIDDEN;
    private boolean mIsBeingDragged = false;
    /**
     * Total movement from the down point on the dominant axis must exceed this before a drag
     * starts.
     */
    private float mTouchSlop = Utility.dp(7);
    private VelocityTracker velocity;
    /**
     * Translation of the last resting state; a drag adds the finger's vertical offset from the
     * down point to it.
     */
    private float startTranslationY = 0.0f;
    private float lastX, lastY, X, Y;
    /**
     * Sheet top edge relative to this frame, set by animateY to target plus window height: window
     * height when hidden, window height minus peek when collapsed, minus peek when expanded.
     */
    private float mTop = 0;
    /**
     * Cached by getWindowHeight; reset to 0 to force a recompute.
     */
    private int mWindowHeight;
    /**
     * Default and longest animation duration in ms; getAnimateSpeed never returns more.
     */
    private long minAnimateSpeed = 300;
    /**
     * Pointer of the latest event, used to read the release velocity.
     */
    private int pointerId;
    private OnStatusListener onStatusListener;
    private boolean hideable = true;
    /**
     * Release velocity threshold, compared with the tracker's pixels-per-second value, above which
     * a fling decides the state regardless of distance.
     */
    private float minVelocityToDrop = 20;

    public BottomSheetView(Context context) {
        super(context);

        // The sheet is window height plus peek tall, and its top margin puts it at the bottom edge
        // of the window height, so translationY 0 leaves it fully below (hidden).
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getWindowHeight() + peekHeight);
        params.topMargin = getWindowHeight();
        bsl = new LinearLayout(context);
        bsl.setOrientation(LinearLayout.VERTICAL);
        bsl.setClickable(true);
        addView(bsl, params);

        LinearLayout.LayoutParams peekParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, peekHeight);
        peekView = new FrameLayout(getContext());
        bsl.addView(peekView, peekParams);

        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getWindowHeight());
        mainView = new FrameLayout(getContext());
        bsl.addView(mainView, mainParams);

        initBslOnTouchListener();
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // Colors the sheet itself, not this container frame, so only the sheet shows the color.
        bsl.setBackgroundColor(color);
    }

    private void initBslOnTouchListener() {
        bsl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int pointerIndex = event.getActionIndex();
                // Updated on every event, so the release velocity is read for the pointer of the
                // up or cancel event.
                pointerId = event.getPointerId(pointerIndex);

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // X and Y stay fixed at the down point for the whole gesture, while lastX
                        // and lastY follow each move.
                        X = lastX = event.getRawX();
                        Y = lastY = event.getRawY();

                        //init velocity
                        if (velocity == null)
                            velocity = VelocityTracker.obtain();
                        else
                            velocity.clear();
                        velocity.addMovement(event);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        velocity.addMovement(event);
                        // A unit of 1000 gives velocities in pixels per second.
                        velocity.computeCurrentVelocity(1000);

                        // Adds the dragging flag while keeping the resting flag, so isCollapsed
                        // and the like still hold mid-drag and onTouchReleased can branch on them.
                        setState(mState, STATE_DRAGGING);
                        computeTouchDirection(event);
                        float moveX = event.getRawX();
                        float moveY = event.getRawY();

                        //just move with vertical touches
                        if (mIsBeingDragged && mTouchDirection != TOUCH_HORIZONTAL) {
                            // Uses the absolute finger offset from the down point added to the
                            // resting translation, so the sheet follows the finger without drift.
                            float translationY = startTranslationY + moveY - Y;

                            // keep the sheet between the expanded and the lowest allowed position
                            if (translationY < -(getWindowHeight() + peekHeight)) {
                                // With window height 1000 and peek 64 this caps at -1064, the
                                // expanded position; the branches below cap the other end at -64
                                // when not hideable, or at 0 otherwise.
                                translationY = -(getWindowHeight() + peekHeight);
                            } else if (!hideable && translationY > -peekHeight)
                                translationY = -peekHeight;
                            else if (hideable && translationY > 0)
                                translationY = 0;

                            // Zero duration moves the strip at once without the easing
                            // interpolator and also updates mTop.
                            animateY(translationY, 0);
                        }

                        lastX = event.getRawX();
                        lastY = event.getRawY();

                        // Consumes the move so the sheet keeps receiving the gesture.
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        //change state on vertical touch release
                        onTouchReleased(event);

                        //clear all touch data on release
                        mIsBeingDragged = false;
                        // -1 means no axis was chosen, which onTouchReleased treats as not
                        // vertical, so a tap changes no state.
                        mTouchDirection = -1;
                        mDirectionY = mDirectionX = 0;
                        velocity.recycle();


                        break;
                }

                // Every event is consumed, including down, so later moves of the gesture reach
                // this listener.
                return true;
            }
        });
    }

    /**
     * Content of the strip that stays visible when collapsed.
     */
    public void addPeekView(View v, ViewGroup.LayoutParams params) {
        peekView.addView(v, params);
    }

    public void addPeekView(View v) {
        peekView.addView(v);
    }

    /**
     * Content of the area that fills the window when expanded.
     */
    public void addMainView(View v, ViewGroup.LayoutParams params) {
        mainView.addView(v, params);
    }

    public void addMainView(View v) {
        mainView.addView(v);
    }

    public int getPeekHeight() {
        return peekHeight;
    }

    /**
     * Resizes the peek area and the strip without touching the sheet's translation; the new peek
     * height enters the resting positions on the next changeState.
     */
    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        peekView.getLayoutParams().height = this.peekHeight;
        bsl.getLayoutParams().height = getWindowHeight() + this.peekHeight;
        bsl.requestLayout();
        peekView.requestLayout();


    }

    public void refreshLayout() {
        // Clears the cache so the margin and height below use the current window size.
        mWindowHeight = 0;
        ((FrameLayout.LayoutParams) bsl.getLayoutParams()).topMargin = getWindowHeight();
        mainView.getLayoutParams().height = getWindowHeight();
        mainView.requestLayout();
        // The expanded translation depends on window height, so it is re-applied without
        // animation.
        if (isExpanded())
            changeState(STATE_EXPANDED, 0);

        bsl.requestLayout();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs only when this frame's bounds changed; it then resizes the strip and main area as
        // refreshLayout does, and also resets the strip height.
        if (changed) {
            mWindowHeight = 0;
            ((FrameLayout.LayoutParams) bsl.getLayoutParams()).topMargin = getWindowHeight();
            bsl.getLayoutParams().height = getWindowHeight() + getPeekHeight();
            bsl.requestLayout();
            mainView.getLayoutParams().height = getWindowHeight();
            mainView.requestLayout();
            if (isExpanded())
                changeState(STATE_EXPANDED, 0);
        }

        super.onLayout(changed, left, top, right, bottom);
    }


    /**
     * Records the per-event direction and, until a drag starts, locks whichever axis has moved
     * farther from the down point once it passes mTouchSlop. For example, dx 3 and dy 10 with a
     * slop of 8 locks vertical. Once locked, the axis stays for the rest of the gesture.
     */
    private void computeTouchDirection(MotionEvent event) {
        float currentX = event.getRawX();
        float currentY = event.getRawY();
        float lastDx = Math.abs(currentX - X);
        float lastDy = Math.abs(currentY - Y);

        // Compared with the previous sample, not the down point, so a reversal on the last move
        // decides the release direction.
        mDirectionX = lastX > currentX ? -1 : lastX < currentX ? 1 : 0;
        mDirectionY = lastY > currentY ? -1 : lastY < currentY ? 1 : 0;

        if (!mIsBeingDragged) {
            if (lastDy > lastDx) {
                if (lastDy > mTouchSlop) {
                    mTouchDirection = TOUCH_VERTICAL;
                    mIsBeingDragged = true;
                }
            } else {
                if (lastDx > mTouchSlop) {
                    mTouchDirection = TOUCH_HORIZONTAL;
                    mIsBeingDragged = true;
                }
            }
        }
    }

    /**
     * Chooses the resting state for a vertical release. state starts as mState, which still has
     * DRAGGING set; branches that do not assign it keep the pre-drag resting flag. changeState
     * then picks expanded, collapsed or hidden from its bits in that order. Horizontal or
     * undecided gestures change nothing.
     */
    private void onTouchReleased(MotionEvent event) {
        if (mTouchDirection == TOUCH_VERTICAL) {
            @BottomSheetState
            int state = mState;
            float velocity = this.velocity.getYVelocity(pointerId);
            long speed = minAnimateSpeed;

            //if is between the collapsed and the hidden position
            if (mTop > (getWindowHeight() - peekHeight)) {
                // A downward fling hides. Otherwise the sheet hides if over half the peek is below
                // the collapsed line: with window 1000, peek 64 and mTop 980, the overshoot is 64
                // - 1000 + 980 = 44 > 32, so it hides.
                if (isTouchToBottom()) {
                    if (Math.abs(velocity) > minVelocityToDrop) {
                        state = STATE_HIDDEN;
                    } else if (peekHeight / 2 < (peekHeight - getWindowHeight() + mTop)) {
                        state = STATE_HIDDEN;
                    } else
                        state = STATE_COLLAPSED;
                } else {
                    // Moving upward from below the collapsed line always settles collapsed.
                    state = STATE_COLLAPSED;
                }
            }
            //if is collapsed
            else if (isCollapsed()) {
                if (isTouchToTop()) {
                    // Expands on an upward fling or when the top edge is within the upper half;
                    // getWindowHeight() - getWindowHeight() / 2 is the rounded-up half, 501 for
                    // 1001.
                    if (Math.abs(velocity) > minVelocityToDrop || Math.abs(mTop) < (getWindowHeight() - getWindowHeight() / 2)) {
                        state = STATE_EXPANDED;
                        // Distance left to the expanded top edge at minus peek, which is mTop +
                        // peek while mTop is non-negative.
                        speed = getAnimateSpeed(Math.abs(mTop) + peekHeight, velocity);
                    } else
                        speed = getAnimateSpeed(getWindowHeight() - Math.abs(mTop) - peekHeight, velocity);
                } else
                    speed = getAnimateSpeed(getWindowHeight() - Math.abs(mTop) - peekHeight, velocity);
            }
            //if is expanded
            else if (isExpanded()) {
                if (isTouchToBottom()) {
                    // Collapses on a downward fling or once the top edge has passed half the
                    // window; an expanded sheet goes to collapsed, never straight to hidden.
                    if (Math.abs(velocity) > minVelocityToDrop || getWindowHeight() / 2 < mTop) {
                        state = STATE_COLLAPSED;
                        speed = getAnimateSpeed(getWindowHeight() - Math.abs(mTop) - peekHeight, velocity);
                    } else
                        speed = getAnimateSpeed(Math.abs(mTop) + peekHeight, velocity);
                } else
                    speed = getAnimateSpeed(Math.abs(mTop) + peekHeight, velocity);
            }
            Log.d(TAG, "Velocity: " + velocity + " Speed: " + speed + " mTop: " + mTop);

            changeState(state, speed);
        }
    }

    /**
     * @param height   The remaining height to finish animation
     * @param velocity The velocity of the touch on release
     * @return The predicted speed of animation base on height velocity
     */
    public long getAnimateSpeed(float height, float velocity) {
        /* we divide height to final velocity animation
         * simply: the time to finish animate is: height / velocity */
        float v = Utility.getScreenDensity() * Math.abs(velocity);

        // Milliseconds to cover height at the scaled release speed: height 500, velocity 2000 and
        // density 2 give 1000 * 500 / 4000 = 125. A zero velocity divides to infinity, which casts
        // to Long.MAX_VALUE and is capped below.
        long currentSpeed = (long) ((1000 * height) / v);

        // Capped at minAnimateSpeed, so slow releases still finish within 300 ms by default.
        return currentSpeed > minAnimateSpeed ? minAnimateSpeed : currentSpeed;
    }

    public boolean isCollapsed() {
        // A bit test, so it is true while dragging as well, since dragging is OR-ed onto the
        // resting flag.
        return (mState & STATE_COLLAPSED) != 0;
    }

    public boolean isExpanded() {
        return (mState & STATE_EXPANDED) != 0;
    }

    public boolean isDragging() {
        return (mState & STATE_DRAGGING) != 0;
    }

    public boolean isHidden() {
        return (mState & STATE_HIDDEN) != 0;
    }

    public boolean isTouchToTop() {
        // Reflects only the last move event's vertical direction.
        return mDirectionY == DIRECT_TOP;
    }

    public boolean isTouchToBottom() {
        return mDirectionY == DIRECT_BOTTOM;
    }

    public boolean isTouchToLeft() {
        return mDirectionX == DIRECT_LEFT;
    }

    public boolean isTouchToRight() {
        return mDirectionX == DIRECT_RIGHT;
    }

    /**
     * Replaces mState with the OR of all given flags; with no arguments it becomes 0.
     */
    private void setState(@BottomSheetState int... states) {
        mState = 0;
        for (int state : states) {
            mState = mState | state;
        }
    }

    public void changeState(@BottomSheetState int state) {
        changeState(state, minAnimateSpeed);
    }

    /**
     * Sets startTranslationY for the next drag, notifies the listener while prevState still holds
     * the old flags, switches state, then animates. Only the first of expanded, collapsed and
     * hidden present in the argument is used, and an argument with none of them does nothing.
     */
    public void changeState(@BottomSheetState int state, long animateSpeed) {
        //expand state
        if ((state & STATE_EXPANDED) > 0) {
            // The top of the strip lands at minus peek, so the peek area sits above the frame and
            // the main area fills the window height.
            startTranslationY = -(getWindowHeight() + peekHeight);
            bsl.setVisibility(VISIBLE);

            // willChangeState is false when already expanded, for example after a drag that
            // returns to where it started.
            if (onStatusListener != null)
                onStatusListener.onChange(!isExpanded(), mState, STATE_EXPANDED);

            setState(STATE_EXPANDED);

            animateY(startTranslationY, animateSpeed);
        }
        //collapse state
        else if ((state & STATE_COLLAPSED) > 0) {
            bsl.setVisibility(VISIBLE);
            startTranslationY = -peekHeight;

            if (onStatusListener != null)
                onStatusListener.onChange(!isCollapsed(), mState, STATE_COLLAPSED);

            setState(STATE_COLLAPSED);

            animateY(startTranslationY, animateSpeed);
        }
        //hidden state
        else if ((state & STATE_HIDDEN) > 0) {
            // Visibility is not changed yet; the animation end makes the strip invisible once it
            // is offscreen.
            startTranslationY = 0;

            if (onStatusListener != null)
                onStatusListener.onChange(!isHidden(), mState, STATE_HIDDEN);

            setState(STATE_HIDDEN);

            animateY(startTranslationY, animateSpeed);
        }
    }


    private void animateY(float y) {
        animateY(y, minAnimateSpeed);
    }


    private void animateY(float y, long duration) {
        // Animates from the current translation to y, so a new call picks up wherever a previous
        // one left the strip.
        ObjectAnimator animator = ObjectAnimator.ofFloat(bsl, "translationY", y).setDuration(duration);
        // Zero durations, used while dragging, skip the easing.
        if (duration > 0)
            animator.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // Quadratic ease-out 1 - (1 - t)^2: at t 0.5 the sheet has covered 0.75 of the
                    // distance.
                    return getPowOut(input, 2);
                }
            });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {


            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Checked at the end so the strip stays visible while sliding out.
                if (isHidden())
                    bsl.setVisibility(INVISIBLE);

                // Attached to every animator, including the zero-length ones issued during a drag.
                if (onStatusListener != null)
                    onStatusListener.onChanged();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();


        // Set to the target right away, before the animation runs, so a release during an
        // animation measures from the target.
        mTop = y + getWindowHeight();
    }

    public void setOnStatusChangedListener(OnStatusListener onStatusListener) {
        this.onStatusListener = onStatusListener;
    }

    private int getWindowHeight() {
        int statusBarHeight;
        // The status bar height is subtracted unless the current activity window is fullscreen; it
        // is looked up on each call even when the cached height is used.
        if ((BaseActivity.getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
            statusBarHeight = Utility.getStatusBarHeight();
        else
            statusBarHeight = 0;


        // Computed only when the cache is zero or negative; refreshLayout and onLayout clear it.
        if (mWindowHeight <= 0)
            mWindowHeight = Utility.getScreenHeightInPixel() - statusBarHeight;


        return mWindowHeight;
    }

    private static float getPowIn(float t, double power) {
        return (float) Math.pow(t, power);
    }

    private static float getPowOut(float t, double power) {
        return (float) (1 - Math.pow(1 - t, power));
    }

    /**
     * Only limits dragging, which then stops at the collapsed position; changeState(STATE_HIDDEN)
     * still hides the sheet.
     */
    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    public boolean isHideable() {
        return hideable;
    }

    /**
     * Callbacks from changeState and animateY: onChange runs before the state changes and may get
     * a prevState with the dragging bit, and onChanged runs after each animation ends.
     */
    public interface OnStatusListener {
        /**
         * When changing state it will be called
         *
         * @param willChangeState Whether the state differs from the current one
         * @param prevState       The previous state
         * @param nextState       The next state
         */
        void onChange(boolean willChangeState, @BottomSheetState int prevState, @BottomSheetState int nextState);

        /**
         * When dialog state changed
         */

        void onChanged();
    }


}
