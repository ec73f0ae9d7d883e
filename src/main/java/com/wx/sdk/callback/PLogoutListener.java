package com.wx.sdk.callback;

/**
 * Result of a logout.
 */
public interface PLogoutListener {
    /**
     * Only success exists; no logout failure is reported through this interface.
     */
    void onLogoutSuccess(String msg);
}
