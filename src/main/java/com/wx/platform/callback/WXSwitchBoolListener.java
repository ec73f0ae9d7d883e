/*
 * Switch query result: open or not, or a failure message.
 */
package com.wx.platform.callback;

public interface WXSwitchBoolListener {
    void onSuccess(boolean open);

    void onFailure(String msg);
}
