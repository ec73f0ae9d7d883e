package com.wx.sdk.contract;

import com.wx.sdk.base.BaseView;

/**
 * View contract for the first step of the forgotten-password flow.
 */
public interface CheckPhoneView extends BaseView {
    void onResetSuccess(String phone, String account, String msg);

    void showErrorMessage(String msg);

    default void showError(String msg) {
        showErrorMessage(msg);
    }

    /**
     * Arguments stay in the order phone, account, message when passed to onResetSuccess.
     */
    default void showBindingInfo(String phone, String account, String msg) {
        onResetSuccess(phone, account, msg);
    }
}
