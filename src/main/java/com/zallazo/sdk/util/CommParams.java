/*
 * Collects OS, device, screen, locale, package version and OnlySDK app and channel values into one
 * insertion-ordered map; init fills it, and it is read back as a copy or as a JSON string. All
 * three methods synchronize on the class, so a read never sees a half-filled map. init reads the
 * app and channel ids at the moment it runs.
 */
package com.zallazo.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.utils.GUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Device and app parameters, collected by init and sent with the device report and to the page.
 */
public class CommParams {

    /**
     * Insertion order is kept, so the copy and the JSON list keys in the order init adds them; a
     * second init overwrites values in place.
     */
    private static final Map<String, String> params = new LinkedHashMap<>();

    public static synchronized void init(Context context) {
        params.put("os", "android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("sdkInt", "" + Build.VERSION.SDK_INT);
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("deviceId", GUtils.getDeviceID(context));
        params.put("packageName", context.getPackageName());
        PackageInfo pi = GUtils.getPackageInfo(context);
        // A missing PackageInfo gives empty version strings instead of failing.
        params.put("versionName", pi == null ? "" : pi.versionName);
        params.put("versionCode", pi == null ? "" : "" + pi.versionCode);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        params.put("screen", dm.widthPixels + "x" + dm.heightPixels);
        params.put("lang", Locale.getDefault().toString());
        params.put("appId", "" + OnlySDK.getInstance().getAppID());
        params.put("channelId", "" + OnlySDK.getInstance().getCurrChannel());
        params.put("subChannelId", OnlySDK.getInstance().getSubChannel());
    }

    public static synchronized Map<String, String> getParams() {
        // A copy, so callers cannot change the shared map.
        return new LinkedHashMap<>(params);
    }

    public static synchronized String getDeviceJson() {
        return new JSONObject(params).toString();
    }
}
