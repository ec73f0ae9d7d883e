package com.wx.sdk.contract;

import com.wx.sdk.base.BaseView;
import com.wx.sdk.model.ServerData;

/**
 * View contract for WelcomeDialog's register and cancel actions.
 */
public interface WelcomeView extends BaseView {
    void onRegister();
    void onCancel();

    default void onWelcomeSuccess(ServerData data) {
        onLoginSuccess(data);
    }
}
