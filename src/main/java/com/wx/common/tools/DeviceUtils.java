/*
 * Collects device identifiers and descriptive strings from Android system services. getDeviceId is
 * the main path. It returns an id cached in device_id.xml; otherwise it uses the IMEI, then the
 * network-interface MAC joined with the Android ID, then the Wi-Fi MAC, then the hardware serial.
 * A non-IMEI source is turned into a name-based UUID, and a random UUID is used when no source
 * yields anything. The result is stored under device_id_new. getMacAddressFromNetworkInterface
 * shares that preferences file and caches the MAC under device_mac. The other getters are
 * independent and mostly return an empty string when a lookup throws.
 */
package com.wx.common.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {
    // 获取设备id 【基础属性：设备ID】
    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        String deviceId;
        // Once an id has been stored it is returned on every later call, so later changes in the
        // sources below do not change it while the preference exists.
        deviceId = prefs.getString("device_id_new", "");
        if (!TextUtils.isEmpty(deviceId)) {
            Log.e("DeviceUtils", "device_id 已存在:" + deviceId);
            return deviceId;
        }

        // A non-empty IMEI is stored as it is, without hashing; the fallback chain runs only when
        // it is null or empty.
        deviceId = getImei(context);
        if (TextUtils.isEmpty(deviceId)) {
            // Both parts return "" rather than null, so this is empty only when both are empty;
            // e.g. "aa:bb:cc:dd:ee:ff" plus an Android ID is used as one string, and the Wi-Fi MAC
            // and serial are tried only when neither exists.
            String id = getMacAddressFromNetworkInterface(context) + getAndroidId(context);
            if (TextUtils.isEmpty(id)) {
                id = getWifiMacAddress(context);
                if (TextUtils.isEmpty(id)) {
                    id = getSerialNumber();
                }
            }

            if (TextUtils.isEmpty(id)) {
                deviceId = UUID.randomUUID().toString();
            } else {
                // nameUUIDFromBytes gives an MD5-based version 3 UUID, so the same source string
                // always maps to the same id, even after the stored preference is lost.
                deviceId = UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)).toString();
            }

        }

        // commit() writes synchronously, so the id is on disk before it is returned.
        prefs.edit().putString("device_id_new", deviceId).commit();
        return deviceId;
    }

    public static String getMacAddressFromNetworkInterface(Context context) {
        // 优先使用缓存的mac地址，否则从 wlan0 / eth0 网卡读取
        SharedPreferences prefs = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        String macStr = prefs.getString("device_mac", "");
        if (!TextUtils.isEmpty(macStr)) {
            return macStr;
        }
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                String name = nif.getName();
                // Only wlan0 and eth0 are considered, and the first of them found in the
                // enumeration decides the result.
                if (!("wlan0".equals(name) || "eth0".equals(name))) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                // A matching interface with no hardware address ends the search with "", without
                // going on to the other interface name.
                if (macBytes == null || macBytes.length == 0) {
                    return "";
                }

                StringBuilder res = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, e.g. 0x0A gives
                    // "0A:" and a negative byte such as 0xAB gives "AB:"; the trailing colon is
                    // removed next and the whole string is lowercased.
                    res.append(String.format("%02X:", b));
                }

                if (res.length() > 0) {
                    res.deleteCharAt(res.length() - 1);
                }
                macStr = res.toString().toLowerCase(Locale.getDefault());
                // apply() writes asynchronously; later calls read the cached value and skip the
                // interface scan.
                prefs.edit().putString("device_mac", macStr).apply();
                return macStr;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * 获取手机MAC地址
     *
     */
    public static String getWifiMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String macAddr = info.getMacAddress();
            // Newer Android versions report 02:00:00:00:00:00 in place of the real Wi-Fi MAC, so
            // that value is treated as unavailable.
            if (!TextUtils.isEmpty(macAddr) && !"02:00:00:00:00:00".equals(macAddr)) {
                return macAddr;
            }
            return "";
        } catch (Exception e) {
        }
        return "";
    }

    public static String getSerialNumber() {
        String serial = "";
        // Build.SERIAL is read directly from API 9 up to API 25; from Android O, Build.getSerial
        // is looked up and invoked by reflection, and any failure leaves serial empty. Below API 9
        // it stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            serial = Build.SERIAL;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Class c = Class.forName("android.os.Build");
                Method method = c.getMethod("getSerial");
                serial = (String) method.invoke(c);
            } catch (Exception e) {
            }
        }
        // The platform reports Build.UNKNOWN when no serial is available, so that value counts as
        // empty too.
        if (TextUtils.isEmpty(serial) || Build.UNKNOWN.equals(serial)) {
            return "";
        }
        return serial;
    }

    /**
     * 获取手机AndroidId
     */
    public static String getAndroidId(Context app) {
        String AndroidId = "";
        try {
            //获得AndroidId
            AndroidId = Settings.System.getString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        //排除多台设备共用的固定 AndroidId; none at all is empty too
        if (AndroidId == null || "9774d56d682e549c".equals(AndroidId)) {
            return "";
        }
        return AndroidId;
    }

    public static String getActiveNetworkType(Context context) {
        String active_network_type = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network; the resulting
            // NullPointerException is caught, and the method returns "".
            active_network_type = cm.getActiveNetworkInfo().getTypeName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return active_network_type;
    }


    // 获取IMEI
    public static String getImei(Context context) {
        String imei = "";
        TelephonyManager tm = (TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE));
        if (tm != null) {
            try {
                // The IMEI is requested only up to Android P. On later versions, or when the call
                // throws (e.g. SecurityException without READ_PHONE_STATE), the result stays "". A
                // null result is treated as empty by getDeviceId's isEmpty check.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    imei = tm.getDeviceId();
                }
            } catch (Exception e) {
            }
        }
        return imei;
    }


    // 获取设备型号  【基础属性：设备信息】
    public static String getDeviceModel() {
        String model = Build.MODEL;
        String deviceModel = "unknown";

        try {
            // URL-encodes the model so it can go into a query string, e.g. "Pixel 5" becomes
            // "Pixel+5"; "unknown" remains only if UTF-8 is reported as unsupported.
            deviceModel = URLEncoder.encode(model, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return deviceModel;
    }

    // 获取系统名称
    public static String getOsName() {
        return "Android";
    }

    // 获取SDK版本
    public static String getSdkVersion() {
        return Build.VERSION.SDK_INT + "";
    }

    // 获取设备系统版本号
    public static String getOsVersion() {
        String osVersion = "";
        try {
            osVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return osVersion;
    }

    // 获取APP版本名
    public static String getAppVersionName(Context context) {
        String versionName = "";

        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    // 获取设备分辨率
    public static String getScreenResolution(Context context) {
        String screen_resolution = "";
        try {
            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Width and height come from the default display as "widthxheight", e.g. "1080x2340";
            // any failure leaves "".
            screen_resolution = display.getWidth() + "x" + display.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screen_resolution;
    }
}
