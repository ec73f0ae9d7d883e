/*
 * Reads a channel-supplied id by reflection. getChannelAid instantiates com.wx.channel.WXPlugins
 * and calls its getChannelAid with the application context. Any failure is logged and an empty
 * string is returned instead.
 */
package com.wx.platform.action;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.ReflectUtils;

/**
 * 渠道带来的aid
 *
 */
public class ChannelAidPlugin {

    private static ChannelAidPlugin instance = null;

    private ChannelAidPlugin() {
    }

    public static ChannelAidPlugin getInstance() {
        if (instance == null) {
            synchronized (TouTiaoPlugin.class) {
                if (instance == null) {
                    instance = new ChannelAidPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * Starts from an empty string, so a missing class or failed call yields "".
     */
    public String getChannelAid(Context applicationContext) {
        String aid = "";
        try {
            Class cls = Class.forName("com.wx.channel.WXPlugins");
            Class[] parameterTypes = {Context.class};
            Object[] params = {applicationContext};
            Object target = cls.newInstance();
            Object result = ReflectUtils.invokeMethod("com.wx.channel.WXPlugins", target, "getChannelAid", parameterTypes, params);
            // String.valueOf turns a null result into the text "null", not into the empty default.
            aid = String.valueOf(result);
        } catch(Exception e) {
            LogTools.e("WXPlugin", "WXPlugin plugin not found ignore error");
            if (e != null) {
                LogTools.e("WXPlugin", "error: " + e.getMessage());
            }
        }
        return aid;
    }
}
