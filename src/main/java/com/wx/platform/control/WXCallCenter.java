package com.wx.platform.control;

import android.app.Activity;

import com.wx.platform.api.ApiPaths;
import com.wx.platform.api.SdkApi;
import com.wx.platform.callback.WXChannelCallBackListener;
import com.wx.platform.callback.WXCommonListener;

import java.util.Map;

/**
 * 调用接口集中处理中心, 渠道SDK请优先使用此中心类
 */
public class WXCallCenter {
    public static final String QUERY_CHANNEL_ORDER = "orderQuery";
    public static final String GET_CHANNEL_USER_INFO = "getChannelUserInfo";
    public static final String GET_CHANNEL_PAY_ORDER = "getChannelPayOrder";
    public static final String ANDROID_SGIN = "androidsign";

    private static WXCallCenter instance = null;

    private WXCallCenter() {

    }

    /**
     * Double-checked lazy creation guarded by the class lock.
     */
    public static WXCallCenter getInstance() {
        if (instance == null) {
            synchronized (WXCallCenter.class) {
                if (instance == null) {
                    instance = new WXCallCenter();
                }
            }
        }
        return instance;
    }

    /**
     * 渠道用户登录验证，即游戏调外部登录验证接口时sdk的回调接口
     *
     * @param sessionKey session标识
     * @param uid        用户id
     */
    public void onLoginVerification(String sessionKey, String uid, String json) {
        // The json argument is passed through unchanged together with the session key and uid.
        SdkApi.verifySession(sessionKey, uid, json);
    }

    /**
     * 订单支付成功，即游戏充值成功时sdk的回调接口
     *
     * @param outOrderNo 游戏订单号
     */
    public void onPaySucceed(String outOrderNo) {
        SdkApi.reportPaySuccess(outOrderNo);
    }

    /**
     * 获得渠道支付订单
     * 不建议使用
     *
     * @param orderParam 请求订单参数
     * @param listener   渠道订单回调接口
     */
    @Deprecated
    public void onChannelOrderRequest(Activity context, Map<String, String> orderParam, WXChannelCallBackListener listener) {
        SdkApi.getChannelPayOrder(context, orderParam, listener);
    }

    /**
     * 获得渠道用户请求
     * 不建议使用
     *
     * @param userParam 请求账号参数
     * @param listener  渠道账号回调接口
     */
    @Deprecated
    public void onChannelUserRequest(Map<String, String> userParam, WXChannelCallBackListener listener) {
        SdkApi.getChannelUserInfo(userParam, listener);
    }

    /**
     * 检查应用宝
     *
     * @param param    请求参数
     * @param listener 回调接口
     */
    public void onCheckYYBRequest(String param, WXCommonListener<String> listener) {
        SdkApi.checkYyb(param, listener);
    }

    /**
     * 渠道订单查询
     * 不建议使用
     * @param orderParam 请求参数
     * @param listener   回调接口
     */
    @Deprecated
    public void onChannelCheckOrderRequest(String orderParam, WXChannelCallBackListener listener) {
        SdkApi.checkOrder(orderParam, listener);
    }

    /**
     * 检查订单状态
     *
     * @param orderParam 请求参数
     * @param listener   回调接口
     */
    public void onCheckOrderStatus(String orderParam, WXChannelCallBackListener listener) {
        SdkApi.checkOrderStatus(orderParam, listener);
    }

    /**
     * 其他
     *
     * @param type       类型
     * @param requestMap 请求数据
     * @param listener   回调接口
     */
    public void onChannelCommonRequest(String type, Map<String, String> requestMap, WXChannelCallBackListener listener) {
        SdkApi.getChannelOther(type, requestMap, listener);
    }

    /**
     * 开关监听
     *
     * @param listener 回调接口
     */
    public void on(WXCommonListener listener) {
        // Fetches a boolean flag from the server. The result is delivered only through the
        // listener.
        SdkApi.fetchBoolFlag(listener);
    }

    /**
     * 账号登录过程中渠道sdk超时调用此方法
     */
    public void onTimeOver() {
        // Forwards to WXControlCenter so the control center handles the login timeout.
        WXControlCenter.getInstance().onTimeOver();
    }

    /**
     * 获取http请求域名
     */
    public String getDoMain() {
        // Returns the current value of ApiPaths.primaryPath. Nothing is cached here.
        return ApiPaths.primaryPath;
    }


    /**
     * vivo广告推广
     */
    public void postAdvVivo(String key) {
        SdkApi.postVivoAdvert(key);
    }

    /**
     * 渠道广告推广
     */
    public void postAdvChannel(Map<String, String> paramMap) {
        SdkApi.postChannelAdvert(paramMap);
    }
}
