/*
 * Forwards login, logout, account switch, account center, extra data, exit and product queries to
 * the user plugin that PluginFactory builds for its type. isSupport lets callers ask the plugin by
 * method name first; without a plugin, both isSupport and showAccountCenter return false.
 */
package com.zallazo.sdk.plugin;

import com.zallazo.sdk.IUser;
import com.zallazo.sdk.UserExtraData;
import com.zallazo.sdk.base.PluginFactory;

/**
 * Lazily created singleton wrapping the user plugin; calls do nothing while no plugin is loaded.
 */
public class OnlyUser {

    private static OnlyUser instance = null;
    /**
     * Null until init, or when the type has no configured class.
     */
    private IUser userPlugin;

    private OnlyUser() {
    }

    public static OnlyUser getInstance() {
        if (instance == null) {
            instance = new OnlyUser();
        }
        return instance;
    }

    public void init() {
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(IUser.PLUGIN_TYPE);
    }

    public boolean isSupport(String method) {
        // False when no plugin is loaded, so a caller that checks first never reaches a null
        // plugin.
        return userPlugin != null && userPlugin.isSupportMethod(method);
    }

    public void login() {
        if (userPlugin != null) userPlugin.login();
    }

    public void logout() {
        if (userPlugin != null) userPlugin.logout();
    }

    public void switchLogin() {
        if (userPlugin != null) userPlugin.switchLogin();
    }

    public boolean showAccountCenter() {
        return userPlugin != null && userPlugin.showAccountCenter();
    }

    public void submitExtraData(UserExtraData data) {
        if (userPlugin != null) userPlugin.submitExtraData(data);
    }

    public void exit() {
        if (userPlugin != null) userPlugin.exit();
    }

    public void queryProducts() {
        if (userPlugin != null) userPlugin.queryProducts();
    }
}
