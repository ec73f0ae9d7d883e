/*
 * Binding query result: whether bound, or a failure message.
 */
package com.wx.platform.callback;

public interface WXQueryBindingStatusListener {
    void onSucceed(boolean bound);

    void onFailure(String msg);
}
