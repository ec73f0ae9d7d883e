package com.wx.sdk.callback;

/**
 * Result of a WeChat login: the code, or the error.
 */
public interface WXCallListener {
    /**
     * WXLogin in this build only ever calls wxLoginFailure.
     */
    void wxLoginSuccess(String code);

    void wxLoginFailure(String err);
}
