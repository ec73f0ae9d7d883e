// Stand-in for the Baidu ad conversion SDK (com.baidu.mobads.action.BaiduAction): no ad server here;
// it keeps and logs the actions it is given.
package com.baidu.mobads.action;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaiduAction {
    private static final String TAG = "BaiduAction";
    public static final List<String> events = new ArrayList<>();
    private static int privacyStatus;

    private static void record(String event) {
        events.add(event);
        Log.i(TAG, event);
    }

    /**
     * The secret is ignored and nothing is sent; only the id is recorded.
     */
    public static void init(Application context, int appId, String secret) {
        record("init " + appId);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("permissions " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
        record("privacy " + status);
    }

    public static void logAction(String action) {
        record(action);
    }

    public static void logAction(String action, JSONObject param) {
        record(action + " " + param);
    }
}
