package com.wx.sdk.contract;

import com.wx.sdk.base.BaseView;

/**
 * View contract for the web pay dialog.
 */
public interface PayWebView extends BaseView {
}
