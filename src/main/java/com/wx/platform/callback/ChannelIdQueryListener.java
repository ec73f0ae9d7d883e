/*
 * Signals, with no data, that login may go ahead.
 */
package com.wx.platform.callback;

public interface ChannelIdQueryListener {
    void onCanLoginCallback();
}
