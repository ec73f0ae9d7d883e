// Stand-in for China Unicom's one-key login SDK: keeps the app's key and id given at init.
package com.sdk.base.module.manager;

import android.content.Context;

public class SDKManager {
    private static Context context;
    private static String appKey, appId;

    public static void init(Context ctx, String key, String id) {
        context = ctx.getApplicationContext();
        appKey = key;
        appId = id;
    }

    public static boolean isInitialized() {
        return context != null && appKey != null && !appKey.isEmpty() && appId != null && !appId.isEmpty();
    }
}
