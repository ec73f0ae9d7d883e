/*
 * Gathers CPU, ABI, baseband and wifi-interface details into a DeviceBean, turns them into a JSON
 * string, and caches that string in SharedPreferences; it also caches the ANDROID_ID in memory.
 * getDeviceInfoJsonString checks the stored string first. Only when it is empty does it call
 * getDeviceInfo, which fills the bean from Build fields, from system properties through
 * WXUtilsNativeHelper, and from /proc/cpuinfo through getCpuInfo. Each value goes through
 * flitString before it enters the JSON, so a null becomes "". After the first write, later calls
 * return the stored string without reading the device again.
 */
package com.wx.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设备信息
 */
public class DeviceHelper {
    /**
     * In-memory cache for the ANDROID_ID. An empty value means "not read yet", so a null or empty
     * result from Settings is queried again on the next call.
     */
    private static String anId = "";

    public static String getAnId(Context context) {
        if (TextUtils.isEmpty(anId)) {
            // There is no locking, so concurrent first calls may each query Settings and assign
            // the field.
            anId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.i("wx_DeviceHelper", "anId ===> " + anId);
        }
        return anId;
    }

    private static final String SP_NAME = "wx_device_helper_info";
    private static final String WX_DEVICE_HELPER_INFO = "wx_device_info";

    /**
     * json-cpu名字
     * json-cpu硬件特征
     * json-cpu系统架构
     * json-基带版本
     * json-cpu详细架构
     * json-wifi接口
     */
    private static DeviceBean getDeviceInfo() {
        // The steps run in order inside one try, so an exception in one step leaves all later
        // fields null. The bean is still returned, and flitString later turns those nulls into "".
        DeviceBean deviceBean = new DeviceBean();
        try {
            // 支持cpu架构列表
            deviceBean.setsAbi(getSupportedAbis());
            // 基带版本
            deviceBean.setRadio(Build.getRadioVersion());
            // 获取cpu信息
            getCpuInfo(deviceBean);
            deviceBean.setWifiInterface(WXUtilsNativeHelper.getSystemProperty("wifi.interface"));
            deviceBean.setAbi(flitString(WXUtilsNativeHelper.getSystemProperty("ro.product.cpu.abi")));
        } catch (Exception e) {

        }
        return deviceBean;
    }

    public static String getDeviceInfoJsonString(Context context) {
        // The private prefs file holds only the cached JSON string under WX_DEVICE_HELPER_INFO.
        SharedPreferences spf = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String wx_device_json = spf.getString(WX_DEVICE_HELPER_INFO, "");
        // The default "" means the values have never been collected, so only then is the device
        // read.
        if (TextUtils.isEmpty(wx_device_json)) {

            DeviceBean deviceBean = getDeviceInfo();
            Map<String, String> data = new HashMap();
            data.put("cpuName", flitString(deviceBean.getCpuName()));
            data.put("cpuHardware", flitString(deviceBean.getCpuHardware()));
            data.put("cpuFeatures", flitString(deviceBean.getCpuFeatures()));
            data.put("sAbi", flitString(deviceBean.getsAbi()));
            data.put("radio", flitString(deviceBean.getRadio()));
            data.put("wifiInterface", flitString(deviceBean.getWifiInterface()));
            data.put("abi", flitString(deviceBean.getAbi()));
            // The map is a HashMap, so the key order in the JSON text is not fixed.
            JSONObject jsonObject = new JSONObject(data);
            wx_device_json = jsonObject.toString();
            // apply() writes in the background; the returned string does not depend on the write
            // finishing.
            spf.edit().putString(WX_DEVICE_HELPER_INFO, wx_device_json).apply();
        }
        return wx_device_json;
    }

    /**
     * Turns null or "" into "" and trims everything else. For example, "  arm64-v8a \n" becomes
     * "arm64-v8a".
     */
    private static String flitString(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        return text.trim();
    }

    /**
     * 获取cpu信息
     * json-cpu名字
     * json-cpu硬件
     * json-cpu特性
     */
    private static void getCpuInfo(DeviceBean deviceBean) {
        BufferedReader reader;

        try {
            // If /proc/cpuinfo cannot be opened, the three CPU fields stay null.
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
        } catch (IOException e) {
            return;
        }
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // The whole line is lowercased, so key matching ignores case, but the stored
                // values are lowercase too. For example, "Hardware\t: Qualcomm" splits into
                // "hardware\t" and "qualcomm". The split needs at least one whitespace after the
                // colon.
                line = line.toLowerCase();
                // The limit of 2 keeps any later colons inside the value. A line with no value
                // yields a one-element array and is skipped.
                String[] pair =
                        line.split(":\\s+", 2);
                if (pair.length < 2) {
                    continue;
                }

                // A later matching line overwrites an earlier one, so when a key repeats per core
                // the last value is kept.
                if (pair[0].startsWith("model name")) {
                    deviceBean.setCpuName(pair[1]);
                } else if (pair[0].startsWith("hardware")) {
                    deviceBean.setCpuHardware(pair[1]);
                } else if (pair[0].startsWith("features")) {
                    deviceBean.setCpuFeatures(pair[1]);
                }
            }
        } catch (IOException e) {

        } finally {
            try {
                // The finally block closes the reader whether or not a read failed.
                reader.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 返回设备cpu架构支持列表
     * json-设备cpu架构
     *
     * @return String  设备cpu架构
     */
    private static String getSupportedAbis() {
        String[] abilist;
        // From Lollipop on, the full SUPPORTED_ABIS list is used. Older releases only offer
        // CPU_ABI and CPU_ABI2.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abilist = Build.SUPPORTED_ABIS;
        } else {
            abilist = new String[]{android.os.Build.CPU_ABI, android.os.Build.CPU_ABI2};
        }
        //拼接成逗号分隔的字符串

        StringBuilder stringBuilder = new StringBuilder();
        for (String str : abilist) {
            stringBuilder.append(str).append(",");
        }
        String cpuAbi = "";
        try {
            // Drops the trailing comma. For example, ["arm64-v8a","armeabi-v7a"] gives
            // "arm64-v8a,armeabi-v7a". With an empty list, substring(0, -1) throws; the exception
            // is caught and "" is returned.
            cpuAbi = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
        } catch (Exception e) {

        }
        return cpuAbi;
    }

    /**
     * A plain holder whose fields start as null until the collectors set them.
     */
    public static class DeviceBean {
        private String cpuName;
        private String cpuHardware;
        private String cpuFeatures;
        private String sAbi;
        private String radio;
        private String wifiInterface;
        private String abi;

        public String getCpuFeatures() {
            return cpuFeatures;
        }

        public void setCpuFeatures(String cpuFeatures) {
            this.cpuFeatures = cpuFeatures;
        }

        public String getCpuName() {
            return cpuName;
        }

        public void setCpuName(String cpuName) {
            this.cpuName = cpuName;
        }

        public String getCpuHardware() {
            return cpuHardware;
        }

        public void setCpuHardware(String cpuHardware) {
            this.cpuHardware = cpuHardware;
        }

        public String getsAbi() {
            return sAbi;
        }

        public void setsAbi(String sAbi) {
            this.sAbi = sAbi;
        }

        public String getRadio() {
            return radio;
        }

        public void setRadio(String radio) {
            this.radio = radio;
        }

        public String getWifiInterface() {
            return wifiInterface;
        }

        public void setWifiInterface(String wifiInterface) {
            this.wifiInterface = wifiInterface;
        }

        public String getAbi() {
            return abi;
        }

        public void setAbi(String abi) {
            this.abi = abi;
        }

        @Override
        public String toString() {
            return "DeviceBean{" +
                    "cpuName='" + cpuName + '\'' +
                    ", cpuHardware='" + cpuHardware + '\'' +
                    ", cpuFeatures='" + cpuFeatures + '\'' +
                    ", sAbi='" + sAbi + '\'' +
                    ", radio='" + radio + '\'' +
                    ", wifiInterface='" + wifiInterface + '\'' +
                    ", abi='" + abi + '\'' +
                    '}';
        }
    }
}
