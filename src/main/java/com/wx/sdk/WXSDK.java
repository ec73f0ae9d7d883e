/*
 * Gives the game one singleton entry point and forwards every call to the SdkManager singleton.
 * SdkManager holds the registered listeners, flags and login state, and this facade keeps nothing
 * but its own instance. The game registers listeners here, then calls initSDK, login, pay and the
 * other actions. It also forwards its activity's permission results, activity results and
 * lifecycle callbacks. onDestroy tears down SdkManager and drops this facade, so a later
 * getInstance builds a new one.
 */
package com.wx.sdk;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.wx.sdk.callback.PAuthenticationCallListener;
import com.wx.sdk.callback.PBindCallListener;
import com.wx.sdk.callback.PCreateUserListener;
import com.wx.sdk.callback.PExitListener;
import com.wx.sdk.callback.PInitListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.callback.PLogoutListener;
import com.wx.sdk.callback.PPayListener;
import com.wx.sdk.callback.PQueryBindingPhoneStatusListener;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.model.InitInfo;
import com.wx.sdk.model.PayInfo;
import com.wx.sdk.model.RoleData;

/**
 * WX SDK 入口
 */
public class WXSDK {
    /**
     * Created lazily by getInstance and set back to null by onDestroy, so its lifetime runs from
     * the first use to the game's onDestroy call.
     */
    private static WXSDK instance = null;

    private WXSDK() {
    }

    /**
     * Double-checked locking. The outer null check skips the lock once the facade exists. The
     * inner check, under the class lock, stops two threads racing on first use from each creating
     * an instance.
     */
    public static WXSDK getInstance() {
        if (instance == null) {
            synchronized (WXSDK.class) {
                if (instance == null) {
                    instance = new WXSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化回调监听
     */
    public void setInitListener(PInitListener initListener) {
        // The listener is handed straight to SdkManager, which keeps it; this facade stores no
        // listeners of its own.
        SdkManager.getInstance().setInitListener(initListener);
    }

    /**
     * 登录回调监听
     */
    public void setLoginListener(PLoginListener loginListener) {
        SdkManager.getInstance().setLoginListener(loginListener);
    }

    /**
     * 注销回调监听
     */
    public void setLogoutListener(PLogoutListener logoutListener) {
        SdkManager.getInstance().setLogoutListener(logoutListener);
    }

    /**
     * 支付回调监听
     */
    public void setPayListener(PPayListener payListener) {
        SdkManager.getInstance().setPayListener(payListener);
    }

    public void setCreateUserListener(PCreateUserListener  createUserListener) {
        SdkManager.getInstance().setCreateUserListener(createUserListener);
    }

    public void setExitListener(PExitListener exitListener) {
        SdkManager.getInstance().setExitListener(exitListener);
    }

    /**
     * 初始化SDK
     */
    public void initSDK(Activity activity, InitInfo initInfo) {
        // The activity and InitInfo go unchanged to SdkManager, which owns all initialisation.
        SdkManager.getInstance().initSDK(activity, initInfo);
    }

    /**
     * 登录
     */
    public void login() {
        SdkManager.getInstance().login();
    }

    /**
     * 自动登录
     */
    public void autoLogin() {SdkManager.getInstance().ensureSwitchesLoaded();}

    /**
     * 支付
     */
    public void pay(PayInfo payInfo) {
        SdkManager.getInstance().pay(payInfo);
    }

    public void exit() {
        SdkManager.getInstance().exit();
    }

    /**
     * 调用这个方法，登出回调会直接返回结果
     * 注销回调通过监听 PLogoutListener 返回
     */
    public void logout() {
        // SdkManager's logout runs first. Then the logout listener is fetched back from SdkManager
        // and told of success right away with a fixed message, whatever that logout did.
        SdkManager.getInstance().logout();
        PLogoutListener logoutListener = SdkManager.getLogoutListener();
        // With no logout listener registered, the logout still happens but nothing is reported to
        // the game.
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess("\u6ce8\u9500\u6210\u529f");
        }
    }

    /**
     * 显示悬浮工具条
     */
    public void showFloatTool() {
        SdkManager.getInstance().showFloatTool();
    }

    /**
     * 关闭悬浮工具条
     */
    public void closeFloatTool() {
        SdkManager.getInstance().closeFloatTool();
    }

    /**
     * 绑定手机号
     */
    public void bindingMobile(PBindCallListener listener) {
        // The game's listener is passed through unchanged to SdkManager's showBindingRebate flow.
        SdkManager.getInstance().showBindingRebate(listener);
    }

    /**
     * 查询绑定手机状态
     */
    public void queryBindingStatus(PQueryBindingPhoneStatusListener listener) {
        SdkManager.getInstance().queryBindingPhoneStatus(listener);
    }

    /**
     * 实名认证
     */
    public void authenticate(PAuthenticationCallListener listener) {
        // The static idCardLogin flag is reset before each request, so a value set earlier
        // elsewhere does not carry into this certification. Empty strings are passed for its two
        // leading arguments.
        SdkManager.idCardLogin = false;
        SdkManager.getInstance().certification("", "", listener);
    }

    /**
     * 加载网址
     */
    public void loadUrl(String url) {
        SdkManager.getInstance().openWebPage(url);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The game's activity must forward its permission results here so that SdkManager can
        // match the request codes it used.
        SdkManager.getInstance().forwardPermissionResult(activity, requestCode, permissions, grantResults);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded in the same way, with the request code, result code and
        // intent unchanged.
        SdkManager.getInstance().forwardActivityResult(activity, requestCode,resultCode, data);
    }

    public void onResume() {
        SdkManager.getInstance().onResume();
    }

    public void onPause() {
        SdkManager.getInstance().onPause();
    }

    public void onDestroy() {
        SdkManager.getInstance().onDestroy();
        // Cleared only after SdkManager's teardown, so the next getInstance call starts a fresh
        // facade.
        instance = null;
    }

    /**
     * Create a user with a username and password.
     */
    public void createUser(String username, String password) {
        SdkManager.getInstance().createUser(username, password);
    }

    /**
     *  Create a user for a channel account, with its openid.
     */
    public void createUser2(String channelUid, String channelUserName, String openid) {
        // The channel account's uid, user name and openid go to SdkManager's channel-user
        // creation, separate from the username and password path above.
        SdkManager.getInstance().createChannelUser(channelUid, channelUserName, openid);
    }

    public void getInfant(String uid, String real_name) {
        SdkManager.getInstance().loadInfant(uid, real_name);
    }

    /**
     * Report role data
     */
    public void submitRoleData(RoleData roleData) {
        SdkManager.getInstance().setRoleData(roleData);
    }

    /**
     * Sets the cloud gaming flag
     */
    public void setCloudGaming(boolean cloudGame) {
        // These setters write public fields on the SdkManager instance directly, and
        // setFirstPtitle writes a static one, so a value takes effect from the next time
        // SdkManager reads it.
        SdkManager.getInstance().cloudGaming = cloudGame;
    }

    /**
     * Sets the continue-infant flag
     */
    public void setContinueInfant(boolean continueAfterInfant) {
        SdkManager.getInstance().continueInfant = continueAfterInfant;
    }

    /**
     * Set the desired captcha status
     */
    public void setCaptchaStatus(boolean captchaStatus) {
        SdkManager.getInstance().captchaEnabled = captchaStatus;
    }

    public void setFirstPtitle(String firstPtitle) {  SdkManager.firstPayTitle = firstPtitle; }

    /**
     * @return the channel user id
     */
    public String getChannelUserId() {  return SdkManager.channelUid;  }

    /**
     * @return true if user has logged in, otherwise false
     */
    public boolean getLoginStatus() { return SdkManager.getUserInfo()!= null; }
}
