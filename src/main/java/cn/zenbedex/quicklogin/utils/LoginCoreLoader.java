/*
 * Loads the LoginCore native library when the class is first initialized and declares a native
 * method backed by it.
 */
package cn.zenbedex.quicklogin.utils;

public class LoginCoreLoader {
    static {
        try {
            System.loadLibrary("LoginCore");
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.warn("ExceptionSdkTask", "loadLibrary  Exception_e=", e);
        }
    }
    public static native boolean n(Object code);
}
