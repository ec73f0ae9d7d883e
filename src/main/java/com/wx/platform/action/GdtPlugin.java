/*
 * Sends advertising-attribution events to an optional module. Every method loads
 * com.wx.gdt.WXGdtSdk, creates a new instance and calls one named method through ReflectUtils.
 * Exceptions are logged and dropped, so without the module these calls do nothing.
 */
package com.wx.platform.action;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.ReflectUtils;

/**
 * 广点通。
 *
 */
public class GdtPlugin {

    /**
     * Singleton built lazily with double-checked locking on the class.
     */
    private static GdtPlugin instance = null;
    private static boolean initialized = false;

    private GdtPlugin() {
    }

    public static GdtPlugin getInstance() {
        if (instance == null) {
            synchronized (GdtPlugin.class) {
                if (instance == null) {
                    instance = new GdtPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * Context and both key strings match the three-entry parameterTypes array used to find
     * initApplication.
     */
    public void initApplication(Context applicationContext, String appId, String secretKey) {
        try {
            LogTools.e("gdt_action_plugin", "gdt onCreate");
            Class cls = Class.forName("com.wx.gdt.WXGdtSdk");
            Class[] parameterTypes = {Context.class, String.class, String.class};
            Object target = cls.newInstance();
            ReflectUtils.invokeMethod("com.wx.gdt.WXGdtSdk", target, "initApplication", parameterTypes, applicationContext, appId, secretKey);
        } catch(Exception e) {
            initialized = false;
            LogTools.e("gdt_action_plugin", "gdt plugin not found ignore error");
            if (e != null) {
                LogTools.e("gdt_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    /**
     * Calls the no-argument onResume on a new instance; the empty arrays pick the zero-parameter
     * overload.
     */
    public void reportResume() {
        try {
            LogTools.e("gdt_action_plugin", "gdt resume");
            Class cls = Class.forName("com.wx.gdt.WXGdtSdk");
            Class[] parameterTypes = new Class[0];
            Object[] params = new Object[0];
            Object target = cls.newInstance();
            ReflectUtils.invokeMethod("com.wx.gdt.WXGdtSdk", target, "onResume", parameterTypes, params);
        } catch(Exception e) {
            LogTools.e("gdt_action_plugin", "gdt plugin not found ignore error");
            if (e != null) {
                LogTools.e("gdt_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    /**
     * Calls the no-argument onRegister; a failure only produces log lines.
     */
    public void reportRegister() {
        try {
            LogTools.e("gdt_action_plugin", "gdt register");
            Class cls = Class.forName("com.wx.gdt.WXGdtSdk");
            Class[] parameterTypes = new Class[0];
            Object[] params = new Object[0];
            Object target = cls.newInstance();
            ReflectUtils.invokeMethod("com.wx.gdt.WXGdtSdk", target, "onRegister", parameterTypes, params);
        } catch(Exception e) {
            LogTools.e("gdt_action_plugin", "gdt plugin not found ignore error");
            if (e != null) {
                LogTools.e("gdt_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    /**
     * Passes the given id unchanged as the single String argument of onPurchase.
     */
    public void reportPurchase(String tranId) {
        try {
            LogTools.e("gdt_action_plugin", "gdt puchase");
            Class cls = Class.forName("com.wx.gdt.WXGdtSdk");
            Class[] parameterTypes = {String.class};
            Object[] params = {tranId};
            Object target = cls.newInstance();
            ReflectUtils.invokeMethod("com.wx.gdt.WXGdtSdk", target, "onPurchase", parameterTypes, params);
        } catch(Exception e) {
            LogTools.e("gdt_action_plugin", "gdt plugin not found ignore error");
            if (e != null) {
                LogTools.e("gdt_action_plugin", "error: " + e.getMessage());
            }
        }
    }
}
