/*
 * Requests Android runtime permissions for an activity and reports the outcome through a
 * PermissionCallback. request stores the callback and permission list, then asks with request code
 * 27 only for permissions not yet granted. The host activity must forward
 * onRequestPermissionsResult and onActivityResult here so the stored list can be rechecked and
 * onGranted or onDenied called. State lives in the singleton, so a second request made before the
 * first answer replaces the callback and list. Below API 23 everything counts as granted.
 */
package com.wx.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    private static PermissionManager instance = null;
    /**
     * Reused by every check: collectMissingPermissions clears and refills it, so a list returned
     * earlier changes on the next check.
     */
    List<String> missingPermissions = new ArrayList<>();
    private String[] permissions;
    private PermissionCallback callback = null;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    public void request(Activity activity, PermissionCallback permissionCallback, String... permission) {
        if (activity == null || permissionCallback == null) {
            throw new RuntimeException("Permission init error!!");
        }
        this.callback = permissionCallback;
        this.permissions = permission;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 低于API 23的版本不做检测
            permissionCallback.onGranted();
            return;
        }
        List<String> permissionList = collectMissingPermissions(activity);
        // The returned list is the same object as missingPermissions, so copying that field yields
        // exactly the permissions just found missing.
        if (permissionList.size() > 0) {
            String[] permissions = new String[missingPermissions.size()];
            missingPermissions.toArray(permissions);
            // 27 is the request code both result handlers match on.
            ActivityCompat.requestPermissions(activity, permissions, 27);
        } else {
            permissionCallback.onGranted();
        }
    }

    /**
     * Rechecks the stored list rather than reading resultCode, so the outcome reflects the current
     * grant state. Unlike onRequestPermissionsResult, there is no API-level check here.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (callback != null) {
            if (27 == requestCode) {
                if (collectMissingPermissions(activity).size() > 0) {
                    callback.onDenied();
                } else {
                    callback.onGranted();
                }
            }
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // grantResults is ignored; the outcome comes from checking each stored permission again.
        if (27 == requestCode) {
            if (callback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (collectMissingPermissions(activity).size() > 0) {
                    callback.onDenied();
                } else {
                    callback.onGranted();
                }
            }
        }
    }

    /**
     * 检测权限集
     */
    private List<String> collectMissingPermissions(Activity activity) {
        missingPermissions.clear();
        // A null or empty array, or any blank entry, skips the check and reports nothing missing,
        // which request treats as granted. For example, {CAMERA, ""} calls onGranted without
        // asking.
        if (!hasEmptyPermission(permissions)) {
            for (int i = 0; i < permissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permissions[i]);
                }
            }
        }
        return missingPermissions;
    }

    /**
     * 检查权限集
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (permissions == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 权限字段是否有空值
     *
     * @return true: 空值 false: 无空值
     */
    private boolean hasEmptyPermission(String... permissions) {
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (TextUtils.isEmpty(permission)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
