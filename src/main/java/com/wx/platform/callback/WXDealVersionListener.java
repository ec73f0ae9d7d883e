/*
 * Delivers an integer version on success, or a failure message.
 */
package com.wx.platform.callback;

public interface WXDealVersionListener {
    void onSuccess(int version);

    void onFailure(String msg);
}
