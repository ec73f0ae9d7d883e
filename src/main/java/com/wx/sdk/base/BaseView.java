package com.wx.sdk.base;

import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserInfo;

/**
 * What every presenter may call on its screen.
 */
public interface BaseView {
    void onAuthenticated(UserInfo info);

    void showMessage(String message);

    void onLoginSuccess(ServerData serverData);

    void onLoginSwitch(ServerData serverData, String type);

    void handleLoginResult(ServerData serverData);

    void updateServerData(ServerData serverData);

    /** Login result with a real-name flag: kept for the certification that follows. */
    default void showRealName(ServerData serverData) {
        updateServerData(serverData);
    }

    /**
     * These defaults route the other names to the abstract callbacks, so a screen implements only
     * those.
     */
    default void showUserInfo(UserInfo info) {
        onAuthenticated(info);
    }

    /**
     * type is passed on to onLoginSwitch unchanged.
     */
    default void showServerPage(ServerData serverData, String type) {
        onLoginSwitch(serverData, type);
    }
}
