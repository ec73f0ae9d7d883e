// Stand-in for the ByteDance/Toutiao analytics SDK (com.bytedance.applog.AppLog): no ad server here;
// it keeps and logs the events it is given. Without the server there is no ssid, so getSsid is empty.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    private static final String TAG = "AppLog";
    public static final List<String> events = new ArrayList<>();
    private static InitConfig config;
    private static String userUniqueId;

    static void record(String event) {
        events.add(event);
        Log.i(TAG, event);
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        record("init " + initConfig.aid + " " + initConfig.channel);
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        record("user " + id);
    }

    public static void onResume(Activity activity) {
        record("resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        record("pause " + activity.getClass().getSimpleName());
    }

    public static String getSsid() {
        return "";
    }
}
