/*
 * Wraps the AppLog analytics SDK behind one shared instance, so callers go through getInstance
 * rather than the SDK directly. initApplication must run first with a context, app name and app
 * id; it configures and starts AppLog and binds the user id. The lifecycle methods forward an
 * activity's resume and pause, and the event methods report registration and purchases through
 * GameReportHelper. getChannelAid works apart from AppLog, pulling a numeric id out of the channel
 * string that HumeSDK reads.
 */
package com.wx.tt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 头条 
 */
public class WXTouTiao {

    private static final String TAG = "toutiao_action";
    private static WXTouTiao instance = null;

    public static WXTouTiao getInstance() {
        // The instance is built lazily on first call; the second null check inside the class lock
        // stops two threads that both saw null from each making one.
        if (instance == null) {
            synchronized (WXTouTiao.class) {
                if (instance == null) {
                    instance = new WXTouTiao();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化头条事件分析系统
     * @param mApplication 应用程序
     * @param mAppName 应用名
     * @param mAid 应用ID
     * @param name 用户唯一ID
     */
    public void initApplication(Context mApplication, String mAppName, String mAid, String name) {
        Log.e(TAG, "执行 头条 init 5.3.1");
        // With no context, app name or app id, AppLog is never initialised and no user id is set,
        // so later reporting calls go to an uninitialised SDK.
        if (null == mApplication || TextUtils.isEmpty(mAppName) || TextUtils.isEmpty(mAid)) {
            return;
        }
        final InitConfig initConfig = new InitConfig(mAid, mAppName);
        initConfig.setUriConfig(0);
        initConfig.setEnablePlay(true);
        // 是否开启Abtest
        initConfig.setAbEnable(false);
        initConfig.setAutoStart(true);
        AppLog.init(mApplication, initConfig);
        AppLog.setUserUniqueID(name);
    }

    /**
     * 获取渠道aid
     * @param context Content
     * @return 返回 渠道的aid
     */
    public String getChannelAid(Context context) {
        final String version = HumeSDK.getVersion();
        Log.i(TAG,"getChannelAid... version ===> "+version);
        String aid = "";
        final String channelStr = HumeSDK.getChannel(context);
        Log.i(TAG,"getChannelAid... channel ===> "+channelStr);
        if (!TextUtils.isEmpty(channelStr)) {
            final int strIndex = channelStr.indexOf("_");
            // An id is any run of at least 12 digits.
            final Pattern pattern = Pattern.compile("(\\d){12,}");
            // The part before the first underscore wins when it holds such a run:
            // "123456789012_abc" gives "123456789012".
            if (strIndex != -1) {
                aid = channelStr.substring(0, strIndex).trim();
                final Matcher matcher = pattern.matcher(aid);
                if (matcher.find()) {
                    return aid;
                }
            }
            // Otherwise the first long digit run anywhere is used: "abc_9876543210123" gives
            // "9876543210123", and a channel with none gives "".
            final Matcher matcher = pattern.matcher(channelStr);
            aid = matcher.find() ? matcher.group() : "";

        }
        Log.i(TAG,"getChannelAid... aid ===> "+aid);
        return aid;
    }

    /**
     * 头条 onResume
     * @param activity activity
     */
    public void onResume(Activity activity) {
        Log.e(TAG, "执行 头条 onResume");
        AppLog.onResume(activity);
    }

    /**
     * 头条 onPause
     * @param activity activity
     */
    public void onPause(Activity activity) {
        Log.e(TAG, "执行 头条 onPause");
        AppLog.onPause(activity);
    }

    /**
     * 上传注册
     */
    public void setRegister() {
        Log.e(TAG, "执行 头条 register");
        GameReportHelper.onEventRegister("wx", true);
    }

    /**
     *  头条数据上报-充值事件
     * @param money 金额
     */
    public void setPurchase(String money) {
        Log.e(TAG, "执行 头条 purchase");
        // money must be a plain integer string; "6.00" or null makes parseInt throw
        // NumberFormatException before anything is reported.
        GameReportHelper.onEventPurchase(null, null, null, 1, null, null, true, Integer.parseInt(money));
    }

    /**
     * 获取 ssid
     * @return 返回头条的 ssid
     */
    public String getSsId() {
        Log.e(TAG, "执行 头条 ssid");
        return AppLog.getSsid();
    }

}
