/*
 * Rate-limits auth pages for the whole process: a page is allowed only if the interval stored
 * under authPageFlag, 2 seconds by default, has passed since the last allowed one.
 */
package cn.zenbedex.quicklogin.utils;

import android.content.Context;

public class AuthPageThrottle {
    private static long lastAllowedTime = 0;

    public static boolean shouldShowPage(Context context) {
        // minimum interval between two auth pages, in seconds
        long authPageFlag = PrefUtils.getLong(context, "authPageFlag", 2L);
        long currentTimeMillis = System.currentTimeMillis();
        // Example: interval 2, last allowed at 10000 ms, now 11500: the gap of 1500 is under 2000,
        // so false. A negative gap, after the clock moves back, is allowed.
        if (currentTimeMillis - lastAllowedTime < authPageFlag * 1000 && currentTimeMillis - lastAllowedTime >= 0) {
            return false;
        }

        lastAllowedTime = currentTimeMillis;
        return true;
    }

}
