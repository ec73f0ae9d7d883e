package com.wx.sdk.contract;

import com.wx.sdk.base.BaseView;

/**
 * View contract for the account login screen.
 */
public interface LoginView extends BaseView {
}
