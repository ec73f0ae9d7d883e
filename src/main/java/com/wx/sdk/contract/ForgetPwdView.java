package com.wx.sdk.contract;

import com.wx.sdk.base.BaseView;

/**
 * View contract for login by phone and SMS code.
 */
public interface ForgetPwdView extends BaseView {
    void onCodeSent(String message);
    void resetCountDown();
    void onLoginFailed();
}
