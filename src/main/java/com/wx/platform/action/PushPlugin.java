/*
 * Forwards push setup, lifecycle and alias calls to the class com.wx.upush.WXPush through
 * reflection, so the app still runs when that class is not packaged. initApplication must run
 * first, because it sets the shared static initialized flag, and onCreate and addAlias do nothing
 * while that flag is false. Each call loads the class by name and builds a new instance with
 * newInstance, so nothing is kept on an instance between calls. Exceptions are logged and
 * swallowed, never passed to the caller.
 */
package com.wx.platform.action;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.utils.ReflectUtils;

public class PushPlugin {

    private static PushPlugin instance = null;
    /**
     * Static, so it is shared across instances; it ends true only when the reflective
     * initApplication call returned without throwing.
     */
    private static boolean initialized = false;

    public static PushPlugin getInstance() {

        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (PushPlugin.class) {
                if (instance == null) {
                    instance = new PushPlugin();
                }
            }
        }

        return instance;
    }

    public void initApplication(Context context, String sourceCode) {
        try {
            LogTools.e("push_action_plugin", "push onCreate");
            Class[] parameterTypes = {Context.class, String.class};
            // Class.forName throws when WXPush is absent and newInstance throws when it cannot be
            // built, and both cases land in the catch below.
            ReflectUtils.invokeMethod("com.wx.upush.WXPush", Class.forName("com.wx.upush.WXPush").newInstance(), "initApplication", parameterTypes, context, sourceCode);
            initialized = true;
        } catch (Exception e) {
            LogTools.e("push_action_plugin", "push plugin not found ignore error");
            if(e != null){
                LogTools.e("push_action_plugin", "error: "+e.getMessage());
            }

            // Also cleared on failure, so a retry that fails turns onCreate and addAlias back off.
            initialized = false;
        }
    }

    public void onCreate(Context context) {
        // When initApplication failed or was never called, this returns silently without logging.
        if ( initialized ){
            try {
                LogTools.e("push_action_plugin", "push onCreate");
                Class[] parameterTypes = {Context.class};
                ReflectUtils.invokeMethod("com.wx.upush.WXPush", Class.forName("com.wx.upush.WXPush").newInstance(), "onCreate", parameterTypes, context);
            } catch (Exception e) {
                LogTools.e("push_action_plugin", "push plugin not found ignore error");
                if(e != null){
                    LogTools.e("push_action_plugin", "error: "+e.getMessage());
                }
            }
        }
    }

    public void addAlias(Context context, String aliasId, String aliasType) {
        if ( initialized ){
            try {
                LogTools.e("push_action_plugin", "push addAlias");
                Class[] parameterTypes = {Context.class, String.class, String.class};
                ReflectUtils.invokeMethod("com.wx.upush.WXPush", Class.forName("com.wx.upush.WXPush").newInstance(), "addAlias", parameterTypes, context, aliasId, aliasType);
            } catch (Exception e) {
                LogTools.e("push_action_plugin", "push plugin not found ignore error");
                if(e != null){
                    LogTools.e("push_action_plugin", "error: "+e.getMessage());
                }
            }
        }
    }
}
