package com.wx.sdk.contract;

import com.wx.sdk.base.BaseView;

/**
 * View contract for the tourist tip dialog.
 */
public interface TouristTipView extends BaseView {
}
