/*
 * Obtains a device OAID through an optional module. setDeviceId creates and keeps a WXMiitmdid
 * instance and calls its setDeviceId. getOaid reads from that same kept instance. getOaid only
 * queries the module after setDeviceId has succeeded, so callers must run setDeviceId first;
 * otherwise it returns "0".
 */
package com.wx.platform.action;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.ReflectUtils;

/**
 * 移动安全联盟 匿名设备标识符
 *
 */
public class MiitPlugin {

    private static MiitPlugin instance = null;
    /**
     * Held between calls so that getOaid queries the same object that setDeviceId initialised.
     */
    private Object miitService;
    /**
     * Set to true only when setDeviceId's reflective call returns without an exception.
     */
    private static boolean deviceIdSet = false;
    private MiitPlugin() {
    }

    public static MiitPlugin getInstance() {
        if (instance == null) {
            synchronized (MiitPlugin.class) {
                if (instance == null) {
                    instance = new MiitPlugin();
                }
            }
        }
        return instance;
    }

    public void setDeviceId(Context context) {
        try {
            LogTools.e("miit_action_plugin", "miit_mdid setDeviceId");
            Class[] parameterTypes = {Context.class};
            miitService = Class.forName("com.wx.miit.WXMiitmdid").newInstance();
            ReflectUtils.invokeMethod("com.wx.miit.WXMiitmdid", miitService, "setDeviceId", parameterTypes, context);
            deviceIdSet = true;
        } catch(Exception e) {
            LogTools.e("miit_action_plugin", "miit_mdid plugin not found ignore error");
            if (e != null) {
                LogTools.e("miit_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    public String getOaid() {
        String oaid = "0";
        // Both the success flag and a kept instance are required; failing either leaves the
        // default "0".
        if (deviceIdSet && miitService != null) {
            try {
                Class[] parameterTypes = new Class[0];
                Object[] params = new Object[0];
                // String.valueOf converts whatever getOAID returns; a null result becomes the text
                // "null".
                oaid = String.valueOf(ReflectUtils.invokeMethod("com.wx.miit.WXMiitmdid", miitService, "getOAID", parameterTypes, params));
            } catch(Exception e) {
                LogTools.e("miit_action_plugin", "miit_mdid plugin not found ignore error");
                if (e != null) {
                    LogTools.e("miit_action_plugin", "error: " + e.getMessage());
                }
            }
        }
        LogTools.e("miit_action_plugin", "miit_mdid_oaid:" + oaid);
        return oaid;
    }
}
