/*
 * Tells the caller how the pay-method dialog ended: paid, channel pay or failed.
 */
package com.wx.pay;

public interface PayTypeCallback {
    void onPaySuccess();

    void onChannelPay();

    void onPayFailure(String msg);
}
