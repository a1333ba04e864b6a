package com.eldedex.android.utildroid;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Asks for one runtime permission from an activity or a fragment. The answer comes back through
 * the activities' and fragments' onRequestPermissionsResult, which hand it to
 * {@link #onRequestPermissionsResult(int, String[], int[])}.
 */
public class PermissionRequest {

    private static final SparseArray<PermissionRequest> aPending = new SparseArray<>();
    private static int aNextRequestCode = 1;

    private final Activity aActivity;
    private final Fragment aFragment;
    private final String aPermission;
    private boolean aGranted;

    public PermissionRequest(Activity activity, String permission) {
        aActivity = activity;
        aFragment = null;
        aPermission = permission;
    }

    public PermissionRequest(Fragment fragment, String permission) {
        aActivity = null;
        aFragment = fragment;
        aPermission = permission;
    }

    private Context getContext() {
        return aActivity != null ? aActivity : aFragment.getContext();
    }

    public boolean isGranted() {
        aGranted = aGranted || ContextCompat.checkSelfPermission(getContext(), aPermission) == PackageManager.PERMISSION_GRANTED;
        return aGranted;
    }

    public void send() {
        if (isGranted())
            return;
        int requestCode = aNextRequestCode++ & 0xff;
        aPending.put(requestCode, this);
        if (aFragment != null)
            aFragment.requestPermissions(new String[]{aPermission}, requestCode);
        else
            ActivityCompat.requestPermissions(aActivity, new String[]{aPermission}, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest request = aPending.get(requestCode);
        if (request == null)
            return;
        aPending.remove(requestCode);
        request.aGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
