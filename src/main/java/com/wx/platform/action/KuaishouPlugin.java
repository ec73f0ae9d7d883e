/*
 * Relays game lifecycle and business events to an optional advertising module by reflection. Each
 * method loads com.wx.kuaishou.WXKuaishouSdk, creates a fresh instance and invokes one named
 * method with types that match the values passed. Inputs are normalised before the call where the
 * target needs them: an empty role name becomes "" and a level string becomes an int. Every
 * exception is logged and swallowed, so a missing module turns all calls into no-ops.
 */
package com.wx.platform.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.ReflectUtils;

/**
 * 快手广告
 *
 */
public class KuaishouPlugin {

    /**
     * Lazily created singleton guarded by double-checked locking.
     */
    private static KuaishouPlugin instance = null;

    private KuaishouPlugin() {
    }

    public static KuaishouPlugin getInstance() {
        if (instance == null) {
            synchronized (KuaishouPlugin.class) {
                if (instance == null) {
                    instance = new KuaishouPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * The four values are passed in order to match the Context plus three String parameter types
     * of init.
     */
    public void init(Context appContext, String appId, String appName, String oaid) {
        try {
            LogTools.e("kuaishou_action_plugin", "init...");
            Class cls = Class.forName("com.wx.kuaishou.WXKuaishouSdk");
            Class[] parameterTypes = {Context.class, String.class, String.class, String.class};
            Object target = cls.newInstance();
            ReflectUtils.invokeMethod("com.wx.kuaishou.WXKuaishouSdk", target, "init", parameterTypes, appContext, appId, appName, oaid);
        } catch(Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            if (e != null) {
                LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    /**
     * Calls the no-argument onRegister on a new instance.
     */
    public void reportRegister() {
        try {
            LogTools.e("kuaishou_action_plugin", "onRegister...");
            Class cls = Class.forName("com.wx.kuaishou.WXKuaishouSdk");
            Class[] parameterTypes = new Class[0];
            Object[] params = new Object[0];
            Object target = cls.newInstance();
            ReflectUtils.invokeMethod("com.wx.kuaishou.WXKuaishouSdk", target, "onRegister", parameterTypes, params);
        } catch(Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            if (e != null) {
                LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    /**
     * Passes the money string unchanged to onPay.
     */
    public void reportPay(String money) {
        try {
            LogTools.e("kuaishou_action_plugin", "onPay...");
            Class cls = Class.forName("com.wx.kuaishou.WXKuaishouSdk");
            Class[] parameterTypes = {String.class};
            Object[] params = {money};
            Object target = cls.newInstance();
            ReflectUtils.invokeMethod("com.wx.kuaishou.WXKuaishouSdk", target, "onPay", parameterTypes, params);
        } catch(Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            if (e != null) {
                LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    public void reportCreateRole(String roleName) {
        try {
            LogTools.e("kuaishou_action_plugin", "onGameCreateRole...");
            Class cls = Class.forName("com.wx.kuaishou.WXKuaishouSdk");
            Class[] parameterTypes = {String.class};
            // A null role name is sent as an empty string, so the SDK never receives null.
            Object[] params = {TextUtils.isEmpty(roleName) ? "" : roleName};
            Object target = cls.newInstance();
            ReflectUtils.invokeMethod("com.wx.kuaishou.WXKuaishouSdk", target, "onGameCreateRole", parameterTypes, params);
        } catch(Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            if (e != null) {
                LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    /**
     * Converts the level to an int: "12" gives 12, while null or a non-numeric value such as "abc"
     * leaves the default 0.
     */
    public void reportUpgradeRole(String level) {
        int levelInt = 0;
        if (level != null) {
            try {
                levelInt = Integer.parseInt(level);
            } catch (Exception e) {}
        }
        try {
            LogTools.e("kuaishou_action_plugin", "onGameUpgradeRole... levelInt ===> " + levelInt);
            Class cls = Class.forName("com.wx.kuaishou.WXKuaishouSdk");
            // int.class, not Integer.class, selects onGameUpgradeRole(int); the boxed value in
            // params is unboxed when invoked.
            Class[] parameterTypes = {int.class};
            Object[] params = {levelInt};
            Object target = cls.newInstance();
            ReflectUtils.invokeMethod("com.wx.kuaishou.WXKuaishouSdk", target, "onGameUpgradeRole", parameterTypes, params);
        } catch(Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            if (e != null) {
                LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    /**
     * Forwards the resumed activity to onResume; pair it with reportPause for the same activity.
     */
    public void reportResume(Activity activity) {
        try {
            LogTools.e("kuaishou_action_plugin", "onResume...");
            Class cls = Class.forName("com.wx.kuaishou.WXKuaishouSdk");
            Class[] parameterTypes = {Activity.class};
            Object[] params = {activity};
            Object target = cls.newInstance();
            ReflectUtils.invokeMethod("com.wx.kuaishou.WXKuaishouSdk", target, "onResume", parameterTypes, params);
        } catch(Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            if (e != null) {
                LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    /**
     * Forwards the paused activity to onPause, with the same catch-and-log handling as the other
     * calls.
     */
    public void reportPause(Activity activity) {
        try {
            LogTools.e("kuaishou_action_plugin", "onPause...");
            Class cls = Class.forName("com.wx.kuaishou.WXKuaishouSdk");
            Class[] parameterTypes = {Activity.class};
            Object[] params = {activity};
            Object target = cls.newInstance();
            ReflectUtils.invokeMethod("com.wx.kuaishou.WXKuaishouSdk", target, "onPause", parameterTypes, params);
        } catch(Exception e) {
            LogTools.e("kuaishou_action_plugin", "kuaishou sdk not found ignore error");
            if (e != null) {
                LogTools.e("kuaishou_action_plugin", "error: " + e.getMessage());
            }
        }
    }
}
