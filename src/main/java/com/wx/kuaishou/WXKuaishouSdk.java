/*
 * Wraps the TurboAgent SDK in a lazily created singleton that forwards app activation,
 * registration, payment, role, and page resume and pause events. init builds a TurboConfig with
 * the given app id and name, a fixed channel and debugging off, then reports app activation right
 * away, so each init call also counts as one activation.
 */
package com.wx.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

public class WXKuaishouSdk {
    private static WXKuaishouSdk instance = null;
    private static final String TAG = "kuaishou_action";

    /**
     * Always false, so every config built by init has SDK debug output disabled.
     */
    private static final boolean DEBUG = false;

    public static WXKuaishouSdk getInstance() {
        if (instance == null) {
            synchronized (WXKuaishouSdk.class) {
                if (instance == null) {
                    instance = new WXKuaishouSdk();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appId, String appName, String oaid) {
        Log.i(TAG,"执行 kuaishou init... 1.0.8");

        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                .setAppId(appId)
                .setAppName(appName)
                .setAppChannel("play800")
                .setEnableDebug(DEBUG)
                .build());

        onAppActive();

    }

    public void onAppActive() {
        Log.e(TAG, "onAppActive...");
        TurboAgent.onAppActive();
    }

    public void onRegister() {
        Log.e(TAG, "onRegister...");
        TurboAgent.onRegister();
    }

    public void onPay(String purchaseAmount) {
        // Unlike the Baidu wrapper, the amount is passed on in the caller's units, e.g. "6.5"
        // stays 6.5. A null or non-numeric string throws out of this method before anything is
        // reported.
        double money = Double.parseDouble(purchaseAmount);
        Log.e(TAG, "onPay... money ===> " + money);
        TurboAgent.onPay(money);
    }

    public void onGameCreateRole(String roleName) {
        Log.e(TAG, "onGameCreateRole...");
        TurboAgent.onGameCreateRole(roleName);
    }

    public void onGameUpgradeRole(int level) {
        Log.e(TAG, "onGameUpgradeRole... level ===> " + level);
        TurboAgent.onGameUpgradeRole(level);
    }

    public void onResume(Activity activity) {
        Log.e(TAG, "onResume...");
        TurboAgent.onPageResume(activity);
    }

    public void onPause(Activity activity) {
        Log.e(TAG, "onPause...");
        TurboAgent.onPagePause(activity);
    }

}
