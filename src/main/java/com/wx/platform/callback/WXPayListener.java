/*
 * Pay outcome; both success and failure carry the order id.
 */
package com.wx.platform.callback;

public interface WXPayListener {
    void onPaySuccess(String orderId);

    void onPayFailure(String msg, String orderId);
}
