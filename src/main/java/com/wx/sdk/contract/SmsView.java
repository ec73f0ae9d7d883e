package com.wx.sdk.contract;

import com.wx.sdk.base.BaseView;

/**
 * View contract for the SMS send and register screen.
 */
public interface SmsView extends BaseView {
    void onSendSuccess(String message);
    void onSendError(String error);
    void onRegister();
    void onComplete();

    default void onCancel() {
        onComplete();
    }
}
