/*
 * Holds request path strings as static fields shared by the API layer. Four paths have no
 * initializer and stay null until assigned elsewhere. The random paths are built once during class
 * initialization, so they keep the same value for the life of the process.
 */
package com.wx.platform.api;

import com.wx.platform.utils.RandomNumberUtils;

public class ApiPaths {

    public static String primaryPath;
    public static String secondaryPath;
    public static String tertiaryPath;
    public static String quaternaryPath;
    /**
     * Each concatenation calls randomNumber twice, once for the segment after "/z" and once after
     * the letter.
     */
    public static String randomPathA = "/z" + RandomNumberUtils.randomNumber() + "/a" + RandomNumberUtils.randomNumber();
    public static String randomPathB = "/z" + RandomNumberUtils.randomNumber() + "/b" + RandomNumberUtils.randomNumber();
    public static String randomPathF = "/z" + RandomNumberUtils.randomNumber() + "/f" + RandomNumberUtils.randomNumber();
    public static String randomPathJ = "/z" + RandomNumberUtils.randomNumber() + "/j" + RandomNumberUtils.randomNumber();
    // 在线时长日志
    public static String onlineTimeLogPath = "/log/onlineTime";
    // 渠道广告上报
    public static String advChannelLogPath = "/log/advChannel";
    // 渠道广告点击上报
    public static String advClickLogPath = "/log/advClick";
    public static String randomPathI2 = "/z" + RandomNumberUtils.randomNumber() + "/i2" + RandomNumberUtils.randomNumber();

}
