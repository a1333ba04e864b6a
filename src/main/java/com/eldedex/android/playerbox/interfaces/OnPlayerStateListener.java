package com.eldedex.android.playerbox.interfaces;

/**
 * Player events. Status codes: 1 playing, 2 paused, 3 stopped, 4 buffering started, 8 buffering
 * ended, 9 completed.
 */
public interface OnPlayerStateListener {
    void onProgress(int position);

    void onPrepared(int duration);

    void onStatusChanged(int status);

    void onError(int errorCode);

    void onBuffer(int percent);
}
