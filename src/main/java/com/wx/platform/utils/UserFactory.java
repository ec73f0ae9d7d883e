/*
 * Builds a WXUser from login results using the shared WXSetting held by WXControlCenter.
 * createUser fills in defaults: channel "116", platform "WX", and an index equal to the channel
 * id. buildData then turns the site, the index and the extra data into a JSON string stored as the
 * user's data. createUser returns null when the settings are empty or the JSON could not be built.
 */
package com.wx.platform.utils;

import android.text.TextUtils;

import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXSetting;
import com.wx.platform.model.WXUser;

import java.util.Map;

import org.json.JSONObject;

public class UserFactory {
    public static WXUser createUser(String uid, String name, String sessionId, String index, String platform, Map<String, String> data) {
        WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
        if (wxSetting.isSuccessful()) {
            String channelId;
            if (wxSetting.containsKey(WXSetting.CHANNEL_ID)) {
                channelId = wxSetting.getString(WXSetting.CHANNEL_ID);
            } else {
                channelId = "116";
            }

            if (TextUtils.isEmpty(platform)) {
                platform = "WX";
            }

            if (TextUtils.isEmpty(index)) {
                // The index is written into the JSON under the channel key, so an empty index
                // makes the channel id stand in for it.
                index = channelId;
            }
            String bindinfo = buildData(data, index);
            if (!TextUtils.isEmpty(bindinfo)) {
                WXUser user = new WXUser();
                user.setUid(uid);
                user.setName(name);
                user.setSessionId(sessionId);
                user.setChannelId(channelId);
                user.setChannelName(platform);
                user.setData(bindinfo);
                return user;
            }
        }
        return null;
    }

    /**
     * 构建bindInfo
     */
    private static String buildData(Map<String, String> data, String index) {
        try {
            JSONObject bindInfo = new JSONObject();
            WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
            if (wxSetting.isSuccessful()) {
                // The site takes the play800_site value, which is "" when that key is absent.
                bindInfo.put(WXSetting.SITE, wxSetting.getString(WXSetting.PLAY800_SITE));
                bindInfo.put(WXSetting.CHANNEL_ID, index);
            }
            // Entries from data are added after site and channel, so a data key named "site" or
            // "channel" overwrites them. A null map throws inside the try and yields "", which
            // makes createUser return null.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                bindInfo.put(entry.getKey(), entry.getValue());
            }
            return bindInfo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
