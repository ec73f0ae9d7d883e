/*
 * Writes debug, info and error lines through android.util.Log; String.valueOf turns a null message
 * into the text "null".
 */
package com.wx.sdk.utils;

import android.util.Log;

/**
 * SDK log, tagged "wx_" + tag.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d("wx_" + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i("wx_" + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e("wx_" + tag, String.valueOf(msg));
    }
}
