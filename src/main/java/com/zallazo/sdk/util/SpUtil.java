/*
 * Stores and reads single values in named SharedPreferences files of the application's context,
 * opened in private mode. Every call reopens the file by name, so writes and reads must pass the
 * same name, such as SETTING, to see each other's values.
 */
package com.zallazo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallazo.sdk.h5app.h5Application;

public class SpUtil {

    public static final String SETTING = "setting";

    /**
     * 获取SharedPreferences
     */
    private static SharedPreferences getSp(String name) {
        return h5Application.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(String name) {
        return getSp(name).edit();
    }

    public static void setString(String name, String key, String value) {
        //返回Editor.apply()方法将做出的更改异步写入到磁盘
        getEditor(name).putString(key, value).apply();
    }

    public static String getString(String name, String key) {
        // A key never written reads as the empty string; the number and boolean getters likewise
        // fall back to 0 and false, so a stored default cannot be told apart from an absent key.
        return getSp(name).getString(key, "");
    }

    public static void setLong(String name, String key, long value) {
        getEditor(name).putLong(key, value).apply();
    }

    public static long getLong(String name, String key) {
        return getSp(name).getLong(key, 0);
    }

    public static void setInt(String name, String key, int value) {
        getEditor(name).putInt(key, value).apply();
    }

    public static int getInt(String name, String key) {
        return getSp(name).getInt(key, 0);
    }

    public static void setBoolean(String name, String key, boolean value) {
        getEditor(name).putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String name, String key) {
        return getSp(name).getBoolean(key, false);
    }

    public static void clearSP(String name) {
        // Removes every key in the named file, whoever wrote it.
        getEditor(name).clear().apply();
    }

}
