// Stand-in for Fabric's io.fabric.sdk.android.Kit (the crash-report SDK is not served): a kit Fabric can start.
package io.fabric.sdk.android;

public abstract class Kit {
}
