/*
 * Logout outcome: success with no data, or failure with a message.
 */
package com.wx.platform.callback;

public interface WXLogoutListener {
    void onLogoutSuccess();

    void onLogoutFailure(String msg);
}
