/*
 * Wraps com.wx.tt.WXTouTiao, reached only through reflection, for app setup, activity resume and
 * pause, registration and purchase events, and for reading two identifiers back. init reads a
 * device id and passes it along with the app name and id. getSsId runs its call only when
 * ThirdPartySdkManager's toutiaoEnabled field is true, while the other methods always try theirs.
 * Each call builds a new WXTouTiao instance. Exceptions are logged, and getChannelAid and getSsId
 * then return their defaults.
 */
package com.wx.platform.action;

import android.app.Activity;
import android.content.Context;

import com.wx.common.tools.DeviceUtils;
import com.wx.common.tools.LogTools;
import com.wx.platform.control.ThirdPartySdkManager;
import com.wx.platform.utils.ReflectUtils;

public class TouTiaoPlugin {

    private static TouTiaoPlugin instance = null;
    private static boolean initialized = false;

    private TouTiaoPlugin(){

    }

    public static TouTiaoPlugin getInstance() {

        if (instance == null) {
            synchronized (TouTiaoPlugin.class) {
                if (instance == null) {
                    instance = new TouTiaoPlugin();
                }
            }
        }

        return instance;
    }


    public void init(Context ctx, String appName, String appId) {
        LogTools.e("toutiao_action_plugin", "toutiao initApplication");
        // Set before the call and cleared in the catch, so it ends true only when the device id
        // lookup and the reflective call both returned normally.
        initialized = true;
        try {
            // Read inside the try, so an exception from DeviceUtils also reaches the catch and
            // clears initialized.
            String deviceId = DeviceUtils.getDeviceId(ctx);
            Class[] parameterTypes = {Context.class, String.class, String.class, String.class};
            ReflectUtils.invokeMethod("com.wx.tt.WXTouTiao", Class.forName("com.wx.tt.WXTouTiao").newInstance(), "initApplication", parameterTypes, ctx, appName, appId, deviceId);
        } catch (Exception e) {
            initialized = false;
            LogTools.e("toutiao_action_plugin", "toutiao plugin not found ignore error");
            if(e != null){
                LogTools.e("toutiao_action_plugin", "error: "+e.getMessage());
            }
        }
    }


    public String getChannelAid(Context activity) {
        LogTools.e("toutiao_action_plugin", "toutiao getChannelAid...");
        // Returned as "" when anything in the try throws, so callers get text rather than an
        // exception.
        String aid = "";
        try {
            Class[] parameterTypes = {Context.class};
            // The reflective result is converted with String.valueOf, so whatever object comes
            // back is returned in its text form.
            aid = String.valueOf(ReflectUtils.invokeMethod("com.wx.tt.WXTouTiao", Class.forName("com.wx.tt.WXTouTiao").newInstance(), "getChannelAid", parameterTypes, activity));
        } catch (Exception e) {
            LogTools.e("toutiao_action_plugin", "toutiao plugin not found ignore error");
            if(e != null){
                LogTools.e("toutiao_action_plugin", "error: "+e.getMessage());
            }
        }
        return aid;
    }


    /**
     * Unlike onPause, the log line is written before the try, but the behaviour is the same.
     */
    public void onResume(Activity activity) {
        LogTools.e("toutiao_action_plugin", "toutiao resume");
        try {
            Class[] parameterTypes = {Activity.class};
            ReflectUtils.invokeMethod("com.wx.tt.WXTouTiao", Class.forName("com.wx.tt.WXTouTiao").newInstance(), "onResume", parameterTypes, activity);
        } catch (Exception e) {
            LogTools.e("toutiao_action_plugin", "toutiao plugin not found ignore error");
            if(e != null){
                LogTools.e("toutiao_action_plugin", "error: "+e.getMessage());
            }
        }
    }


    public void onPause(Activity activity) {
        try {
            LogTools.e("toutiao_action_plugin", "toutiao pause");
            Class[] parameterTypes = {Activity.class};
            ReflectUtils.invokeMethod("com.wx.tt.WXTouTiao", Class.forName("com.wx.tt.WXTouTiao").newInstance(), "onPause", parameterTypes, activity);
        } catch (Exception e) {
            LogTools.e("toutiao_action_plugin", "toutiao plugin not found ignore error");
            if(e != null){
                LogTools.e("toutiao_action_plugin", "error: "+e.getMessage());
            }
        }
    }


    public void register() {
        try {
            LogTools.e("toutiao_action_plugin", "toutiao register");
            Class[] parameterTypes = new Class[]{};
            Object[] params = new Object[]{};
            // The SDK method invoked is setRegister, with no arguments, not a method named
            // register.
            ReflectUtils.invokeMethod("com.wx.tt.WXTouTiao", Class.forName("com.wx.tt.WXTouTiao").newInstance(), "setRegister", parameterTypes, params);
        } catch (Exception e) {
            LogTools.e("toutiao_action_plugin", "toutiao plugin not found ignore error");
            if(e != null){
                LogTools.e("toutiao_action_plugin", "error: "+e.getMessage());
            }
        }
    }


    public void onPurchase(String money) {
        try {
            LogTools.e("toutiao_action_plugin", "toutiao purchase");
            Class[] parameterTypes = {String.class};
            // The SDK method is setPurchase, and money is forwarded as text without parsing or
            // checks.
            ReflectUtils.invokeMethod("com.wx.tt.WXTouTiao", Class.forName("com.wx.tt.WXTouTiao").newInstance(), "setPurchase", parameterTypes, money);
        } catch (Exception e) {
            LogTools.e("toutiao_action_plugin", "toutiao plugin not found ignore error");
            if(e != null){
                LogTools.e("toutiao_action_plugin", "error: "+e.getMessage());
            }
        }
    }


    public String getSsId(){
        // Stays "0" when toutiaoEnabled is false or when the reflective call throws.
        String ssid = "0";
        // Gated by a public field of the ThirdPartySdkManager singleton, not by this class's
        // initialized flag.
        if ( ThirdPartySdkManager.getInstance().toutiaoEnabled ){
            try {
                Class[] parameterTypes = new Class[]{};
                Object[] params = new Object[]{};
                ssid = String.valueOf(ReflectUtils.invokeMethod("com.wx.tt.WXTouTiao", Class.forName("com.wx.tt.WXTouTiao").newInstance(), "getSsId", parameterTypes, params));
            } catch (Exception e) {
                LogTools.e("toutiao_action_plugin", "toutiao plugin not found ignore error");
                if(e != null){
                    LogTools.e("toutiao_action_plugin", "error: "+e.getMessage());
                }
            }
        }
        // The log runs on every path, so it shows either the fetched value or the "0" default.
        LogTools.e("toutiao_action_plugin", "toutiao ssid "+ssid);

        return  ssid;
    }
}
