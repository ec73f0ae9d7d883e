package com.wx.channel;

import android.app.Activity;

import com.wx.common.tools.LogTools;
import com.wx.platform.callback.ChannelIdQueryListener;
import com.wx.platform.channel.WXAntiadditionHelper;
import com.wx.platform.abs.IChannel;
import com.wx.platform.control.WXCallCenter;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PExitListener;
import com.wx.sdk.callback.PLogoutListener;
import com.wx.sdk.callback.PPayListener;
import com.wx.sdk.model.PayInfo;

import java.util.Map;

/**
 * The publisher's own channel ("116", "WX"): login and pay are the SDK's own screens.
 */
public class Channel extends IChannel {

    public Channel() {
    }

    @Override
    public void init(Activity activity, WXSetting setting) {
        LogTools.e("Channel", "init");
        // the SDK's play-time end (InfantProtector) ends the game as the platform's time over
        WXSDK.getInstance().setExitListener(new PExitListener() {
            @Override
            public void onExitSuccess(String msg) {
                // The SDK's message is not passed on; the platform only learns that the time is
                // over.
                WXCallCenter.getInstance().onTimeOver();
            }
        });
        // starts WXSDK.initSDK; its result goes to the game's init listener
        WXControlCenter.getInstance().onInitSuccess();
    }

    @Override
    public void login(Activity activity) {
        LogTools.e("Channel", "login");
        // WXSDK.login() would hand login back to this channel (onChannelLogin); autoLogin opens the SDK's screens,
        // whose result reaches the PLoginListener WXControlCenter.login set
        WXSDK.getInstance().autoLogin();
    }

    @Override
    public void switchAccount(Activity activity) {
        LogTools.e("Channel", "switchAccount");
        // The SDK session is ended first, and then the SDK's login screens open for the next
        // account.
        WXSDK.getInstance().logout();
        WXSDK.getInstance().autoLogin();
    }

    @Override
    public void logout(Activity activity) {
        LogTools.e("Channel", "logout");
        // When the player is not logged in, failure is reported at once and no logout listener is
        // set.
        if (!WXSDK.getInstance().getLoginStatus()) {
            WXControlCenter.getInstance().onLogoutFailure("未登录");
            return;
        }
        // WXSDK.logout(), called by WXControlCenter.logout, answers this listener
        WXSDK.getInstance().setLogoutListener(new PLogoutListener() {
            @Override
            public void onLogoutSuccess(String msg) {
                // The listener clears itself after the first success, so a later SDK logout, such
                // as the one in switchAccount, does not report a second logout.
                WXSDK.getInstance().setLogoutListener(null);
                WXControlCenter.getInstance().onLogoutSuccess();
            }
        });
    }

    @Override
    public void pay(Activity activity, WXPayInfo payInfo) {
        LogTools.e("Channel", "pay " + payInfo.getOrderId());
        PayInfo info = new PayInfo();
        info.setOrder(payInfo.getOrderId());
        info.setRoleid(payInfo.getRoleId());
        info.setRolename(payInfo.getRoleName());
        info.setServerid(payInfo.getServerId());
        // The SDK receives the price divided by 100, as text.
        info.setMoney(payInfo.getPrice() / 100 + "");
        info.setWaresid(payInfo.getProductId());
        info.setProductName(payInfo.getProductName());
        // The listener is set before pay so that the result of this order has somewhere to go. The
        // SDK's cpOrder is passed through unchanged.
        WXSDK.getInstance().setPayListener(new PPayListener() {
            @Override
            public void onPaySuccess(String msg, String cpOrder) {
                WXControlCenter.getInstance().onPaySuccess(cpOrder);
            }

            @Override
            public void onPayFailure(String msg, String cpOrder) {
                WXControlCenter.getInstance().onPayFailure(msg, cpOrder);
            }
        });
        WXSDK.getInstance().pay(info);
    }

    @Override
    public void onWxLogin(final String chId, final String chName, final String chToken, final Map<String, String> extension) {
        // With the anti-addiction switch off, the login goes on at once.
        if (!WXAntiadditionHelper.getInstance().isChecked()) {
            super.onWxLogin(chId, chName, chToken, extension);
            return;
        }
        // anti-addiction switch on: the player's time left today decides whether the login goes on
        WXAntiadditionHelper.getInstance().getChannelIdQuery(WXControlCenter.currentActivity, new ChannelIdQueryListener() {
            @Override
            public void onCanLoginCallback() {
                // Channel.super is needed here, because inside the anonymous class a plain super
                // would refer to the listener's own parent.
                Channel.super.onWxLogin(chId, chName, chToken, extension);
            }
        });
    }

    @Override
    public void submitRoleData(Activity activity, SubmitData data) {
        // the control center passes the role data on to the SDK itself
        LogTools.e("Channel", "submitRoleData type " + data.getTypeId());
    }
}
