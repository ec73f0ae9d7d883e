/*
 * Calls into com.wx.onekey.WXOnekey, a class found only at run time by name. Each public method
 * creates a fresh instance with Class.forName(...).newInstance() and hands WXReflectUtil.invoke
 * the method name, a parameter-type array and an argument array of equal length and order. No
 * target instance is kept between calls. Any exception is caught and logged under TAG;
 * showOnekeyLoginUi alone also reports the failure to its callback.
 */
package com.wx.sdk.plugin;

import android.content.Context;
import android.util.Log;

import com.wx.platform.callback.WXOnekeyCallback;
import com.wx.sdk.utils.WXReflectUtil;

public class WXOneKeyPlugin {

    private static final String TAG = "wx_onekey_plugin";
    private static final String class_name = "com.wx.onekey.WXOnekey";
    private static final String METHOD_init = "init";
    private static final String METHOD_getPhoneInfo = "getPhoneInfo";
    private static final String METHOD_showOnekeyLoginUi = "showOnekeyLoginUi";
    private static final String METHOD_finishAuthUI = "finishAuthUI";

    /**
     * Lazily created singleton; stays null until the first getInstance call.
     */
    private static WXOneKeyPlugin instance = null;

    private WXOneKeyPlugin() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static WXOneKeyPlugin getInstance() {
        if (instance == null) {
            synchronized (WXOneKeyPlugin.class) {
                if (instance == null) {
                    instance = new WXOneKeyPlugin();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appKey, String appSecret) {
        try {
            // A new target object per call; if the class is absent, Class.forName throws
            // ClassNotFoundException, which the catch below logs.
            Object object = Class.forName(class_name).newInstance();
            // The three types line up one-to-one with the argument array passed next: context,
            // appKey, appSecret.
            Class<?>[] clsArgs = new Class<?>[]{Context.class, String.class,
                    String.class};
            WXReflectUtil.invoke(class_name, object,
                    METHOD_init, clsArgs, new Object[]{context, appKey,
                            appSecret});
        } catch (Exception e) {
            if(e != null){
                Log.e(TAG, "init"+"... 异常 ===> "+e.getMessage());
            }
        }
    }

    /**
     * 获取移动网络基本信息
     */
    public void getPhoneInfo() {
        try {
            Object object = Class.forName(class_name).newInstance();
            Class<?>[] clsArgs = new Class<?>[]{};
            WXReflectUtil.invoke(class_name, object,
                    METHOD_getPhoneInfo, clsArgs, new Object[]{});
        } catch (Exception e) {
            if(e != null){
                Log.e(TAG, "getPhoneInfo"+"... 异常 ===> "+e.getMessage());
            }
        }
    }

    /**
     * 调用成功之后会出现授权页
     *
     * @param phoneInfo_callback 回调接口
     */
    public void showOnekeyLoginUi(Context mContext, WXOnekeyCallback phoneInfo_callback, boolean isInitStatusBar,
                                  String text_logoName,String text_buttonText,String text_secDetailText,String text_inputText,String text_appName,
                                  String text_status_bar_color,
                                  boolean isChangeBackground,
                                  boolean isChange_status_bar,
                                  boolean isChange_text_status_bar_color,
                                  String text_logoUrl,
                                  boolean isautoFill) {
        try {
            Object object = Class.forName(class_name).newInstance();
            // Fourteen types, matched by position to the fourteen values below; the boolean
            // entries are primitive boolean.class while the values are autoboxed to Boolean when
            // placed in the Object array.
            Class<?>[] clsArgs = new Class<?>[]{
                    Context.class,
                    WXOnekeyCallback.class,
                    boolean.class,
                    String.class,
                    String.class,
                    String.class,
                    String.class,
                    String.class,
                    String.class,
                    boolean.class,
                    boolean.class,
                    boolean.class,
                    String.class,
                    boolean.class};
            WXReflectUtil.invoke(
                    class_name,
                    object,
                    METHOD_showOnekeyLoginUi,
                    clsArgs,
                    new Object[]{
                            mContext,
                            phoneInfo_callback,
                            isInitStatusBar,
                            text_logoName,
                            text_buttonText,
                            text_secDetailText,
                            text_inputText,
                            text_appName,
                            text_status_bar_color,
                            isChangeBackground,
                            isChange_status_bar,
                            isChange_text_status_bar_color,
                            text_logoUrl,
                            isautoFill});
        } catch (Exception e) {
            // Failures here reach the caller as code -1 with a fixed message, unlike the other
            // methods, which only log; this needs a non-null phoneInfo_callback, since a null one
            // throws NullPointerException out of the catch.
            phoneInfo_callback.onFail(-1,"一键登录异常");
            if(e != null){
                Log.e(TAG, "showOnekeyLoginUi"+"... 异常 ===> "+e.getMessage());
            }
        }
    }



    /**
     * 关闭一键登录页
     */
    public void finishAuthUI() {
        try {
            Object object = Class.forName(class_name).newInstance();
            // Empty type and argument arrays are passed for the no-argument call on a newly
            // created instance.
            Class<?>[] clsArgs = new Class<?>[]{
            };
            WXReflectUtil.invoke(class_name, object,
                    METHOD_finishAuthUI, clsArgs, new Object[]{
                    });
        } catch (Exception e) {
            if(e != null){
                Log.e(TAG, "finishAuthUI"+"... 异常 ===> "+e.getMessage());
            }
        }
    }

}
