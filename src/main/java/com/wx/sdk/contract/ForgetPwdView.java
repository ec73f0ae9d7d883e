package com.wx.sdk.contract;

import com.wx.sdk.base.BaseView;

/**
 * View contract for the forgotten-password flow.
 */
public interface ForgetPwdView extends BaseView {
    void onVerifyError(String message);
    void onResetClick();
    void onBackClick();
}
