/*
 * Wraps a real-name plugin obtained from PluginFactory behind a single, lazily created instance.
 * init must run first: until it stores a non-null plugin, isSupport answers false and
 * startRealName and forbidDialog only log their arguments.
 */
package com.zallazo.sdk.plugin;

import android.util.Log;

import com.zallazo.sdk.IRealName;
import com.zallazo.sdk.base.PluginFactory;

public class OnlyRealName {

    private static OnlyRealName instance = null;
    /**
     * Stays null until init runs, and also whenever the factory returns null; every call below
     * checks it before use.
     */
    private IRealName iRealName;

    private OnlyRealName() {
    }


    public static OnlyRealName getInstance() {
        if (instance == null) {
            instance = new OnlyRealName();
        }
        return instance;
    }



    public void init(){

        // Calling init again replaces the stored plugin with whatever the factory returns at that
        // moment.
        iRealName = (IRealName) PluginFactory.getInstance().initPlugin(IRealName.PLUGIN_TYPE);


    }
    public boolean isSupport(String method) {

        if (iRealName == null) {

            return false;
        } else {

            return iRealName.isSupportMethod(method);
        }
    }


    public void startRealName(int appid, String userID, int age,int forbid ,String forbidMsg ) {
        Log.e("onlySDK","startRealName appid:"+appid+"  userId:"+userID+"  age:"+age);
        if (iRealName != null) {

            iRealName.startRealName(appid, userID, age,forbid,forbidMsg);

        }
    }




    public void forbidDialog(int errcode, String message) {
        Log.e("onlySDK","forbidDialog code :"+errcode+"  msg:"+message);
        if (iRealName != null) {
            iRealName.forbidDialog(errcode, message);
        }
    }
}
