/*
 * Relays SDK setup, registration, payment, role and activity lifecycle events to
 * com.wx.qilin.WXQilinSdk through reflection, so builds without that class still run. Unlike the
 * push and share wrappers, it keeps no initialized flag, and every method tries its call whether
 * or not init succeeded. Each method loads the class by name and builds a fresh instance with
 * newInstance, so nothing is kept on an instance between calls. Failures are logged and swallowed,
 * and no method returns a value.
 */
package com.wx.platform.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.ReflectUtils;

public class QilinPlugin {


    private static QilinPlugin instance = null;

    /**
     * Private, so the only way to get an object is through getInstance.
     */
    private QilinPlugin() {

    }

    public static QilinPlugin getInstance() {

        // Double-checked locking: the lock is taken only while the instance is still null, and the
        // inner test stops a second thread from creating another one.
        if (instance == null) {
            synchronized (QilinPlugin.class) {
                if (instance == null) {
                    instance = new QilinPlugin();
                }
            }
        }
        return instance;
    }


        /**
     * 初始化
     */
    public void init(Context appContext, String sdkAppId, String channelKey) {
        // A missing class, a failed construction and any exception from the reflective init call
        // all end in the catch below.
        try {
            LogTools.e("iqiyi_qilin_action_plugin", "init...");
            Class type = Class.forName("com.wx.qilin.WXQilinSdk");
            Object object = type.newInstance();
            Class[] parameterTypes = {Context.class, String.class, String.class};
            ReflectUtils.invokeMethod("com.wx.qilin.WXQilinSdk", object, "init", parameterTypes, appContext, sdkAppId, channelKey);
        } catch (Exception e) {
            LogTools.e("iqiyi_qilin_action_plugin", "aiqiyi sdk not found ignore error");
            if (e != null) {
                LogTools.e("iqiyi_qilin_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    /**
     * 调用 onRegister
     */
    public void onRegister() {
        try {
            LogTools.e("iqiyi_qilin_action_plugin", "onRegister...");
            Class type = Class.forName("com.wx.qilin.WXQilinSdk");
            Object object = type.newInstance();
            // Empty parameter type and argument arrays select the no-argument onRegister.
            Class[] parameterTypes = new Class[]{};
            Object[] params = new Object[]{};
            ReflectUtils.invokeMethod("com.wx.qilin.WXQilinSdk", object, "onRegister", parameterTypes, params);
        } catch (Exception e) {
            LogTools.e("iqiyi_qilin_action_plugin", "aiqiyi sdk not found ignore error");
            if (e != null) {
                LogTools.e("iqiyi_qilin_action_plugin", "error: " + e.getMessage());
            }
        }
    }


    /**
     * payment
     */
    public void onPay(String varFqPurchaseInfo) {
        try {
            LogTools.e("iqiyi_qilin_action_plugin", "onPay...");
            Class type = Class.forName("com.wx.qilin.WXQilinSdk");
            Object object = type.newInstance();
            Class[] parameterTypes = {String.class};
            // The purchase string is forwarded as it is, null included; no parsing happens here.
            ReflectUtils.invokeMethod("com.wx.qilin.WXQilinSdk", object, "onPay", parameterTypes, varFqPurchaseInfo);
        } catch (Exception e) {
            LogTools.e("iqiyi_qilin_action_plugin", "aiqiyi sdk not found ignore error");
            if (e != null) {
                LogTools.e("iqiyi_qilin_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    public void onGameCreateRole(String roleName) {
        try {
            LogTools.e("iqiyi_qilin_action_plugin", "onGameCreateRole...");
            Class type = Class.forName("com.wx.qilin.WXQilinSdk");
            Object object = type.newInstance();
            Class[] parameterTypes = {String.class};
            // TextUtils.isEmpty treats null and "" alike, so a null name reaches the SDK as "" and
            // never as null.
            roleName = TextUtils.isEmpty(roleName) ? "" : roleName;
            ReflectUtils.invokeMethod("com.wx.qilin.WXQilinSdk", object, "onGameCreateRole", parameterTypes, roleName);
        } catch (Exception e) {
            LogTools.e("iqiyi_qilin_action_plugin", "aiqiyi sdk not found ignore error");
            if (e != null) {
                LogTools.e("iqiyi_qilin_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    public void onGameUpgradeRole(String varRoleLevel) {
        // The default is 0 for a null or non-numeric level. For example, "15" gives 15, while
        // "15a" or "" fails to parse and leaves 0. The SDK call below still goes out with that 0.
        int levelInt = 0;
        if (varRoleLevel != null){
            try {
                levelInt = Integer.parseInt(varRoleLevel);
            } catch (Exception e) {

            }
        }

        try {
            LogTools.e("iqiyi_qilin_action_plugin", "onGameUpgradeRole... levelInt ===> "+levelInt);
            Class type = Class.forName("com.wx.qilin.WXQilinSdk");
            Object object = type.newInstance();
            // The type is the primitive int.class, which matches the parsed levelInt and not an
            // Integer parameter.
            Class[] parameterTypes = {int.class};
            ReflectUtils.invokeMethod("com.wx.qilin.WXQilinSdk", object, "onGameUpgradeRole", parameterTypes, levelInt);
        } catch (Exception e) {
            LogTools.e("iqiyi_qilin_action_plugin", "aiqiyi sdk not found ignore error");
            if (e != null) {
                LogTools.e("iqiyi_qilin_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    public void onResume(Activity activity) {
        try {
            LogTools.e("iqiyi_qilin_action_plugin", "onResume...");
            Class type = Class.forName("com.wx.qilin.WXQilinSdk");
            Object object = type.newInstance();
            // The type is Activity.class, not Context.class, so the lookup needs an onResume that
            // takes an Activity.
            Class[] parameterTypes = {Activity.class};
            ReflectUtils.invokeMethod("com.wx.qilin.WXQilinSdk", object, "onResume", parameterTypes, activity);
        } catch (Exception e) {
            LogTools.e("iqiyi_qilin_action_plugin", "aiqiyi sdk not found ignore error");
            if (e != null) {
                LogTools.e("iqiyi_qilin_action_plugin", "error: " + e.getMessage());
            }
        }
    }

    public void onDestroy(Activity activity) {
        try {
            LogTools.e("iqiyi_qilin_action_plugin", "onDestroy...");
            Class type = Class.forName("com.wx.qilin.WXQilinSdk");
            Object object = type.newInstance();
            // The lookup uses the same Activity parameter shape as onResume, and failures are
            // handled the same way.
            Class[] parameterTypes = {Activity.class};
            ReflectUtils.invokeMethod("com.wx.qilin.WXQilinSdk", object, "onDestroy", parameterTypes, activity);
        } catch (Exception e) {
            LogTools.e("iqiyi_qilin_action_plugin", "kuaishou sdk not found ignore error");
            if (e != null) {
                LogTools.e("iqiyi_qilin_action_plugin", "error: " + e.getMessage());
            }
        }
    }
}
