package com.wx.sdk.contract;

import com.wx.sdk.base.BaseView;

/**
 * View contract for the auth screen's close event.
 */
public interface AuthView extends BaseView {
    void onAuthClose();
}
