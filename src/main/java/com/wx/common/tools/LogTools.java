/*
 * Logs every message at error level; a null message prints as "null".
 */
package com.wx.common.tools;

import android.util.Log;

public class LogTools {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
