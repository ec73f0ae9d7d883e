/*
 * Forwards role events to SdkApi and remembers the last SubmitData from enter-server, create-role
 * or level-up reports, so that reportRoleExit can send it. If no such report has run yet, the exit
 * report passes null.
 */
package com.wx.platform.control;

import com.wx.platform.api.SdkApi;
import com.wx.platform.model.SubmitData;

public class RoleDataReporter {
    private static RoleDataReporter instance = null;
    /**
     * Overwritten by each role report; read only by reportRoleExit.
     */
    private SubmitData submitData;
    private RoleDataReporter(){

    }
    public static RoleDataReporter getInstance() {
        if (instance == null) {
            synchronized (RoleDataReporter.class) {
                if (instance == null) {
                    instance = new RoleDataReporter();
                }
            }
        }
        return instance;
    }

    public void reportGameStart(){
        SdkApi.activate();
    }

    public void reportEnterServer(SubmitData mData){
        submitData = mData;
        SdkApi.enterGame(mData);
    }

    public void reportCreateRole(SubmitData mData){
        submitData = mData;
        SdkApi.createRole(mData);
    }

    public void reportLevelUp(SubmitData mData){
        submitData = mData;
        SdkApi.upgradeLevel(mData);
    }

    public void reportRoleExit(){
        SdkApi.uploadOnline(submitData);
    }
}
