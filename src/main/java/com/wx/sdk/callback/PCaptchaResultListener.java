package com.wx.sdk.callback;

/**
 * Result of the captcha check.
 */
public interface PCaptchaResultListener {
    /**
     * The flag and the result text always arrive together in one call.
     */
    void onResultCallback(boolean success, String result);
}
