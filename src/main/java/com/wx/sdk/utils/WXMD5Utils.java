package com.wx.sdk.utils;

import com.wx.common.tools.DigestTools;

/**
 * MD5 digest as lower-case hex, the platform's digest.
 */
public class WXMD5Utils {

    public static String MD5(String s) {
        // This is the same digest WXSign uses, so the two produce matching hashes for the same
        // input.
        return DigestTools.digest(s);
    }
}
