package com.wx.sdk.callback;

import com.wx.sdk.model.UserEntity;

/**
 * Result of a login; onChannelLogin hands login to the channel.
 */
public interface PLoginListener {
    void onLoginSuccess(UserEntity user);

    void onLoginFailure(String msg);

    /**
     * Carries no user, unlike onLoginSuccess, which passes a UserEntity.
     */
    void onChannelLogin();
}
