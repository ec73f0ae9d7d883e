package com.wx.sdk.contract;

import com.wx.sdk.base.BaseView;
import com.wx.sdk.model.ServerData;

/**
 * View contract for WelcomeDialog's register and cancel actions.
 */
public interface WelcomeView extends BaseView {
    void onRegister();
    void onCancel();

    /** The auto-login result is stored (current user, new session) and routed as any login result. */
    default void onWelcomeSuccess(ServerData data) {
        handleLoginResult(data);
    }
}
