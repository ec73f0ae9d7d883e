/*
 * Reads the app's package name and a lower-case hex MD5 of its first signing certificate through
 * the package manager.
 */
package cn.zenbedex.quicklogin.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class AppInfoUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** MD5 of the first signing certificate, lower-case hex; "" when there is none. */
    public static String getPackageSign(Context context) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            // Each byte is printed as two hex digits, so the result has 32 characters. A negative
            // byte prints its unsigned value, so -1 gives ff.
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as a missing package or digest algorithm, yields the same empty
            // string as having no signature.
            return "";
        }
    }
}
