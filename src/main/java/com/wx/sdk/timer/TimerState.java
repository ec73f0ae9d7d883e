package com.wx.sdk.timer;

/**
 * State of a CountdownTimer.
 */
public enum TimerState {
    /**
     * Any switch over these states must handle all three.
     */
    START, PAUSE, FINISH
}
