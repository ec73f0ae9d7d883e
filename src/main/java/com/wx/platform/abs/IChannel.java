/*
 * Bridges channel logins and payments into the platform. The concrete channel class is loaded by
 * reflection and cached as a singleton. Each login entry point validates its input, records
 * channel identity in static fields, then either builds a WXUser directly or asks WXSDK to create
 * one. For the SDK-backed paths, a create-user listener is registered before createUser runs. Its
 * success callback routes the user to the caller's authenticate listener or to WXControlCenter,
 * and failure reports a login failure. payHandler reports a finished order and uploads it under
 * the stored channel_id.
 */
package com.wx.platform.abs;

import android.app.Activity;
import android.text.TextUtils;

import com.wx.common.tools.LogTools;
import com.wx.platform.api.SdkApi;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXCommonListener;
import com.wx.platform.callback.WXUserCallBackListener;
import com.wx.platform.control.ThirdPartySdkManager;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXUser;
import com.wx.platform.utils.UserFactory;
import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PCreateUserListener;

import java.util.Map;

/**
 * 渠道功能接口
 *
 */
public abstract class IChannel extends IPlugin {

    /**
     * Static, so every channel instance shares it; it is written by setChannelProperty and sent as
     * the channel id when payHandler uploads an order.
     */
    public static String channel_id;

    /**
     * Written only by setChannelProperty, which substitutes a generated name when the given one is
     * empty.
     */
    public static String channel_name;

    /**
     * Login id recorded by every login path before the user is built; onLoginNew2 overwrites it
     * with WXSDK's channel user id once creation succeeds.
     */
    public static String channelId;

    /**
     * Cached result of getInstance; it stays null until a reflective load succeeds.
     */
    private static IChannel instance;

    /**
     * Builds com.wx.channel.Channel through its public no-argument constructor on first use and
     * returns the same object afterwards.
     */
    public static IChannel getInstance() {
        try {
            if (instance == null) {
                instance = (IChannel) Class.forName("com.wx.channel.Channel").getConstructor().newInstance();
            }
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
            // On any load or construction error the caller gets null, and because instance is
            // still null the next call tries the load again.
            return null;
        }
        return instance;
    }

    @Override
    public void exit(Activity activity) {
        WXControlCenter.getInstance().onGameExit();
    }

    @Override
    public void setChannelProperty(String id, String name) {
        channel_id = id;
        // An empty or null name is replaced by a prefix plus the id, so id "42" with name "" gives
        // channel_name "用户42".
        channel_name = !TextUtils.isEmpty(name) ? name : ("用户" + id);
    }

    @Override
    public void onWxLogin(String chId, String chName, String chToken, Map<String, String> extension) {

        // An empty id or a missing extension map ends the login with a failure before any shared
        // state is touched.
        if (TextUtils.isEmpty(chId) || extension == null) {
            WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
            return;
        }

        setChannelProperty(chId, chName);
        channelId = chId;
        // The caller's map is modified in place, so the uid entry travels with the user built from
        // it.
        extension.put("uid", chId);

        WXUser user = UserFactory.createUser(chId, chName, chToken, "116", "WX", extension);
        WXControlCenter.getInstance().onLoginSuccess(user);
    }

    /**
     * 旧渠道方式使用
     */
    @Override
    @Deprecated
    public void onLoginLow(final String channelId, final String channelToken, final Map<String, String> params, final WXUserCallBackListener listener) {
        // Same guard as onWxLogin: an empty id or a null params map fails the login immediately.
        if (TextUtils.isEmpty(channelId) || params == null) {
            WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
            return;
        }
        IChannel.channelId = channelId;
        // Here the token, not a display name, is passed as the name, so channel_name takes the
        // token unless it is empty.
        setChannelProperty(channelId, channelToken);
        // The listener is installed before createUser is called, so the result of the request
        // below lands in this callback.
        WXSDK.getInstance().setCreateUserListener(new PCreateUserListener() {

            @Override
            public void onCreateSuccess(String uid, String nickname, String mobile, String jwtToken, String photoUrl, String idCard) {
                params.put("uid", channelId);
                WXUser user = UserFactory.createUser(channelId, nickname, mobile, jwtToken, photoUrl, params);
                // A non-empty idCard sends the user through authentication first, via the caller's
                // listener or loginAfterAuthenticate; an empty one completes login at once.
                if (!TextUtils.isEmpty(idCard)) {
                    if (listener == null) {
                        loginAfterAuthenticate(user);
                    } else {
                        listener.authenticate(user);
                    }
                } else {
                    WXControlCenter.getInstance().onLoginSuccess(user);
                }
            }

            @Override
            public void onCreateFailure(String message) {
                WXControlCenter.getInstance().onLoginFailure(message);
            }
        });
        // Starts user creation; the outcome arrives only through the listener set above.
        WXSDK.getInstance().createUser(channelId, channelToken);
    }

    @Override
    public void onLoginNew(String account, final String password, final Map<String, String> params, final WXUserCallBackListener listener) {
        // Rejects an empty account or a null params map before any SDK call is made.
        if (TextUtils.isEmpty(account) || params == null) {
            WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
            return;
        }
        channelId = account;
        WXSDK.getInstance().setCreateUserListener(new PCreateUserListener() {

            @Override
            public void onCreateSuccess(String uid, String nickname, String mobile, String jwtToken, String photoUrl, String idCard) {
                LogTools.e("Point", "onCreateSuccess... idcard ===> " + idCard);
                String id = uid;
                // With the "low" setting on, the account becomes the user id and the password is
                // stored as channel_name; otherwise the SDK uid and nickname are used.
                if (WXControlCenter.getInstance().getWxSetting().getBoolean("low")) {
                    id = account;
                    setChannelProperty(account,password);
                } else {
                    setChannelProperty(id,nickname);
                }
                // Whichever id is chosen above, params always carries the SDK uid.
                params.put("uid", uid);
                WXUser user = UserFactory.createUser(id, nickname, mobile, jwtToken, photoUrl, params);
                // With no listener the login completes immediately; otherwise the caller decides
                // when to finish via authenticate.
                if (listener == null) {
                    WXControlCenter.getInstance().onLoginSuccess(user);
                } else {
                    listener.authenticate(user);
                }
            }

            @Override
            public void onCreateFailure(String message) {
                WXControlCenter.getInstance().onLoginFailure(message);
            }
        });
        WXSDK.getInstance().createUser(account, password);
    }

    public void onLoginNew2(String channelId, final String channelName, final String channelToken, final Map<String, String> params, final WXUserCallBackListener listener) {
        // Passes when either the id or the token is present, so a token-only login is accepted; a
        // null params map always fails.
        if ((TextUtils.isEmpty(channelId) && TextUtils.isEmpty(channelToken)) || params == null) {
            WXControlCenter.getInstance().onLoginFailure("登录失败,请重新登录");
            return;
        }
        IChannel.channelId = channelId;
        WXSDK.getInstance().setCreateUserListener(new PCreateUserListener() {

            @Override
            public void onCreateSuccess(String uid, String nickname, String mobile, String jwtToken, String photoUrl, String idCard) {
                LogTools.e("Point", "onCreateSuccess... idcard ===> " + idCard);
                // The id kept here comes from WXSDK after creation, not from the channelId
                // argument stored before the request.
                IChannel.channelId = WXSDK.getInstance().getChannelUserId();
                String id = uid;
                // Same "low" switch as onLoginNew, but the low id is the SDK's channel user id and
                // the name is the channelName argument.
                if (WXControlCenter.getInstance().getWxSetting().getBoolean("low")) {
                    id = WXSDK.getInstance().getChannelUserId();
                    setChannelProperty(WXSDK.getInstance().getChannelUserId(),channelName);
                } else {
                    setChannelProperty(id,nickname);
                }
                params.put("uid", uid);
                WXUser user = UserFactory.createUser(id, nickname, mobile, jwtToken, photoUrl, params);
                if (listener == null) {
                    WXControlCenter.getInstance().onLoginSuccess(user);
                } else {
                    listener.authenticate(user);
                }
            }

            @Override
            public void onCreateFailure(String message) {
                WXControlCenter.getInstance().onLoginFailure(message);
            }
        });
        // Sends id, name and token together; the result comes back through the listener registered
        // above.
        WXSDK.getInstance().createUser2(channelId, channelName, channelToken);
    }

    @Override
    public void payHandler(String orderId, String money) {
        // The success report goes out first, then the order is uploaded with the static channel_id
        // set at login.
        SdkApi.reportPaySuccess(orderId);
        SdkApi.uploadPayOrder(channel_id, orderId, money, new WXCommonListener() {
            @Override
            public void onSuccess(Object result) {
                // Assumes the success result is a String price; any other type throws
                // ClassCastException here.
                handlePayResult((String) result);
            }

            @Override
            public void onFailure(String message) {

            }

            public void handlePayResult(String price) {
                // The price returned by the upload is forwarded to the third-party SDK manager as
                // an event.
                ThirdPartySdkManager.getInstance().notifyEvent(price);
            }
        });
    }

    /**
     * Runs the control center's authentication, then finishes login with the same user.
     */
    private void loginAfterAuthenticate(final WXUser user) {
        LogTools.e("", "loading wx authenticate");
        WXControlCenter.getInstance().authenticate(new WXAuthenticateCallListener() {

            @Override
            public void onAuthenticationSucceed(String identityIdCard) {
                WXControlCenter.getInstance().onLoginSuccess(user);
            }

            @Override
            public void onAuthenticationCancel() {
                // Cancelling does not block login: it ends in onLoginSuccess exactly like a
                // successful authentication.
                WXControlCenter.getInstance().onLoginSuccess(user);
            }
        });
    }

}
