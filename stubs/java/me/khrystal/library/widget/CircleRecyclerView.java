package me.khrystal.library.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Stand-in for khrystal's CircleRecyclerView (me.khrystal.library.widget): a plain RecyclerView
 * that keeps the centre-force and loop settings without drawing items on a circle.
 */
public class CircleRecyclerView extends RecyclerView {

    private boolean needCenterForce;
    private boolean needLoop;

    public CircleRecyclerView(Context context) {
        super(context);
    }

    public CircleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedCenterForce(boolean needCenterForce) {
        this.needCenterForce = needCenterForce;
    }

    public void setNeedLoop(boolean needLoop) {
        this.needLoop = needLoop;
    }
}
