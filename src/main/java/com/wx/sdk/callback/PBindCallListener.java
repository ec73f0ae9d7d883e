package com.wx.sdk.callback;

/**
 * Result of binding a phone.
 */
public interface PBindCallListener {
    /**
     * Success gives the uid that was bound; failure gives only a message.
     */
    void onBindSucceed(String uid);

    void onBindFailure(String msg);
}
