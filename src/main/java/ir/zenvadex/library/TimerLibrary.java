/*
 * Measures elapsed time with elapsedRealtime and posts a tick to the main looper every period.
 * Each tick recomputes the elapsed time and reports it. start and stop can be called repeatedly:
 * elapsed time carries across a stop and start, and reset clears it. The listener gets start, stop
 * and change events on the main thread.
 */
package ir.zenvadex.library;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts elapsed time on the main looper and reports it every period.
 */
public class TimerLibrary {
    private final long mPeriod;
    private final TimerListener mListener;
    /**
     * Bound to the main looper, so ticks and listener calls run on the main thread whatever thread
     * created the timer.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStartTime;
    private long mElapsed;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Guards against a tick already dequeued when stop ran.
            if (!mRunning) return;
            mElapsed = SystemClock.elapsedRealtime() - mStartTime;
            // The next tick is posted before the listener runs, so a stop() called from
            // onTimerChange removes it.
            mHandler.postDelayed(this, mPeriod);
            mListener.onTimerChange(mElapsed);
        }
    };

    public TimerLibrary(long period, TimerListener listener) {
        mPeriod = period;
        mListener = listener;
    }

    public void start() {
        if (mRunning) return;
        mRunning = true;
        // Backdates the start so elapsed time resumes. For example, with 5000 ms elapsed and now
        // at 20000, the start becomes 15000.
        mStartTime = SystemClock.elapsedRealtime() - mElapsed;
        mListener.onTimerStart();
        // The first report comes after one full period, not immediately.
        mHandler.postDelayed(mTick, mPeriod);
    }

    public void stop() {
        if (!mRunning) return;
        mRunning = false;
        mHandler.removeCallbacks(mTick);
        mElapsed = SystemClock.elapsedRealtime() - mStartTime;
        mListener.onTimerStop(mElapsed);
    }

    /**
     * Does not stop the timer. While running, counting restarts from zero; while stopped, the next
     * start begins at zero.
     */
    public void reset() {
        mElapsed = 0;
        mStartTime = SystemClock.elapsedRealtime();
    }

    public interface TimerListener {
        void onTimerStart();

        void onTimerStop(long elapsed);

        void onTimerChange(long elapsed);
    }
}
