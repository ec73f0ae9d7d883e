/*
 * Defines the auth screen's close callback and hands success data to handleLoginResult.
 */
package com.wx.sdk.contract;

import com.wx.sdk.base.BaseView;
import com.wx.sdk.model.ServerData;

public interface AuthView extends BaseView {
    void onAuthClose();

    default void onAuthSuccess(ServerData data) {
        handleLoginResult(data);
    }
}
