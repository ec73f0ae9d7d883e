/*
 * Receives account logout and time-over events, neither with arguments.
 */
package com.wx.platform.callback;

public interface WXAccountListener {
    void onAccountLogout();

    void onTimeOver();
}
