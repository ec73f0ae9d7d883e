package com.wx.sdk.presenter;

import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.contract.PayWebView;

/**
 * Presenter of the web pay dialog; the screen drives itself, so it only holds the view.
 */
public class PayPresenter extends BasePresenter<PayWebView> {
}
