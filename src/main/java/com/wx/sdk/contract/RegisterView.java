package com.wx.sdk.contract;

import com.wx.sdk.base.BaseView;
import com.wx.sdk.model.ServerData;

/**
 * View contract for account registration.
 */
public interface RegisterView extends BaseView {
    void onVerifyError(String msg);

    void fillAccount(String account, String password);

    /**
     * Routes presenter errors to onVerifyError, so the screen implements only that method.
     */
    default void showError(String msg) {
        onVerifyError(msg);
    }

    /** The registered account logs in like any other login result. */
    default void onRegisterSuccess(ServerData data) {
        handleLoginResult(data);
    }
}
