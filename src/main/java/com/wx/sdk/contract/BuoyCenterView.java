package com.wx.sdk.contract;

import com.wx.sdk.base.BaseView;

/**
 * View contract for the buoy centre.
 */
public interface BuoyCenterView extends BaseView {
}
