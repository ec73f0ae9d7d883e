/*
 * Answers one order request with a result string or a failure message.
 */
package com.wx.pay;

public interface PayOrderCallback {
    void onSuccess(String result);

    void onFailure(String msg);
}
