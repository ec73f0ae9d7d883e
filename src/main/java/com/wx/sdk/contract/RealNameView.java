/*
 * Declares the real-name screen's callbacks; onClose forwards to onAuthClose and showNotice to the
 * base view's showMessage.
 */
package com.wx.sdk.contract;

import com.wx.sdk.base.BaseView;

/**
 * View contract for real-name certification.
 */
public interface RealNameView extends BaseView {
    void onAuthSuccess(String message);

    void showError(String message);

    void onAuthClose();

    default void onClose() {
        onAuthClose();
    }

    default void showNotice(String notice) {
        showMessage(notice);
    }
}
