package com.wx.sdk.timer;

/**
 * Ticks of a CountdownTimer (seconds left) and its end.
 */
public interface CountdownListener {
    /**
     * seconds is the whole seconds still left.
     */
    void onTick(int seconds);

    void onFinish();
}
