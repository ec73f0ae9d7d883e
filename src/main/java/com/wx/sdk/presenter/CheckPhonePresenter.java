/*
 * Looks up the phone number and username bound to a login account or phone, and passes them with
 * the server's message to showBindingInfo. Empty input is rejected locally with an error, and no
 * request is sent.
 */
package com.wx.sdk.presenter;

import android.text.TextUtils;

import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.contract.CheckPhoneView;
import com.wx.sdk.http.ApiRequests;
import com.wx.sdk.model.BindingInfo;
import com.wx.sdk.utils.LogUtils;

public class CheckPhonePresenter extends BasePresenter<CheckPhoneView> {

    public void checkPhone(String phone) {
        // The view is checked first, so showError is only ever called on an attached view.
        if (getView() == null) {
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            getView().showError("请输入正确的登录账号/手机号");
            return;
        }
        LogUtils.d("Point", "Check the start of the phone");
        ApiRequests.getMobilePhone(phone, new PCallBack<BindingInfo>() {
            @Override
            public void onSuccess(BindingInfo data) {
                handleResult(data);
            }

            public void handleResult(BindingInfo info) {
                // A null response, or a view detached meanwhile, updates nothing.
                if (info != null && getView() != null) {
                    getView().showBindingInfo(info.mobile_phone, info.username, info.msg);
                }
            }
        });
    }
}
