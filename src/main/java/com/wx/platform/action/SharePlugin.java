/*
 * Connects sharing to com.wx.share.WXShare through reflection. init calls the SDK's onCreate with
 * the share id and secret, and records in the static initialized flag whether that call returned
 * normally. showShare forwards its context, five strings and listener only while the flag is true.
 * When the flag is false, or when the reflective call throws, showShare itself calls
 * onShareSuccess("default") on a non-null listener instead.
 */
package com.wx.platform.action;

import android.content.Context;

import com.wx.common.tools.LogTools;
import com.wx.platform.callback.WXShareListener;
import com.wx.platform.utils.ReflectUtils;

public class SharePlugin {

    private static SharePlugin instance = null;
    /**
     * Static and shared; it is true only after init's reflective onCreate call completed without
     * an exception.
     */
    private static boolean initialized = false;

    private SharePlugin(){

    }

    public static SharePlugin getInstance() {

        if (instance == null) {
            synchronized (SharePlugin.class) {
                if (instance == null) {
                    instance = new SharePlugin();
                }
            }
        }

        return instance;
    }

    public void init(Context context, String shareId, String shareSecret) {
        LogTools.e("share_action_plugin", "分享 onCreate");
        try {
            Class[] parameterTypes = {Context.class, String.class, String.class};
            // The public entry point is init, but the SDK method invoked is onCreate, with the
            // same three arguments.
            ReflectUtils.invokeMethod("com.wx.share.WXShare", Class.forName("com.wx.share.WXShare").newInstance(), "onCreate", parameterTypes,  context, shareId, shareSecret);
            initialized=true;
        } catch (Exception e) {
            initialized=false;
            LogTools.e("share_action_plugin", "share plugin not found ignore error");
            if(e != null){
                LogTools.e("share_action_plugin", "error: "+e.getMessage());
            }
        }
    }

    /**
     * 执行分享
     */
    public void showShare(Context context, String varWxshareTitle, String varWxshareText, String varWxshareImgPath, String varWxshareWebpath, String varShareType, WXShareListener callback) {
        LogTools.e("share_action_plugin", "开始分享 showShare");

        if (initialized) {
            try {
                Class[] parameterTypes = {Context.class, String.class, String.class, String.class, String.class, String.class, WXShareListener.class};
                // When this succeeds, the listener is only passed on and is not called from this
                // method.
                ReflectUtils.invokeMethod("com.wx.share.WXShare", Class.forName("com.wx.share.WXShare").newInstance(), "showShare", parameterTypes,  context, varWxshareTitle, varWxshareText, varWxshareImgPath, varWxshareWebpath, varShareType, callback);
            } catch (Exception e) {
                LogTools.e("share_action_plugin", "share plugin not found ignore error");
                if(e != null){
                    LogTools.e("share_action_plugin", "error: "+e.getMessage());
                }

                // Fallback: a failed call still reports success with the tag "default" rather than
                // reporting an error.
                if (callback != null) {
                    callback.onShareSuccess("default");
                }
            }
        } else {
            // The same fallback applies when init never succeeded; a null callback is skipped in
            // both paths.
            if (callback != null) {
                callback.onShareSuccess("default");
            }
        }

    }

}
