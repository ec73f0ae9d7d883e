package com.wx.sdk.callback;

/**
 * Result of SDK init.
 */
public interface PInitListener {
    /**
     * Both outcomes carry a single message string and nothing else.
     */
    void onInitSuccess(String msg);

    void onInitFailure(String msg);
}
