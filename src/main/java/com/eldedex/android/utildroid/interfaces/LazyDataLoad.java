package com.eldedex.android.utildroid.interfaces;

public interface LazyDataLoad {
    void updateViewData();

    void onIncompleteData();
}
