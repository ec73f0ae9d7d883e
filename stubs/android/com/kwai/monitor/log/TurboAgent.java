// Stand-in for the Kuaishou ad-tracking SDK (com.kwai.monitor.log.TurboAgent): no ad server here;
// it keeps and logs the events it is given.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TurboAgent {
    private static final String TAG = "TurboAgent";
    public static final List<String> events = new ArrayList<>();
    private static TurboConfig config;

    private static void record(String event) {
        events.add(event);
        Log.i(TAG, event);
    }

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        record("init " + turboConfig.appId + " " + turboConfig.appName + " " + turboConfig.appChannel);
    }

    public static void onAppActive() {
        record("app_active");
    }

    public static void onRegister() {
        record("register");
    }

    public static void onPay(double money) {
        record("pay " + money);
    }

    public static void onGameCreateRole(String roleName) {
        record("create_role " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        record("upgrade_role " + level);
    }

    public static void onPageResume(Activity activity) {
        record("page_resume " + activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        record("page_pause " + activity.getClass().getSimpleName());
    }
}
