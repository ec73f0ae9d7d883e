package cn.zenbedex.quicklogin.utils;

/**
 * The second name some files use for Logger (debug/info/error).
 */
public class LogUtils extends Logger {
}
