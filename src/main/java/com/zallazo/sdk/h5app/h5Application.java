/*
 * Forwards attach, create, configuration-change and terminate events to the OnlySDK singleton.
 * onCreate installs the default uncaught-exception handler before OnlySDK's onAppCreate, so
 * crashes during SDK start-up reach it. It then initialises the third-party manager and passes the
 * game URL, read from the SDK params, to OnlyPlatform.
 */
package com.zallazo.sdk.h5app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.wx.platform.control.ThirdPartySdkManager;
import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.platform.OnlyPlatform;
import com.zallazo.sdk.util.UnCrashThread;

/**
 * The app's Application: hands its lifecycle to OnlySDK, installs the crash handler, loads the platform's
 * settings (ThirdPartySdkManager) and sets the
 * game page address from the developer setting ONLY_H5_GAME_URL.
 */
public class h5Application extends Application {

    public static final String GAME_URL_KEY = "ONLY_H5_GAME_URL";
    /**
     * Set in both attachBaseContext and onCreate, so getInstance already returns this object
     * during attach, before onCreate runs.
     */
    private static h5Application instance;

    public static h5Application getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        OnlySDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Thread.setDefaultUncaughtExceptionHandler(new UnCrashThread(this));
        OnlySDK.getInstance().onAppCreate(this);
        ThirdPartySdkManager.getInstance().init(this);
        // The params are read only after onAppCreate, which is called earlier in this method.
        OnlyPlatform.getInstance().setH5gameUrl(OnlySDK.getInstance().getSDKParams().getString(GAME_URL_KEY));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        OnlySDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        // OnlySDK is told before super.onTerminate, the reverse of the other callbacks here, which
        // call super first.
        OnlySDK.getInstance().onTerminate();
        super.onTerminate();
    }
}
