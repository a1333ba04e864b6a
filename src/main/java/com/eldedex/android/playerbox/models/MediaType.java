package com.eldedex.android.playerbox.models;

public enum MediaType {
    STREAM
}
