/*
 * Typed reads and writes on the preferences that SharedPrefsManager.getInstance exposes through
 * getPrefs and getEditor. The put and get overloads pick their type from the static type of the
 * value or default, so put(ctx, "k", 5) stores an int and put(ctx, "k", 5L) stores a long. Reading
 * a key with a getter of another type than the one it was stored with throws ClassCastException.
 * Writes go through apply, which changes the in-memory values at once and writes to disk in the
 * background.
 */
package cn.zenbedex.quicklogin.utils;

import android.content.Context;

/**
 * Typed access to the library's preferences file (SharedPrefsManager).
 */
public class PrefUtils {

    private static SharedPrefsManager sp(Context context) {
        return SharedPrefsManager.getInstance(context);
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void put(Context context, String key, long value) {
        putLong(context, key, value);
    }

    public static void put(Context context, String key, int value) {
        sp(context).getEditor().putInt(key, value).apply();
    }

    public static void put(Context context, String key, boolean value) {
        sp(context).getEditor().putBoolean(key, value).apply();
    }

    public static String get(Context context, String key, String def) {
        return getString(context, key, def);
    }

    public static long get(Context context, String key, long def) {
        return getLong(context, key, def);
    }

    public static int get(Context context, String key, int def) {
        return getInt(context, key, def);
    }

    public static boolean get(Context context, String key, boolean def) {
        return getBoolean(context, key, def);
    }

    /**
     * Returns def only when the key is absent.
     */
    public static String getString(Context context, String key, String def) {
        return sp(context).getPrefs().getString(key, def);
    }

    public static int getInt(Context context, String key, int def) {
        return sp(context).getPrefs().getInt(key, def);
    }

    public static long getLong(Context context, String key, long def) {
        return sp(context).getPrefs().getLong(key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getPrefs().getBoolean(key, def);
    }

    /**
     * apply returns no result, so a failed disk write is not reported here.
     */
    public static void putString(Context context, String key, String value) {
        sp(context).getEditor().putString(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).getEditor().putLong(key, value).apply();
    }
}
