/*
 * Builds a WXSetting from the wxsdk.ini asset, read as UTF-8 properties, and may replace its
 * play800_aid value with one fetched at runtime. When toutiao_appName and toutiao_appId are both
 * set and not "0", the aid comes from TouTiaoPlugin. Otherwise channel_aid_status decides: "0"
 * keeps the file value, while "1" or a channel of "135" asks ChannelAidPlugin. An empty fetched
 * aid leaves the file value in place. The loader is a lazily created singleton that keeps no state
 * of its own.
 */
package com.wx.platform.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.wx.platform.action.ChannelAidPlugin;
import com.wx.platform.action.TouTiaoPlugin;
import com.wx.platform.model.WXSetting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ConfigLoader {
    private static ConfigLoader instance = null;

    private ConfigLoader() {
    }

    /**
     * Creates the single instance on first call; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static ConfigLoader getInstance() {
        if (instance == null) {
            synchronized (ConfigLoader.class) {
                if (instance == null) {
                    instance = new ConfigLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 读取ini的配置
     */
    public WXSetting loadSetting(Context context){
        // An unreadable wxsdk.ini gives empty settings, which are not successful.
        Map<String,String> wxsetting = readProperties(context,"wxsdk.ini");
        if (wxsetting == null) {
            return new WXSetting();
        }

        // 解析渠道后台申请的参数
        // 客户的channelAID类型 1.通过头条渠道查询的包 2.通过用户自行对接的渠道查询的包
        if (wxsetting.containsKey(WXSetting.PLAY800_AID) &&
                wxsetting.containsKey("toutiao_appName") &&
                !TextUtils.isEmpty(wxsetting.get("toutiao_appName")) &&
                !"0".equals(wxsetting.get("toutiao_appName"))&&
                wxsetting.containsKey("toutiao_appId") &&
                !TextUtils.isEmpty(wxsetting.get("toutiao_appId")) &&
                !"0".equals(wxsetting.get("toutiao_appId"))) {
            // Reached only when play800_aid exists and both toutiao values are non-empty and not
            // "0". For example, toutiao_appId=0 skips this branch and falls through to the
            // channel_aid_status check below.
            String channelAid = TouTiaoPlugin.getInstance().getChannelAid(context);
            Log.i("wx_WXProperties", "获取TOUTIAO channelAid: " + channelAid);
            // 获取到aid，替换掉ini内的aid
            if (!TextUtils.isEmpty(channelAid)) {
                Log.i("wx_WXProperties", "置换TOUTIAO channelAid: " + channelAid);
                wxsetting.put(WXSetting.PLAY800_AID, channelAid);
            }
        } else if (wxsetting.containsKey(WXSetting.PLAY800_AID)) {
            //0:不查询；1:查询
            if (wxsetting.containsKey(WXSetting.CHANNEL_AID_STATUS) &&
                    "0".equals(wxsetting.get(WXSetting.CHANNEL_AID_STATUS))) {
                Log.i("wx_WXProperties", WXSetting.CHANNEL_AID_STATUS + "为0");
                // Returns early with the file's aid, so the "135" channel check below is not
                // consulted when the status is "0".
                return new WXSetting(wxsetting);
            } else if (wxsetting.containsKey(WXSetting.CHANNEL_AID_STATUS) &&
                    "1".equals(wxsetting.get(WXSetting.CHANNEL_AID_STATUS)) ||
                    (wxsetting.containsKey(WXSetting.CHANNEL_ID) &&
                            "135".equals(wxsetting.get(WXSetting.CHANNEL_ID)))) {
                // Because && binds tighter than ||, this runs when the status is "1", or when the
                // channel is "135" whatever the status is. For example, status "2" with channel
                // "135" still queries, but status "2" with channel "116" does not.
                String channelAid = ChannelAidPlugin.getInstance().getChannelAid(context);
                Log.i("wx_WXProperties", "获取 channelAid: " + channelAid);
                // 获取到aid，替换掉ini内的aid
                if (!TextUtils.isEmpty(channelAid)) {
                    Log.i("wx_WXProperties", "置换为 channelAid: " + channelAid);
                    wxsetting.put(WXSetting.PLAY800_AID, channelAid);
                }
            }
        }
        // Any aid fetched above has already been written into the map, so the returned settings
        // carry it.
        return new WXSetting(wxsetting);
    }

    /**
     * Loads an assets file as Java properties and trims each key and value. Returns null if
     * opening, reading or parsing throws.
     */
    public Map<String, String> readProperties(Context context, String fileName) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            Properties prop = new Properties();
            prop.load(bufferedReader);

            Map<String, String> map = new HashMap<>();
            for (Object keyObj : prop.stringPropertyNames()) {
                String key = keyObj.toString().trim();
                String value = prop.getProperty(key).trim();
                if (!map.containsKey(key)) {
                    map.put(key, value);
                }
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs after the map is returned as well as after a failure; both readers wrap the
                // same asset stream.
                if (inputStreamReader != null && bufferedReader != null) {
                    inputStreamReader.close();
                    bufferedReader.close();
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
        // Reached only after an exception, since the success path returns inside the try.
        return null;
    }
}
