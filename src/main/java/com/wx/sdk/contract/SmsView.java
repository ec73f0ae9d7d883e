package com.wx.sdk.contract;

import com.wx.sdk.base.BaseView;

/**
 * View contract for the password reset screen.
 */
public interface SmsView extends BaseView {
    void onSendSuccess(String message);
    void onResetSuccess(String message);
    void resetCountDown();
    void onComplete();

    default void onCancel() {
        onComplete();
    }
}
