/*
 * Order outcome: the allowed pay methods with the order id, or a message.
 */
package com.wx.platform.callback;

import com.wx.platform.model.PMDetail;

import java.util.List;

public interface WXOrderCallBackListener {
    void orderSuccess(List<PMDetail> pmDetails, String orderId);

    void orderFailure(String msg);
}
