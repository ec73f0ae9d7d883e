/*
 * Runs a one-tap login flow through the shared OneKeyLoginManager singleton and reports results
 * through a WXOnekeyCallback. init starts the SDK, and an init code of 1022 leads straight to
 * getPhoneInfo. showOnekeyLoginUi installs a theme config, opens the auth page and maps the SDK's
 * status codes onto the callback. Every failure path closes the page, but success leaves it open
 * for the caller.
 */
package com.wx.onekey;

import android.content.Context;
import android.util.Log;

import cn.zenbedex.quicklogin.OneKeyLoginManager;
import cn.zenbedex.quicklogin.listener.GetPhoneInfoListener;
import cn.zenbedex.quicklogin.listener.InitListener;
import cn.zenbedex.quicklogin.listener.OneKeyLoginListener;
import cn.zenbedex.quicklogin.listener.OpenLoginAuthListener;

import com.wx.platform.callback.WXOnekeyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WXOnekey {

    private static final String TAG = "wx_onekey";

    /**
     * Init is asynchronous. Only code 1022 triggers getPhoneInfo, and any other code is just
     * logged.
     */
    public void init(Context context, String appId, String partnerId) {
        OneKeyLoginManager.getInstance().init(context, appId, partnerId, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.e(TAG, "初始化： code==" + code + "   result==" + result);
                if (code == 1022) {
                    getPhoneInfo();
                }
            }
        });
    }

    /**
     * The status code and result are only logged. Nothing is returned or passed to a callback.
     */
    public void getPhoneInfo() {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                Log.e(TAG, "getPhoneInfoStatus： code==" + code + "   result==" + result);
            }
        });
    }

    /**
     * The text/url pairs and isCheckSelf reach both theme builders. isKefuSwitch, guestSwitch and
     * isAccountLoginSwitch reach only the non-binding builders, and dealString only the binding
     * ones.
     */
    public void showOnekeyLoginUi(final Context context, final WXOnekeyCallback callback,
                                  final boolean isBindingPhone, final String text1, final String url1,
                                  final String text2, final String url2, final String text3,
                                  final String url3, final boolean isKefuSwitch, final boolean isCheckSelf,
                                  boolean guestSwitch, String dealString, boolean isAccountLoginSwitch) {

        // The loading indicator is hidden again only when the login listener reports code 1011.
        OneKeyLoginManager.getInstance().setLoadingVisibility(true);
        if (!isBindingPhone) {
            // Two configs are installed together, one from the dialog builder and one from the
            // landscape builder.
            OneKeyLoginManager.getInstance().setAuthThemeConfig(WXConfigUtils.getDialogUiConfig(context, callback,
                    text1, url1, text2, url2, text3,
                    url3, isKefuSwitch, isCheckSelf, guestSwitch, isAccountLoginSwitch), WXConfigUtils.getLandscapeUiConfig(context, callback,
                    text1, url1, text2, url2, text3,
                    url3, isKefuSwitch, isCheckSelf, guestSwitch, isAccountLoginSwitch));
        } else {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(WXConfigUtils.getBindingDialogUiConfig(context, callback,
                    text1, url1, text2, url2,
                            text3,
                    url3, isCheckSelf, dealString), WXConfigUtils.getBindingLandscapeUiConfig(context, callback,
                    text1, url1, text2, url2, text3,
                    url3, isCheckSelf, dealString));
        }

        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // Every open status, 1000 or not, reaches onAuthViewShow with its code and result
                // unchanged.
                if (1000 == code) {
                    callback.onAuthViewShow(code, result);
                } else {
                    callback.onAuthViewShow(code, result);
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                if (1011 == code) {
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    callback.onFail(code, result);
                    finishAuthUI();
                } else if (1000 == code) {
                    try {
                        // The result must be a JSON object with a string "token" field. For
                        // example, {"token":"abc"} gives onSuccess("abc"), and the auth page stays
                        // open.
                        JSONObject json = new JSONObject(result);
                        String token = json.getString("token");
                        callback.onSuccess(token);
                    } catch (JSONException e) {
                        // Malformed JSON or a missing token reports code 1000 with a fixed message
                        // instead of the raw result.
                        callback.onFail(code, "token json解析异常");
                        finishAuthUI();
                    }
                } else {
                    callback.onFail(code, result);
                    finishAuthUI();
                }
            }
        });
    }

    public void finishAuthUI() {
        OneKeyLoginManager.getInstance().finishAuthActivity();
    }
}
