// Stand-in for com.batch.android.Batch (the Batch push SDK is not served): keeps the config, sends no pushes.
package com.batch.android;

public final class Batch {

    private static Config config;

    private Batch() {
    }

    public static void setConfig(Config config) {
        Batch.config = config;
    }
}
