package com.wx.sdk.callback;

/**
 * Result of creating a user for a channel account.
 */
public interface PCreateUserListener {
    /**
     * Six strings in fixed order; swapping two still compiles, so keep the order.
     */
    void onCreateSuccess(String uid, String userName, String sessionid, String channelid, String channelname, String idcard);

    void onCreateFailure(String msg);
}
