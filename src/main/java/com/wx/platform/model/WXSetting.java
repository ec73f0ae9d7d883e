/*
 * Holds string key/value settings in a map and reads them back as strings, ints or booleans, with
 * fixed fallbacks when a key is absent. The constants are the key names used to look values up.
 * Callers fill the map either from a supplied map in the constructor or through the chainable
 * putString. The settings count as successful once the map holds at least one entry. getChannelId
 * and getChannelName fall back to "116" and "wx" only when the key is missing, not when its value
 * is empty.
 */
package com.wx.platform.model;

import android.text.TextUtils;

import com.wx.common.tools.LogTools;

import java.util.HashMap;
import java.util.Map;

public class WXSetting {
    public static final String TAG = "WXSetting";
    //站点
    public static final String SITE = "site";
    public static final String KEY = "key";
    public static final String TIME = "time";
    public static final String ADDRESS = "address";
    public static final String IS_LOW_VERSION = "low";
    public static final String FORCE_CLOSE = "force_close";
    public static final String DEAL_USER = "deal_user";//用户协议
    public static final String DEAL_PRIVATE = "deal_private";//隐私政策
    public static final String CHANNEL_NAME = "platform";//渠道名
    public static final String CHANNEL_ID = "channel";//渠道ID
    public static final String PLAY800_KEY = "play800_key";
    public static final String PLAY800_SITE = "play800_site";
    public static final String PLAY800_AID = "play800_aid";
    public static final String PUBLIC = "PUBLIC";
    public static final String P_DIALOG = "p_dialog";
    public static final String PERMISSIONS = "permissions"; //SDK需要的权限
    public static final String PERMISSIONS_DIALOG = "permissions_dialog"; //SDK需要权限的对话框
    public static final String TIME_OVER = "time_over";
    public static final String CAPTCHA_STATUS = "captcha_status";
    public static final String CONTINUE_INFANT = "continue_infant";
    public static final String HIDE_NAVBAR = "hide_navbar";
    public static final String COLOR = "color";
    public static final String FULL_SCREEN = "full_screen";
    public static final String CLOUD_GAMING = "cloud_gaming";
    //渠道获取aid的状态标识，0:不查询；1:查询
    public static final String CHANNEL_AID_STATUS = "channel_aid_status";


    public static final String FIRST_PTITLE = "first_ptitle";


    //配置信息
    private Map<String, String> configs = new HashMap<>();

    /**
     * This constructor logs an empty map: the empty-settings message.
     */
    public WXSetting() {
        toPrintln();
    }

    /**
     * Copies the given entries into this object's own map, so later putString calls leave the
     * caller's map alone. A null argument leaves the settings empty and, unlike the no-arg
     * constructor, logs nothing.
     */
    public WXSetting(Map<String, String> ini) {
        if (ini != null) {
            configs.putAll(ini);
        }
    }

    /**
     * True when at least one key is present, even if every value is empty.
     */
    public boolean isSuccessful() {
        if (configs.size() > 0) {
            return true;
        }
        return false;
    }

    public WXSetting putString(String key, String value) {
        configs.put(key, value);
        return this;
    }

    public boolean containsKey(String key) {
        return configs.containsKey(key);
    }

    /**
     * A missing key gives "" rather than null, but a key stored through putString with a null
     * value still returns null.
     */
    public String getString(String key) {
        if (containsKey(key)) {
            return configs.get(key);
        }
        return "";
    }

    public int getInt(String key) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        // Only absent, null or empty values map to 0; text such as "abc" or "1.5" makes parseInt
        // throw NumberFormatException.
        return Integer.parseInt(value);
    }

    public boolean getBoolean(String key) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // parseBoolean gives true only for "true" in any letter case, so "1" or "yes" give false.
        return Boolean.parseBoolean(value);
    }

    /**
     * Writes every entry at error level, one "key=value" line each, in HashMap iteration order,
     * which is not insertion order.
     */
    public void toPrintln() {
        if (configs.isEmpty()) {
            LogTools.e(TAG, "wxSetting value = null");
            return;
        }
        for (Map.Entry<String, String> entry : configs.entrySet()) {
            LogTools.e(TAG, entry.getKey() + "=" + entry.getValue());
        }
    }

    /**
     * Only the key's presence is checked, so a channel key stored with an empty value returns ""
     * instead of "116".
     */
    public String getChannelId(){
        String channelId = "116";
        if (containsKey(CHANNEL_ID)) {
            channelId = configs.get(CHANNEL_ID);
        }
        return channelId;
    }

    public String getChannelName() {
        String channelName = "wx";
        if (containsKey(CHANNEL_NAME)) {
            channelName = configs.get(CHANNEL_NAME);
        }
        return channelName;
    }
}
