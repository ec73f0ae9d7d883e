/*
 * Runs a heartbeat that asks RoleDataReporter to report a role exit every 300000 ms (five minutes)
 * while the SDK reports a logged-in user. start replaces any running timer with a new one whose
 * first tick is also five minutes away. pause and resume only flip the flag each tick checks, so
 * the timer keeps running while paused; stop cancels it.
 */
package com.wx.platform.utils;

import com.wx.common.tools.LogTools;
import com.wx.platform.control.RoleDataReporter;
import com.wx.sdk.WXSDK;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 心跳在线统计
 */
public class OnlineTimerHelper {
    private static OnlineTimerHelper instance;
    Timer timer;
    boolean active;

    public static OnlineTimerHelper getInstance() {
        if (instance == null){
            synchronized (OnlineTimerHelper.class){
                if (instance == null) {
                    instance = new OnlineTimerHelper();
                }
            }
        }
        return instance;
    }

    private OnlineTimerHelper() {
    }

    /**
     * 开启
     */
    public void start(){
        // Cancels the previous timer first so repeated start calls never leave two timers
        // reporting.
        stop();
        timer = new Timer();
        active = true;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogTools.e("OnlineTimerHelper", active+" ignore start: up ");
                if(active){
                    if (!WXSDK.getInstance().getLoginStatus()) {
                        return;
                    }
                    RoleDataReporter.getInstance().reportRoleExit();
                }
            }
        }, 300000, 300000);
    }

    /**
     * 启动
     */
    public void resume(){
        active = true;
    }

    /**
     * 暂停
     */
    public void pause(){
        active = false;
    }

    /**
     * 销毁
     */
    public void stop(){
        if(timer != null){
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

}
