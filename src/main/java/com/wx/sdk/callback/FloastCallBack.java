package com.wx.sdk.callback;

/**
 * Click on the floating ball.
 */
public interface FloastCallBack {
    /**
     * No arguments: BuoyManager chooses which callback receives the tap.
     */
    void onClick();
}
