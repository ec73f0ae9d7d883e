/*
 * Produces a stored device identifier and offers related device queries: hardware identifiers,
 * network availability, the model name and dp/px conversion. getDeviceId returns the stored id if
 * there is one. Otherwise it tries, in order, the IMEI, the MAC from network interfaces, the
 * ANDROID_ID, the MAC from WifiManager and the serial, and stores the result under device_id_new.
 * The network-interface MAC is cached in the same prefs file. DeviceUuidFactory reads the older
 * device_id key and falls back to DeviceHelper's ANDROID_ID or to getDeviceId.
 */
package com.wx.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {

    /**
     * One prefs file holds three keys: the older id, the newer id and the cached MAC.
     */
    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    /**
     * getDeviceId reads and writes only this key; PREFS_DEVICE_ID is used only by
     * DeviceUuidFactory.
     */
    private static final String PREFS_DEVICE_ID_NEW = "device_id_new";

    private static final String PREFS_DEVICE_MAC = "device_mac";

    /**
     * 获取设备唯一id
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                PREFS_FILE, Context.MODE_PRIVATE);

        String deviceId = sharedPrefs.getString(PREFS_DEVICE_ID_NEW, "");
        // Once an id is stored it is returned from then on, even if the underlying sources change.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // An IMEI is stored as is; a value from any other source is hashed into a UUID below.
        String sourceId = getImei(context);

        if (TextUtils.isEmpty(sourceId)) {
            sourceId = getMacAddressFromNetworkInterface(context);
            if (TextUtils.isEmpty(sourceId)) {
                sourceId = getAndroidId(context);
                if (TextUtils.isEmpty(sourceId)) {
                    sourceId = getMacAddressFromWifiManager(context);
                    if (TextUtils.isEmpty(sourceId)) {
                        sourceId = getSerial();
                    }
                }
            }
            // If every source is empty, a random UUID is used. It is stored below, so it stays the
            // same until the prefs are cleared.
            if (TextUtils.isEmpty(sourceId)) {
                UUID uuid = UUID.randomUUID();
                deviceId = uuid.toString();
            } else {
                // nameUUIDFromBytes builds a name-based (MD5) UUID, so the same source string
                // always gives the same 36-character id.
                UUID uuid = UUID.nameUUIDFromBytes(sourceId.getBytes(StandardCharsets.UTF_8));
                deviceId = uuid.toString();
            }
        } else {
            // IMEI 直接作为设备id
            deviceId = sourceId;
        }
        //只提交到新的key
        sharedPrefs.edit().putString(PREFS_DEVICE_ID_NEW, deviceId).commit();
        // The commit() above writes synchronously, so the id is on disk before it is returned.
        return deviceId;
    }

    /**
     * 获取macAddress
     */
    public static String getMacAddressFromNetworkInterface(Context context) {
        //优先从缓存中取
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                PREFS_FILE, Context.MODE_PRIVATE);

        // Once found, the MAC is returned from this cache without scanning the interfaces.
        String deviceMac = sharedPrefs.getString(PREFS_DEVICE_MAC, "");

        if (TextUtils.isEmpty(deviceMac)) {
            try {
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                while (networkInterfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaces.nextElement();
                    String interfaceName = networkInterface.getName();
                    // The first interface named wlan0 or eth0 decides the result. If it has no
                    // hardware address, the method returns "" without checking the other name and
                    // without caching anything.
                    if ("wlan0".equals(interfaceName) || "eth0".equals(interfaceName)) {
                        byte[] addr = networkInterface.getHardwareAddress();
                        if (null != addr && addr.length != 0) {
                            StringBuilder buf = new StringBuilder();
                            for (byte b : addr) {
                                // Each byte becomes two uppercase hex digits and a colon; a
                                // negative byte is shown unsigned. For example, {0x02, 0xAB} gives
                                // "02:AB:", then "02:AB" after the colon is removed, then "02:ab".
                                buf.append(String.format("%02X:", b));
                            }
                            if (buf.length() > 0) {
                                buf.deleteCharAt(buf.length() - 1);
                            }
                            deviceMac = buf.toString().toLowerCase(Locale.getDefault());
                            sharedPrefs.edit().putString(PREFS_DEVICE_MAC, deviceMac).apply();
                            return deviceMac;
                        } else {
                            return "";
                        }
                    }
                }
            } catch (Exception e) {

            }
            // If no interface matched or an exception occurred, the result is "" and nothing is
            // cached, so the next call scans again.
            deviceMac = "";
        }
        return deviceMac;
    }

    public static String getMacAddressFromWifiManager(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            // This fixed address is handled the same as a missing one.
            if (TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac)) {
                mac = "";
            }
            return mac;
        } catch (Exception e) {

        }
        // Any exception, such as a null manager or a null connection info, also ends here with "".
        return "";
    }

    /**
     * 获取设备序列号
     */
    public static String getSerial() {
        String serialNumber = "";
        // Below Oreo, Build.SERIAL is read. From Oreo on, Build.getSerial is called through
        // reflection, and any failure, such as a SecurityException, leaves "". Releases older than
        // Gingerbread also get "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            serialNumber = Build.SERIAL;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Class c = Class.forName("android.os.Build");
                Method get = c.getMethod("getSerial");
                serialNumber = (String) get.invoke(c);
            } catch (Exception e) {

            }
        }
        // An empty value or the platform's "unknown" both become "".
        if (TextUtils.isEmpty(serialNumber) || Build.UNKNOWN.equals(serialNumber)) {
            serialNumber = "";
        }
        return serialNumber;
    }

    public static String getAndroidId(Context context) {
        String androidID = "";
        try {
            androidID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }
        // This one fixed ANDROID_ID value is treated as absent, so getDeviceId moves on to the
        // next source.
        if ("9774d56d682e549c".equals(androidID)) {
            androidID = "";
        }
        return androidID;
    }

    /**
     * Device-UUID factory.
     */
    public class DeviceUuidFactory {


        /**
         * Set in the constructor; getDeviceUuid dereferences it directly.
         */
        private UUID _uuid;


        /**
         * DeviceUuidFactory is a non-static inner class, so creating one needs an enclosing
         * DeviceUtils instance.
         */
        public DeviceUuidFactory(Context context) {
            if (_uuid == null) {
                synchronized (DeviceUuidFactory.class) {
                    if (_uuid == null) {
                        final SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                        final String id = preferences.getString(PREFS_DEVICE_ID, null);

                        if (id != null) {
                            // Use the ids previously computed and stored in the prefs file; a raw id
                            // (an IMEI) stored by an earlier version is hashed as below.
                            _uuid = id.length() == 36 ? UUID.fromString(id) : UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8));

                        } else {
                            String anId = DeviceHelper.getAnId(context);
                            // Any ANDROID_ID other than the one fixed value is hashed directly,
                            // and nothing is stored. This branch therefore recomputes the UUID on
                            // each construction.
                            if (!"9774d56d682e549c".equals(anId)) {
                                _uuid = UUID.nameUUIDFromBytes(anId.getBytes(StandardCharsets.UTF_8));
                            } else {
                                String deviceId = DeviceUtils.getDeviceId(context);
                                _uuid = UUID.nameUUIDFromBytes(deviceId.getBytes(StandardCharsets.UTF_8));
                                // Only this branch stores the UUID under PREFS_DEVICE_ID, so later
                                // factories take the stored-id path. The value is 36 characters
                                // long, so it is parsed back with fromString.
                                preferences.edit().putString(PREFS_DEVICE_ID, _uuid.toString()).commit();
                            }
                        }
                    }
                }
            }
        }

        /**
         * Returns the UUID computed for the current android device.
         */
        public String getDeviceUuid() {
            return _uuid.toString();
        }

    }

    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network. That case
            // returns false, the same as a null context.
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static String getImei(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm != null) {
            try {
                // 只在 Android 9 及以下版本调用
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    // Up to Android 9, the telephony device id is returned. An exception, such as
                    // a SecurityException, gives "", and newer releases always get "".
                    return tm.getDeviceId();
                }
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    public static String getModel() {
        String model;
        try {
            model = Build.MODEL;
            // The model is URL-encoded, so spaces become "+"; for example, "Pixel 7" becomes
            // "Pixel+7". The "0" fallback runs only if UTF-8 encoding is unsupported.
            model = URLEncoder.encode(model, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            model = "0";
        }
        return model;
    }

    /**
     * 根据手机的分辨率dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative results to the nearest integer. For
        // example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 根据手机的分辨率px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding in reverse: 100px at density 3.0 gives 33.33 + 0.5 = 33.83, so 33.
        return (int) (pxValue / scale + 0.5f);
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
