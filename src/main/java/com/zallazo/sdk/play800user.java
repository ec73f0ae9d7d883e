/*
 * Implements IUser by handing login, account switching, logout, role data and exit to the
 * play800sdk singleton. The other IUser methods are empty or return false.
 */
package com.zallazo.sdk;

import android.util.Log;

import com.zallazo.sdk.utils.Arrays;

public class play800user implements IUser {
    /**
     * isSupportMethod looks the requested name up in this list. Callers can use it to skip methods
     * that are left empty here, such as queryProducts.
     */
    private String[] supportedMethods = new String[]{"login", "switchLogin", "submitExtraData", "logout", "exit"};

    public play800user() {
		Log.e("OnlySDK", " play800user:"+this);
		// Each new instance reruns init, which resets the lifecycle flags and registers fresh
		// callbacks on the shared singleton.
		play800sdk.getInstance().init();
    }

    @Override
    public void login() {
       play800sdk.getInstance().login();
    }

    @Override
    public void loginCustom(String args) {

    }

    @Override
    public void switchLogin() {
        play800sdk.getInstance().switchLogin();
    }

    @Override
    public boolean showAccountCenter() {
        // Returns false because no account center is opened.
        return false;
    }

    @Override
    public void logout() {
       play800sdk.getInstance().logout();
    }

    @Override
    public void submitExtraData(UserExtraData userExtraData) {
         play800sdk.getInstance().submitData(userExtraData);
    }

    @Override
    public void exit() {
		play800sdk.getInstance().exit();
    }

    @Override
    public void postGiftCode(String code) {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void queryProducts() {

    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods ,method);
    }
}
