package com.wx.sdk.presenter;

import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.contract.TouristTipView;

/**
 * Presenter of the tourist tip dialog; the screen drives itself, so it only holds the view.
 */
public class TouristTipPresenter extends BasePresenter<TouristTipView> {
}
