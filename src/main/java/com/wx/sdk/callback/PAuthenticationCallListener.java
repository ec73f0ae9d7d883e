package com.wx.sdk.callback;

/**
 * Result of real-name certification.
 */
public interface PAuthenticationCallListener {
    /**
     * Success gives the certified account; cancel carries no data at all.
     */
    void onAuthenticationSucceed(String account);

    void onAuthenticationCancel();
}
