package com.wx.sdk.presenter;

import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.contract.BuoyCenterView;

/**
 * Presenter of the buoy centre; the screen drives itself, so it only holds the view.
 */
public class BuoyCenterPresenter extends BasePresenter<BuoyCenterView> {
}
