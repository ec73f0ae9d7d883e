package com.wx.sdk.callback;

import com.wx.sdk.model.UserInfo;

/**
 * An account picked in the account pop-up.
 */
public interface PPopCallBack {
    /**
     * AccountPopupWindow dismisses itself before calling this with the picked account.
     */
    void onClick(UserInfo userInfo);
}
