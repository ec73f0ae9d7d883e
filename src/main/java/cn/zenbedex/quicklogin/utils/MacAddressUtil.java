/*
 * Gets the device's wlan0 MAC address string by a method chosen by Android version and keeps it in
 * a static cache. getMacAddress retries only while the cache still holds the default
 * "02:00:00:00:00:00". Below Android M it asks WifiManager, on M it reads the sysfs address file,
 * and from N on it walks the network interfaces.
 */
package cn.zenbedex.quicklogin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MacAddressUtil {
    /**
     * Also the default that the helpers return when they find nothing.
     */
    static String cachedMac = "02:00:00:00:00:00";

    private static String readMacFromFile() {
        String macAddress = "02:00:00:00:00:00";
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        try {
            fileReader = new FileReader(new File("/sys/class/net/wlan0/address"));
            bufferedReader = new BufferedReader(fileReader);
            // Returns the file's first line as is; an empty file gives null.
            macAddress = bufferedReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return macAddress;
    }

    public static String getMacAddress(Context context) {

        // Any value other than the default, including null or "", is kept and never looked up
        // again.
        if ("02:00:00:00:00:00".equals(cachedMac)) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    cachedMac = getMacFromWifiInfo(context);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    cachedMac = readMacFromFile();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cachedMac = getMacFromInterfaces();
                }

            } catch (Exception e) {
            }
        }

        return cachedMac;

    }

    private static String getMacFromInterfaces() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface networkInterface : interfaces) {

                // Only the interface named wlan0, ignoring case, is used; if there is none the
                // default is returned.
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {

                    byte[] macBytes = networkInterface.getHardwareAddress();

                    if (macBytes == null) {
                        // An interface with no hardware address gives "", which then stays cached.
                        return "";
                    }

                    StringBuilder macStr = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X on a Byte prints its unsigned value, so the bytes 0x0A and -68 give
                        // "0A:BC:", and removing the trailing colon yields "0A:BC".
                        macStr.append(String.format("%02X:", b));
                    }

                    if (macStr.length() > 0) {
                        macStr.deleteCharAt(macStr.length() - 1);
                    }

                    return macStr.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getMacFromWifiInfo(Context context) {

        if (context == null) {
            return "02:00:00:00:00:00";
        }

        WifiManager wifiMan = (WifiManager) context
                .getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);

        if (wifiMan == null) {
            return "02:00:00:00:00:00";
        }

        WifiInfo wifiInfo = null;

        try {
            wifiInfo = wifiMan.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No connection info yields null rather than the default.
        if (wifiInfo == null) {
            return null;
        }

        String macBssId = wifiInfo.getMacAddress();

        // Uppercased to match the uppercase hex produced by the interface method.
        if (StringUtils.isNotEmpty(macBssId)) {
            macBssId = macBssId.toUpperCase(Locale.ENGLISH);
        }

        return macBssId;
    }
}
