package com.eldedex.android.playerbox.playerController;

import android.view.SurfaceHolder;

import com.eldedex.android.playerbox.interfaces.OnPlayerStateListener;

/**
 * One media engine behind PlayerBox.
 */
public abstract class PlayerController {
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_STOPPED = 3;
    public static final int STATUS_BUFFERING_START = 4;
    public static final int STATUS_BUFFERING_END = 8;
    public static final int STATUS_COMPLETED = 9;

    protected OnPlayerStateListener stateListener;
    protected OnVideoSizeChangedListener sizeListener;

    public void setOnPlayerStateListener(OnPlayerStateListener listener) {
        stateListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }

    /** Loads a source and starts it as soon as it is ready. */
    public abstract void load(String path);

    public abstract void play();

    public abstract void pause();

    public abstract boolean isPlaying();

    public abstract boolean isPrepared();

    public abstract int getPosition();

    public abstract int getDuration();

    public abstract void seekTo(int position);

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void release();

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }
}
