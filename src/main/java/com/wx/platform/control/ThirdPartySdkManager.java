/*
 * Connects the game to a set of optional advertising, push, share and analytics plugins through
 * one singleton. init reads WXSetting and turns on each plugin whose required keys are valid. Some
 * plugins are initialized there with the Application, and others are initialized in onResume with
 * the Activity. Later lifecycle, role and purchase calls reach only the plugins whose flags init
 * set, so init must run first. The push plugin and the base role reports are always called.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.wx.common.tools.LogTools;
import com.wx.platform.action.BaiduPlugin;
import com.wx.platform.action.GdtPlugin;
import com.wx.platform.action.KuaishouPlugin;
import com.wx.platform.action.MiitPlugin;
import com.wx.platform.action.PushPlugin;
import com.wx.platform.action.QilinPlugin;
import com.wx.platform.action.SharePlugin;
import com.wx.platform.action.TouTiaoPlugin;
import com.wx.platform.action.UcPlugin;
import com.wx.platform.api.SdkApi;
import com.wx.platform.model.AdvData;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXSetting;
import com.wx.platform.utils.OnlineTimerHelper;

/**
 * 第三方渠道的统一管理类
 */
public class ThirdPartySdkManager {
    private static ThirdPartySdkManager instance = null;
    /**
     * This flag and the others below stay false until init finds the plugin's keys valid, and
     * nothing here sets them back to false.
     */
    public boolean kuaishouEnabled = false;
    public boolean toutiaoEnabled = false;
    private boolean ucEnabled = false;
    private boolean gdtEnabled = false;
    private boolean baiduEnabled = false;
    private boolean iqiyiEnabled = false;

    /**
     * Filled in init and read again in onResume to pass keys to the plugins started there.
     */
    private WXSetting setting;

    private ThirdPartySdkManager() {

    }

    public static ThirdPartySdkManager getInstance() {
        if (instance == null) {
            synchronized (ThirdPartySdkManager.class) {
                if (instance == null) {
                    instance = new ThirdPartySdkManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {

        //获取配置，未获取成功时重新初始化配置
        setting = WXControlCenter.getInstance().getWxSetting();
        // When the stored config was not loaded successfully, the config is initialized again and
        // read anew for the checks below.
        if (!setting.isSuccessful()) {
            initConfig(application);
            setting = WXControlCenter.getInstance().getWxSetting();
        }
        // A plugin is enabled only when all of its keys pass isConfigValid; one missing or "0" key
        // leaves it off.
        if (isConfigValid("iqiyi_appId", setting)) {
            iqiyiEnabled = true;
        }
        if (isConfigValid("kuaishou_appName", setting) && isConfigValid("kuaishou_appId", setting)) {
            kuaishouEnabled = true;
        }
        if (isConfigValid("toutiao_appName", setting) && isConfigValid("toutiao_appId", setting)) {
            toutiaoEnabled = true;
        }
        if (isConfigValid("gdt_userId", setting) && isConfigValid("gdt_appSecretKey", setting)) {
            gdtEnabled = true;
        }
        // 分享
        if (isConfigValid("share_appKey", setting) && isConfigValid("share_appSecret", setting)) {
            // Share and push have no flag: they are initialized here when configured, and later
            // push calls go through without a check.
            SharePlugin.getInstance().init(application, setting.getString("share_appKey"), setting.getString("share_appSecret"));
        }
        // 推送
        if (isConfigValid("push_pushSecret", setting)) {
            PushPlugin.getInstance().initApplication(application, setting.getString("push_pushSecret"));
        }
        // Uc
        if (isConfigValid("uc_appName", setting) && isConfigValid("uc_appId", setting)) {
            // The two plugins here are both initialized now with the Application and flagged for
            // later event forwarding.
            UcPlugin.getInstance().initApplication(application, setting.getString("uc_appName"), setting.getString("uc_appId"));
            ucEnabled = true;
        }
        if (isConfigValid("baidu_appId", setting) && isConfigValid("baidu_appSecret", setting)) {
            BaiduPlugin.getInstance().initApplication(application, setting.getString("baidu_appId"), setting.getString("baidu_appSecret"));
            baiduEnabled = true;
        }
        // oaid
        MiitPlugin.getInstance().setDeviceId(application);
    }

    /**
     * Some plugins are initialized here rather than in init because they need an Activity; this
     * runs on every resume, so their init methods receive repeated calls.
     */
    public void onResume(Activity activity) {

        if (iqiyiEnabled) {
            QilinPlugin.getInstance().init(activity, setting.getString("iqiyi_appId"), MiitPlugin.getInstance().getOaid());
        }
        if (kuaishouEnabled) {
            KuaishouPlugin.getInstance().init(activity, setting.getString("kuaishou_appId"), setting.getString("kuaishou_appName"), MiitPlugin.getInstance().getOaid());
        }
        if (toutiaoEnabled) {
            TouTiaoPlugin.getInstance().init(activity, setting.getString("toutiao_appName"), setting.getString("toutiao_appId"));
        }
        if (ucEnabled) {
            UcPlugin.getInstance().onLaunchApp();
        }
        if (gdtEnabled) {
            GdtPlugin.getInstance().initApplication(activity, setting.getString("gdt_userId"), setting.getString("gdt_appSecretKey"));
        }
    }

    public void scheduleDelayedReport() {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one; the report runs 3000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RoleDataReporter.getInstance().reportGameStart();
            }
        }, 3000);
    }

    public void onLogin(Activity activity) {
        PushPlugin.getInstance().onCreate(activity);
    }

    public void submitRoleData(Activity activity, SubmitData mSubmitData) {
        // Type 0 reports server entry and starts the online timer, 1 reports role creation, 2
        // reports a level-up, and any other value is ignored.
        switch (mSubmitData.getTypeId()) {
            case 0:
                LogTools.e("Data", "submitRoleData;@type:SubmitData.TYPEID_ENTER_SERVER");
                RoleDataReporter.getInstance().reportEnterServer(mSubmitData);
                OnlineTimerHelper.getInstance().start();
                break;
            case 1:
                LogTools.e("Data", "submitRoleData;@type:SubmitData.TYPEID_CREATE_ROLE");
                RoleDataReporter.getInstance().reportCreateRole(mSubmitData);
                if (iqiyiEnabled) {
                    QilinPlugin.getInstance().onRegister();
                    QilinPlugin.getInstance().onGameCreateRole(mSubmitData.getRoleName());
                }
                if (kuaishouEnabled) {
                    KuaishouPlugin.getInstance().reportRegister();
                    KuaishouPlugin.getInstance().reportCreateRole(mSubmitData.getRoleName());
                }
                if (gdtEnabled) {
                    GdtPlugin.getInstance().reportRegister();
                }
                // The push alias falls back to "0" when the SDK uid is null or empty.
                PushPlugin.getInstance().addAlias(activity, "UserId", TextUtils.isEmpty(mSubmitData.getSdkUid()) ? "0" : mSubmitData.getSdkUid());
                if (toutiaoEnabled) {
                    TouTiaoPlugin.getInstance().register();
                }
                if (ucEnabled) {
                    UcPlugin.getInstance().onRegisterEvent();
                    UcPlugin.getInstance().onRoleEvent();
                }
                if (baiduEnabled) {
                    BaiduPlugin.getInstance().reportRegisterEvent();
                    BaiduPlugin.getInstance().reportRoleEvent();
                }
                break;
            case 2:
                LogTools.e("Data", "submitRoleData;@type:SubmitData.TYPEID_LEVELUP");
                RoleDataReporter.getInstance().reportLevelUp(mSubmitData);
                if (ucEnabled) {
                    UcPlugin.getInstance().onUpgradeEvent();
                }
                if (baiduEnabled) {
                    BaiduPlugin.getInstance().reportUpgradeEvent();
                }
                if (kuaishouEnabled) {
                    KuaishouPlugin.getInstance().reportUpgradeRole(mSubmitData.getRoleLevel());
                }
                if (iqiyiEnabled) {
                    QilinPlugin.getInstance().onGameUpgradeRole(mSubmitData.getRoleLevel());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The same price string goes to every enabled plugin, each under its own purchase call.
     */
    public void notifyEvent(String price) {
        if (iqiyiEnabled) {
            QilinPlugin.getInstance().onPay(price);
        }
        if (kuaishouEnabled) {
            KuaishouPlugin.getInstance().reportPay(price);
        }
        if (gdtEnabled) {
            GdtPlugin.getInstance().reportPurchase(price);
        }
        if (toutiaoEnabled) {
            TouTiaoPlugin.getInstance().onPurchase(price);
        }
        if (ucEnabled) {
            UcPlugin.getInstance().onPayEvent(price);
        }
        if (baiduEnabled) {
            BaiduPlugin.getInstance().onPurchase(price);
        }
    }

    public void onStart(Activity activity) {
        if (iqiyiEnabled) {
            QilinPlugin.getInstance().onResume(activity);
        }
        if (kuaishouEnabled) {
            KuaishouPlugin.getInstance().reportResume(activity);
        }
        if (toutiaoEnabled) {
            TouTiaoPlugin.getInstance().onResume(activity);
        }
        if (gdtEnabled) {
            GdtPlugin.getInstance().reportResume();
        }
    }

    public void onPause(Activity activity) {
        if (kuaishouEnabled) {
            KuaishouPlugin.getInstance().reportPause(activity);
        }
        if (toutiaoEnabled) {
            TouTiaoPlugin.getInstance().onPause(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (iqiyiEnabled) {
            QilinPlugin.getInstance().onDestroy(activity);
        }
    }

    private void initConfig(Context context) {
        WXControlCenter.getInstance().initConfig(context);
    }

    private boolean isConfigValid(String key, WXSetting setting) {
        // Rejects null, empty and the literal "0", so "0" and "" give false while any other text
        // gives true.
        return !"0".equals(setting.getString(key)) && !TextUtils.isEmpty(setting.getString(key));
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (baiduEnabled) {
            // Only one plugin takes permission results; nothing is forwarded when it is disabled.
            BaiduPlugin.getInstance().forwardPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void reportAdvertisement(Activity activity, String savePath, AdvData advData) {
        // Sends the data straight to SdkApi whatever the plugin flags are; the activity argument
        // is not passed on.
        SdkApi.postAdvert(savePath, advData);
    }
}
