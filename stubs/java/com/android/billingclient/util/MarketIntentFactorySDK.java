// Stand-in for the operator store SDK's factory of the intents that reach the store app.
package com.android.billingclient.util;

public class MarketIntentFactorySDK {
    private final boolean mInAppSdk;

    public MarketIntentFactorySDK(boolean inAppSdk) {
        mInAppSdk = inAppSdk;
    }

    public boolean isInAppSdk() {
        return mInAppSdk;
    }
}
