/*
 * Reports init: success without data, or failure with a message.
 */
package com.wx.platform.callback;

public interface WXInitListener {
    void onInitSuccess();

    void onInitFailure(String msg);
}
