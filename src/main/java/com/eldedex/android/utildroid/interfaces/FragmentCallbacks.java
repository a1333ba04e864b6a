package com.eldedex.android.utildroid.interfaces;

public interface FragmentCallbacks {
    String getTitle();

    String getTAG();

    void onCover();

    void onDiscover();
}
