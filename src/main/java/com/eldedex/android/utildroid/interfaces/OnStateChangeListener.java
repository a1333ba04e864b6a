package com.eldedex.android.utildroid.interfaces;

public interface OnStateChangeListener {
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onCover();

    void onDiscover();
}
