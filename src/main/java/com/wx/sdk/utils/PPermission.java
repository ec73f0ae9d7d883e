/*
 * A singleton stores the grant and permission of the one request in flight. requestPermission
 * answers at once when no prompt is needed. Otherwise the forwarded result methods take the stored
 * grant, clear it and call it, so a stored request is answered at most once.
 */
package com.wx.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Asks for one runtime permission at a time and reports the answer to the asker. The activity
 * forwards its onRequestPermissionsResult / onActivityResult here (through WXSDK).
 */
public class PPermission {

    public static final int REQUEST_CODE = 0x5701;
    private static PPermission instance;
    private PermissionGrant pending;
    private String pendingPermission;

    public interface PermissionGrant {
        void onPermissionGranted();

        void onPermissionRefuse();
    }

    public static synchronized PPermission getInstance() {
        if (instance == null) {
            instance = new PPermission();
        }
        return instance;
    }

    public void requestPermission(Activity activity, PermissionGrant grant, String permission) {
        if (activity == null || grant == null) {
            return;
        }
        // Below Android 6.0, runtime permissions are granted at install, so the grant is called at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted();
            return;
        }
        pending = grant;
        pendingPermission = permission;
        activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionGrant grant = pending;
        // Cleared before the callback, so a callback that starts a new request keeps its own
        // stored grant.
        pending = null;
        // Only the first result is read, since one permission is asked per request; an empty array
        // counts as a refusal.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted();
        } else {
            grant.onPermissionRefuse();
        }
    }

    /** Back from elsewhere (e.g. the app's settings) while a request waits: checks again. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The request code is not checked here, and this path only grants: if the permission is
        // still denied, the request stays stored.
        if (pending == null || activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (activity.checkSelfPermission(pendingPermission) == PackageManager.PERMISSION_GRANTED) {
            PermissionGrant grant = pending;
            pending = null;
            grant.onPermissionGranted();
        }
    }
}
