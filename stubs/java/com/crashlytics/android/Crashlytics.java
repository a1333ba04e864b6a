// Stand-in for com.crashlytics.android.Crashlytics (the crash-report kit is not served): a kit that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
