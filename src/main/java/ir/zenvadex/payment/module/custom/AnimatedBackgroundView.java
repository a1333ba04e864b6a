/*
 * Paints a rounded rectangle that fills the view's current bounds, using radius for the corners.
 * toCircle and toRectangle each start three ValueAnimators of equal duration together: one for the
 * corner radius, one for the layout height and one for the layout width. This morphs the view
 * between an initSize square with corner radius initSize and a finalWidth by finalHeight rectangle
 * with square corners. Sizes and colour come from XML attributes when the view is inflated with
 * them, and the width animator is the one that calls the end listener.
 */
package ir.zenvadex.payment.module.custom;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import ir.zenvadex.payment.R;

public class AnimatedBackgroundView extends View {

    int radius;
    int initSize = 50;
    int finalHeight = 100;
    int finalWidth = 100;
    Paint backgroundPaint;
    int backgroundColor;
    private Context mContext;
    private AttributeSet mAttrs = null;
    int defStyleAttr = 0;

    public AnimatedBackgroundView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public AnimatedBackgroundView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.mContext = context;
        this.mAttrs = attrs;
        init();

    }

    public AnimatedBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        mContext = context;
        this.defStyleAttr = defStyleAttr;
        mAttrs = attrs;
        init();
    }

    /**
     * Attributes are read only when an AttributeSet was given. The field defaults of 50 and 100 px
     * serve as fallbacks, and the corner radius starts equal to initSize. The TypedArray is
     * recycled in finally, even if a lookup throws.
     */
    private void init() {
        if (mAttrs != null) {
            TypedArray a = mContext.obtainStyledAttributes(mAttrs, R.styleable.zenvadexAnimatedBackground);
            try {
                initSize = a.getDimensionPixelSize(R.styleable.zenvadexAnimatedBackground_initSize, initSize);
                finalHeight = a.getDimensionPixelSize(R.styleable.zenvadexAnimatedBackground_finalHeight, finalHeight);
                finalWidth = a.getDimensionPixelSize(R.styleable.zenvadexAnimatedBackground_finalWidth, finalWidth);
                backgroundColor = a.getColor(R.styleable.zenvadexAnimatedBackground_backgroundColor, Color.WHITE);
                radius = initSize;
                backgroundPaint = new Paint();
                backgroundPaint.setColor(backgroundColor);
            } finally {
                a.recycle();
            }

        }
    }

    /**
     * Only stores the value; it takes effect the next time toCircle or toRectangle starts.
     */
    public void setInitSize(int initSize) {
        this.initSize = initSize;
    }

    public void setFinalHeight(int finalHeight) {
        this.finalHeight = finalHeight;
    }

    public void setFinalWidth(int finalWidth) {
        this.finalWidth = finalWidth;
    }

    /**
     * Stores the colour in the field instead of passing it on to View.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Called by toCircle or toRectangle when the width animation reaches its target.
     */
    public interface OnAnimationListener {
        void OnAnimationEnd();
    }

    /**
     * Draws the shape from the current width and height, so each layout change made by the
     * animators resizes it. The same radius is used for x and y.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        RectF rectf = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rectf, radius, radius, backgroundPaint);
    }

    /**
     * All three animators start from the current values: the radius field and the measured height
     * and width.
     */
    public void toCircle(int duration, final OnAnimationListener animationListener) {


        ValueAnimator va = ValueAnimator.ofInt(radius, initSize);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (int) animation.getAnimatedValue();
                invalidate();
            }
        });

        va.setDuration(duration);
        va.start();

        // Each height frame writes the layout params and sets them back, so the parent lays the
        // view out again at the new size.
        ValueAnimator so = ValueAnimator.ofInt(getMeasuredHeight(), initSize);
        so.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {

                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = height;
                setLayoutParams(layoutParams);
                invalidate();
            }
        });

        so.setDuration(duration);
        so.start();

        ValueAnimator xo = ValueAnimator.ofInt(getMeasuredWidth(), initSize);
        xo.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {

                int width = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = width;
                setLayoutParams(layoutParams);
                invalidate();
                // The listener fires when the animated width equals initSize. For example,
                // shrinking from a measured width of 300 to 50 fires it on the frame that reaches
                // 50.
                if (initSize == width) {
                    if (animationListener != null) animationListener.OnAnimationEnd();
                }
            }
        });

        xo.setDuration(duration);
        xo.start();
    }

    /**
     * The radius animates to 0 for square corners, while height and width grow from their measured
     * sizes to finalHeight and finalWidth.
     */
    public void toRectangle(int duration, final OnAnimationListener animationListener) {
        ValueAnimator va = ValueAnimator.ofInt(radius, 0);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (int) animation.getAnimatedValue();
                invalidate();

            }
        });
        va.setDuration(duration);
        va.start();

        ValueAnimator so = ValueAnimator.ofInt(getMeasuredHeight(), finalHeight);
        so.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {

                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = height;
                setLayoutParams(layoutParams);
                invalidate();

            }
        });

        so.setDuration(duration);
        so.start();

        ValueAnimator xo = ValueAnimator.ofInt(getMeasuredWidth(), finalWidth);
        xo.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {

                int width = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = width;
                setLayoutParams(layoutParams);
                invalidate();
                // The check uses >= rather than equality. For example, growing from 50 to 100
                // fires the listener on the frame whose width reaches 100.
                if (finalWidth <= width) {
                    if (animationListener != null) animationListener.OnAnimationEnd();
                }

            }
        });


        xo.setDuration(duration);
        xo.start();
    }
}
