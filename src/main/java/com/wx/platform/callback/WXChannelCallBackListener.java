/*
 * Gives a channel call's string map, or a failure message.
 */
package com.wx.platform.callback;

import java.util.Map;

public interface WXChannelCallBackListener {
    void onSuccess(Map<String, String> data);

    void onFailure(String msg);
}
