/*
 * Reports a bind attempt's outcome, each branch with a message.
 */
package com.wx.platform.callback;

public interface WXBindCallListener {
    void onBindSucceed(String msg);

    void onBindFailure(String msg);
}
