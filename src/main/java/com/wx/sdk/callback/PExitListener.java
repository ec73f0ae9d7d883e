package com.wx.sdk.callback;

/**
 * Exit of the game, asked for by the SDK.
 */
public interface PExitListener {
    /**
     * Only success exists here; no exit failure is reported through this interface.
     */
    void onExitSuccess(String msg);
}
