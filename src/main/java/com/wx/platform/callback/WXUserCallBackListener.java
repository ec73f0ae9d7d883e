/*
 * Hands back a WXUser through authenticate, its single method.
 */
package com.wx.platform.callback;

import com.wx.platform.model.WXUser;

public interface WXUserCallBackListener {
    void authenticate(WXUser user);
}
