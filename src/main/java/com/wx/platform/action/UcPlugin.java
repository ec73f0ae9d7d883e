/*
 * Forwards application setup and launch, upgrade, role, registration and payment events to
 * com.wx.uc.WXUc through reflection, so the app still runs when that class is not packaged. The
 * event methods take no arguments, except onPayEvent, which forwards a payment string unchanged.
 * No method checks whether initApplication succeeded. Each one loads the class, builds a new
 * instance with newInstance, and invokes the method by name, logging and discarding any exception.
 */
package com.wx.platform.action;

import android.app.Application;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.ReflectUtils;

public class UcPlugin {

    private static UcPlugin instance = null;
    private static boolean initialized = false;

    /**
     * Private, so objects come only from getInstance.
     */
    private UcPlugin(){

    }

    public static UcPlugin getInstance() {

        // Double-checked locking: the lock is taken only while the instance is null, and the inner
        // test stops a second thread from creating another one.
        if (instance == null) {
            synchronized (UcPlugin.class) {
                if (instance == null) {
                    instance = new UcPlugin();
                }
            }
        }
        return instance;
    }

    public void initApplication(Application app, String varAppId, String varCpi) {
        LogTools.e("uc_action_plugin", "uc initApplication");
        try {
            // The first type is Application.class, so the caller must pass the Application object,
            // not an Activity or another Context.
            Class[] parameterTypes = {Application.class, String.class, String.class};
            ReflectUtils.invokeMethod("com.wx.uc.WXUc", Class.forName("com.wx.uc.WXUc").newInstance(), "initApplication", parameterTypes, app, varAppId, varCpi);
        } catch (Exception e) {
            initialized = false;
            LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
            if(e != null){
                LogTools.e("uc_action_plugin", "error: "+e.getMessage());
            }
        }
    }

    public void onLaunchApp() {
        try {
            LogTools.e("uc_action_plugin", "uc onLaunchApp");
            // Empty type and argument arrays select the SDK's no-argument onLaunchApp.
            Class[] parameterTypes = new Class[]{};
            Object[] params = new Object[]{};
            ReflectUtils.invokeMethod("com.wx.uc.WXUc", Class.forName("com.wx.uc.WXUc").newInstance(), "onLaunchApp", parameterTypes, params);
        } catch (Exception e) {
            LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
            if(e != null){
                LogTools.e("uc_action_plugin", "error: "+e.getMessage());
            }
        }
    }

    public void onUpgradeEvent() {
        try {
            LogTools.e("uc_action_plugin", "uc onUpgradeEvent");
            Class[] parameterTypes = new Class[]{};
            Object[] params = new Object[]{};
            // The call shape is the same as onLaunchApp, only the method name differs; failures
            // are logged, not rethrown.
            ReflectUtils.invokeMethod("com.wx.uc.WXUc", Class.forName("com.wx.uc.WXUc").newInstance(), "onUpgradeEvent", parameterTypes, params);
        } catch (Exception e) {
            LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
            if(e != null){
                LogTools.e("uc_action_plugin", "error: "+e.getMessage());
            }
        }
    }

    public void onRoleEvent() {
        try {
            LogTools.e("uc_action_plugin", "uc onRoleEVent");
            Class[] parameterTypes = new Class[]{};
            Object[] params = new Object[]{};
            // The lookup uses the exact string "onRoleEVent", with a capital V, so it must match
            // the SDK method's spelling character for character.
            ReflectUtils.invokeMethod("com.wx.uc.WXUc", Class.forName("com.wx.uc.WXUc").newInstance(), "onRoleEVent", parameterTypes, params);
        } catch (Exception e) {
            LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
            if(e != null){
                LogTools.e("uc_action_plugin", "error: "+e.getMessage());
            }
        }
    }

    public void onRegisterEvent() {
        try {
            LogTools.e("uc_action_plugin", "uc onRegisterEvent");
            Class[] parameterTypes = new Class[]{};
            Object[] params = new Object[]{};
            // This is a no-argument call like the other events, and a missing class just produces
            // the two log lines.
            ReflectUtils.invokeMethod("com.wx.uc.WXUc", Class.forName("com.wx.uc.WXUc").newInstance(), "onRegisterEvent", parameterTypes, params);
        } catch (Exception e) {
            LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
            if(e != null){
                LogTools.e("uc_action_plugin", "error: "+e.getMessage());
            }
        }
    }

    public void onPayEvent(String payInfo) {
        try {
            LogTools.e("uc_action_plugin", "uc onPayEvent");
            Class[] parameterTypes = {String.class};
            // payInfo is forwarded as it is, null included; nothing here checks its content.
            ReflectUtils.invokeMethod("com.wx.uc.WXUc", Class.forName("com.wx.uc.WXUc").newInstance(), "onPayEvent", parameterTypes, payInfo);
        } catch (Exception e) {
            LogTools.e("uc_action_plugin", "uc plugin not found ignore error");
            if(e != null){
                LogTools.e("uc_action_plugin", "error: "+e.getMessage());
            }
        }
    }

}
