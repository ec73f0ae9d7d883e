/*
 * Forwards analytics events to an optional module by reflection. Each call loads
 * com.wx.baidu.WXBaidu, creates a fresh instance and invokes one named method through ReflectUtils
 * with a matching parameter-type array. Any exception, including a missing class, is logged and
 * swallowed, so without the module every method does nothing and the caller carries on. Calls need
 * no set order here, because no object is kept between calls.
 */
package com.wx.platform.action;

import android.app.Application;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.ReflectUtils;

/**
 * 百度ss统计
 *
 */
public class BaiduPlugin {

    /**
     * Lazily created singleton; double-checked creation under the class lock keeps a second object
     * from being built when threads race.
     */
    private static BaiduPlugin instance = null;
    private static boolean initialized = false;

    private BaiduPlugin() {
    }

    public static BaiduPlugin getInstance() {
        if (instance == null) {
            synchronized (BaiduPlugin.class) {
                if (instance == null) {
                    instance = new BaiduPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * Passes the application and both keys as varargs matching the three-entry parameterTypes
     * array used to find initApplication.
     */
    public void initApplication(Application application, String appId, String secretKey) {
        LogTools.e("baidu_action_plugin", "baidu initApplication");
        try {
            Class cls = Class.forName("com.wx.baidu.WXBaidu");
            Class[] parameterTypes = {Application.class, String.class, String.class};
            // Each call builds a new WXBaidu instance, so nothing set on one instance carries over
            // to the next call.
            Object target = cls.newInstance();
            ReflectUtils.invokeMethod("com.wx.baidu.WXBaidu", target, "initApplication", parameterTypes, application, appId, secretKey);
        } catch(Exception e) {
            initialized = false;
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
            if (e != null) {
                LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    /**
     * Reflectively calls the no-argument onUpgradeEvent; empty type and value arrays select the
     * zero-argument overload.
     */
    public void reportUpgradeEvent() {
        try {
            LogTools.e("baidu_action_plugin", "baidu onUpgradeEvent");
            Class cls = Class.forName("com.wx.baidu.WXBaidu");
            Class[] parameterTypes = new Class[0];
            Object[] params = new Object[0];
            Object target = cls.newInstance();
            ReflectUtils.invokeMethod("com.wx.baidu.WXBaidu", target, "onUpgradeEvent", parameterTypes, params);
        } catch(Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
            if (e != null) {
                LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    /**
     * The method name string "onRoleEVent" must match the SDK's spelling exactly.
     */
    public void reportRoleEvent() {
        try {
            LogTools.e("baidu_action_plugin", "baidu onRoleEVent");
            Class cls = Class.forName("com.wx.baidu.WXBaidu");
            Class[] parameterTypes = new Class[0];
            Object[] params = new Object[0];
            Object target = cls.newInstance();
            ReflectUtils.invokeMethod("com.wx.baidu.WXBaidu", target, "onRoleEVent", parameterTypes, params);
        } catch(Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
            if (e != null) {
                LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    /**
     * Reflectively calls the no-argument onRegisterEvent on a new WXBaidu instance.
     */
    public void reportRegisterEvent() {
        try {
            LogTools.e("baidu_action_plugin", "baidu onRegisterEvent");
            Class cls = Class.forName("com.wx.baidu.WXBaidu");
            Class[] parameterTypes = new Class[0];
            Object[] params = new Object[0];
            Object target = cls.newInstance();
            ReflectUtils.invokeMethod("com.wx.baidu.WXBaidu", target, "onRegisterEvent", parameterTypes, params);
        } catch(Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
            if (e != null) {
                LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    /**
     * Passes the amount string unchanged as the only argument of onPayEvent.
     */
    public void onPurchase(String money) {
        try {
            LogTools.e("baidu_action_plugin", "baidu onPayEvent");
            Class cls = Class.forName("com.wx.baidu.WXBaidu");
            Class[] parameterTypes = {String.class};
            Object[] params = {money};
            Object target = cls.newInstance();
            ReflectUtils.invokeMethod("com.wx.baidu.WXBaidu", target, "onPayEvent", parameterTypes, params);
        } catch(Exception e) {
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
            if (e != null) {
                LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    public void forwardPermissionResult(int requestCode, String[] permissions, int[] grantResults){
        try {
            LogTools.e("baidu_action_plugin", "baidu onRequestPermissionsResult");
            Class cls = Class.forName("com.wx.baidu.WXBaidu");
            // Primitive types int.class and int[].class are needed to match the target's
            // signature, while requestCode is autoboxed into the Object array.
            Class[] parameterTypes = {int.class, String[].class, int[].class};
            Object[] params = {requestCode, permissions, grantResults};
            Object target = cls.newInstance();
            ReflectUtils.invokeMethod("com.wx.baidu.WXBaidu", target, "onRequestPermissionsResult", parameterTypes, params);
        }catch (Exception e){
            LogTools.e("baidu_action_plugin", "baidu plugin not found ignore error");
            if (e != null) {
                LogTools.e("baidu_action_plugin", "error: " + e.getMessage());
            }
        }
    }
}
