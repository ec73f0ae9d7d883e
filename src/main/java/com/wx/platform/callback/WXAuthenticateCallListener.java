/*
 * Ends authentication with the idCard string, or with a cancel.
 */
package com.wx.platform.callback;

public interface WXAuthenticateCallListener {
    void onAuthenticationSucceed(String idCard);

    void onAuthenticationCancel();
}
