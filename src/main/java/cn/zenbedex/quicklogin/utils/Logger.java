/*
 * Writes Android log lines whose message joins the given values, each followed by "**". verbose
 * logs only once QuickLoginConstants.initialized is true; the other levels log only when the
 * AppConfig.DEBUG value read at class load is true.
 */
package cn.zenbedex.quicklogin.utils;

import android.util.Log;

import cn.zenbedex.quicklogin.AppConfig;
import cn.zenbedex.quicklogin.QuickLoginConstants;

public class Logger {
    private static boolean debug = AppConfig.DEBUG;

    public static void verbose(String tag, Object... contents) {
        if (QuickLoginConstants.initialized) {
            Log.v(tag, buildMessage(contents));
        }
    }

    public static void debug(String tag, Object... contents) {
        if (debug) {
            Log.d(tag, buildMessage(contents));
        }
    }

    public static void info(String tag, Object... contents) {
        if (debug) {
            Log.i(tag, buildMessage(contents));
        }
    }

    public static void warn(String tag, Object... contents) {
        if (debug) {
            Log.w(tag, buildMessage(contents));
        }
    }

    public static void error(String tag, Object... contents) {
        if (debug) {
            Log.e(tag, buildMessage(contents));
        }
    }

    /**
     * Example: ("a", 3, null) gives "a**3**null**"; a null array gives "".
     */
    private static String buildMessage(Object... contents) {
        StringBuilder messageBuilder = new StringBuilder();
        try {
            if (contents != null) {
                for (Object content : contents) {

                    messageBuilder.append(content);

                    messageBuilder.append("**");

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return messageBuilder.toString();
    }
}
