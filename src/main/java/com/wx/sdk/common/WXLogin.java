package com.wx.sdk.common;

import android.app.Activity;

import com.wx.sdk.callback.WXCallListener;

/**
 * WeChat sign-in for the web pages. This build carries no WeChat SDK, so the request is answered
 * with a failure the page's caller shows.
 */
public class WXLogin {

    private static WXLogin instance;

    public static synchronized WXLogin getInstance() {
        if (instance == null) {
            instance = new WXLogin();
        }
        return instance;
    }

    /**
     * Calls back before returning, on the caller's thread; with a null listener nothing happens.
     */
    public void wxLogin(Activity activity, String appId, WXCallListener listener) {
        if (listener != null) {
            listener.wxLoginFailure("暂不支持微信登录");
        }
    }
}
