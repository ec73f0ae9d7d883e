package com.wx.sdk.contract;

import com.wx.sdk.base.BaseView;
import com.wx.sdk.model.Message;
import com.wx.sdk.model.ServerData;

/**
 * View contract for the phone binding screens.
 */
public interface BindView extends BaseView {
    void showResult(Message message);

    void resetCountDown();

    void onBindSuccess(String uid);

    /**
     * These defaults map the presenter's names onto the abstract methods; a failed send resets the
     * countdown.
     */
    default void onCodeSent(Message message) {
        showResult(message);
    }

    default void onSendFailed() {
        resetCountDown();
    }

    /** Binding done without a real-name step: the login carries on. */
    default void showServerPage(ServerData data) {
        onLoginSuccess(data);
    }
}
