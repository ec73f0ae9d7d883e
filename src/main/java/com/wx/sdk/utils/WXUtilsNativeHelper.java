package com.wx.sdk.utils;

/**
 * Reads a system build property (android.os.SystemProperties); "" when it cannot be read.
 */
public class WXUtilsNativeHelper {

    public static String getSystemProperty(String prop) {
        try {
            Object value = WXReflectUtil.invoke("android.os.SystemProperties", null, "get", new Class[]{String.class}, prop);
            // A null value and any reflection failure both yield "".
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
