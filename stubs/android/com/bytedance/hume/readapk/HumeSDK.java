// Stand-in for ByteDance's HumeSDK (com.bytedance.hume.readapk.HumeSDK), which reads the ad channel written
// into the APK signing block. A plain build carries none, so the channel is empty.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getVersion() {
        return "stand-in";
    }

    public static String getChannel(Context context) {
        return "";
    }
}
