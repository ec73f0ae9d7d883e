/*
 * A singleton wrapping one SharedPreferences file. Getters return the given default when a key is
 * absent, and each put saves a single value with apply.
 */
package com.wx.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's flags and settings, in the preferences file "wx_sp" that com.wx.common.tools.SpTools
 * also writes (the platform stores the server addresses there).
 */
public class SPutils {

    public static final String SP_NAME = "wx_sp";
    private static SPutils utils;
    private final SharedPreferences sp;

    private SPutils(Context context) {
        // The application context is kept so the singleton holds no Activity; the first caller's
        // context decides it, and later contexts are ignored.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SPutils getUtils(Context context) {
        if (utils == null) {
            utils = new SPutils(context);
        }
        return utils;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the value.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
