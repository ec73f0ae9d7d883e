/*
 * Delivers two content strings on success, or a failure message.
 */
package com.wx.platform.callback;

public interface WXDealContentListener {
    void onSuccess(String first, String secondary);

    void onFailure(String msg);
}
