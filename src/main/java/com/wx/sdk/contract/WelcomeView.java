package com.wx.sdk.contract;

import com.wx.sdk.base.BaseView;

/**
 * View contract for WelcomeDialog's register and cancel actions.
 */
public interface WelcomeView extends BaseView {
    void onRegister();
    void onCancel();
}
