package com.wx.sdk.callback;

/**
 * Whether the current user has a phone bound.
 */
public interface PQueryBindingPhoneStatusListener {
    /**
     * isBound comes only from a successful query; onFailure means unknown, not unbound.
     */
    void onSucceed(boolean isBound);

    void onFailure(String msg);
}
