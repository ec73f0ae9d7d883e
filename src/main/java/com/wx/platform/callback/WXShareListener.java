/*
 * Has a single success path, which carries a message.
 */
package com.wx.platform.callback;

public interface WXShareListener {
    void onShareSuccess(String msg);
}
