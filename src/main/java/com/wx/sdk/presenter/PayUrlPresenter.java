/*
 * Resolves the payment URL for an order. A missing order id or pay URL closes the payment at once
 * without a request. Otherwise getPayUrl is called, and its result, with the order id attached,
 * goes to onPayResult.
 */
package com.wx.sdk.presenter;

import android.text.TextUtils;

import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.contract.PayResultView;
import com.wx.sdk.http.ApiRequests;
import com.wx.sdk.model.PayResult;
import com.wx.sdk.utils.LogUtils;

public class PayUrlPresenter extends BasePresenter<PayResultView> {
    /**
     * 获取支付连接
     *
     * @param order_id 订单号
     * @param payurl    支付地址
     */
    public void createPayUrl(final String order_id, String payurl) {
        if (getView() == null) {
            return;
        }
        // The view was checked just above, so onPayClose here always has a target.
        if (TextUtils.isEmpty(order_id) || TextUtils.isEmpty(payurl)) {
            getView().onPayClose();
            return;
        }
        LogUtils.d("Point", "Create url start");
        // order_id is final because this callback captures it to stamp it on the result.
        ApiRequests.getPayUrl(order_id, payurl, new PCallBack<PayResult>() {
            @Override
            public void onSuccess(PayResult data) {
                handleResult(data);
            }

            public void handleResult(PayResult pay) {
                // The order id is copied onto the result; no result closes the payment.
                PayResultView view = getView();
                if (view == null) {
                    return;
                } else if (pay == null) {
                    view.onPayClose();
                    return;
                }
                // The order id passed in overwrites whatever the server result carried.
                pay.setOrder_id(order_id);
                view.onPayResult(pay);
            }
        });
    }
}
