/*
 * Declares, all as abstract methods, what each channel adapter must supply: init, account actions,
 * pay, role reporting and exit, plus hooks for login hand-off and order handling. Seven of the
 * methods take the current Activity. The other five take channel identity, credentials with a
 * WXUserCallBackListener, or an order id and amount as strings.
 */
package com.wx.platform.abs;

import android.app.Activity;

import com.wx.platform.callback.WXUserCallBackListener;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;

import java.util.Map;

/**
 * What the control center calls on a channel.
 */
public abstract class IPlugin {

    public abstract void init(Activity activity, WXSetting setting);

    public abstract void login(Activity activity);

    public abstract void switchAccount(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, WXPayInfo payInfo);

    public abstract void submitRoleData(Activity activity, SubmitData data);

    public abstract void exit(Activity activity);

    public abstract void setChannelProperty(String id, String name);

    public abstract void onWxLogin(String chId, String chName, String chToken, Map<String, String> extension);

    public abstract void onLoginLow(String channelId, String channelToken, Map<String, String> params, WXUserCallBackListener listener);

    public abstract void onLoginNew(String account, String password, Map<String, String> params, WXUserCallBackListener listener);

    public abstract void payHandler(String orderId, String money);
}
