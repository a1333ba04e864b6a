// Stand-in for the operator store SDK's factory of the intents that reach the store app; the store
// is absent here, so it reaches nothing.
package com.android.billingclient.util;

public class MarketIntentFactorySDK {

    public MarketIntentFactorySDK(boolean inAppSdk) {
    }
}
