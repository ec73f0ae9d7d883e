/*
 * Payment result screen contract: receives the payment outcome and the close event.
 */
package com.wx.sdk.contract;

import com.wx.sdk.base.BaseView;
import com.wx.sdk.model.PayResult;

public interface PayResultView extends BaseView {
    void onPayResult(PayResult result);
    void onPayClose();
}
