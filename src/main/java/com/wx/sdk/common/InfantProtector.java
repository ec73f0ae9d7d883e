/*
 * Counts down how long a user may keep playing, then ends the session. startProtection reads the
 * user's remaining seconds from shared preferences, under a key built from
 * PTools.getSimpleDateFormat() and the uid, and caps them at openTime before starting a
 * CountdownTimer with this object as its listener. onTick shows one warning once the remaining
 * time falls to alertTime. pause, resume, the warning and the finish save the remaining time and
 * send it to the server, but only for users with no idcard. pause and resume do nothing until
 * startProtection has created a timer, and stop clears all session state.
 */
package com.wx.sdk.common;

import android.text.TextUtils;

import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.callback.PExitListener;
import com.wx.sdk.http.ApiRequests;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.timer.CountdownListener;
import com.wx.sdk.timer.CountdownTimer;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.SPutils;

/**
 * @description: 防沉迷控制器
 */
public class InfantProtector implements CountdownListener {
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static InfantProtector instance = null;

    private UserInfo userInfo;

    /**
     * Becomes true once the warning has shown for the current timer, so onTick shows it at most
     * once; startProtection and stop set it back to false.
     */
    private boolean alerted;

    private CountdownTimer timer;

    /**
     * Remaining seconds at or below which the warning shows, where 0 means no warning.
     * startProtection writes it only when limitStartTime is nonzero.
     */
    private int alertTime = 0;

    /**
     * Text of the warning dialog; finish holds the text of the dialog shown when time runs out.
     */
    private String message;
    private String finish;

    private InfantProtector() {

    }

    public static InfantProtector getInstance() {
        if (instance == null) {
            synchronized (InfantProtector.class) {
                if (instance == null) {
                    instance = new InfantProtector();
                }
            }
        }
        return instance;
    }

    /*
    openTime：防沉迷塞选中的开放时间，单位：秒
    limitStartTime： 防沉迷开启提示的时间，单位：秒
     */
    public void startProtection(int openTime, int limitStartTime, String message, String finish) {
        // 防沉迷开放时间为 0，表示不限制
        if (openTime == 0) {
            return;
        }
        // 清理上一次计时器
        if (timer != null) {
            // stop clears alertTime, message and userInfo, so the new values below must be
            // assigned after this call.
            stop();
        }

        userInfo = SdkManager.getUserInfo();
        alerted = false;
        this.message = message;
        this.finish = finish;
        if (limitStartTime != 0) {
            alertTime = limitStartTime;
        }
        if (timer == null && userInfo != null) {
            String key = "infant_time_" + PTools.getSimpleDateFormat() + userInfo.getUid();
            // The default of 1000000 applies when nothing is stored, so the next line picks
            // openTime. For example, a stored 1200 with openTime 3600 gives 1200, and no stored
            // value gives 3600.
            int timeout = SPutils.getUtils(SdkManager.getActivity()).getInt(key, 1000000);
            timeout = timeout >= openTime ? openTime : timeout;
            LogUtils.e("Point", "未成年保护,开启计时:" + timeout);
            // Both values are scaled by 1000, with one tick per 1000 units.
            timer = new CountdownTimer(timeout * 1000, 1000);
            timer.setListener(this);
            timer.start();
        }
    }

    public void pause() {
        if (timer != null && userInfo != null) {
            // When SdkManager's continueInfant is set, the countdown keeps running in the
            // background. Either way, the remaining time is saved and reported.
            if (!SdkManager.getInstance().continueInfant) {
                timer.pause();
            } else {
                LogUtils.e("Point", "未成年保护,继续计时:" + timer.getRemaining());
            }
            reportRemaining();
        }
    }

    /**
     * Writes to the same key that startProtection reads, so the next start continues from the
     * saved remaining time. It needs a non-null userInfo and timer, which every caller has checked
     * or set.
     */
    private void reportRemaining() {
        if (TextUtils.isEmpty(userInfo.getIdcard())) {

            String key = "infant_time_" + PTools.getSimpleDateFormat() + userInfo.getUid();
            SPutils.getUtils(SdkManager.getActivity()).putInt(key, timer.getRemaining());
            LogUtils.e("Point", "未成年保护,计时上报:" + timer.getRemaining());

            ApiRequests.setInfantLimit(userInfo.getUid(), timer.getRemaining() + "", new PCallBack<HttpStatus>() {
                @Override
                public void onRequestBefore() {

                }

                @Override
                public void onSuccess(HttpStatus object) {
                    handleStatus(object);

                }

                public void handleStatus(HttpStatus status) {
                    if (1 != status.getResult()) {

                    }
                }
            });
        }
    }

    /**
     * Reports again only in continueInfant mode, because pause did not stop the countdown in that
     * mode.
     */
    public void resume() {
        if (timer == null) {

        }
        if (timer != null && userInfo != null) {
            timer.resume();
            LogUtils.e("Point", "未成年保护,恢复计时:" + timer.getRemaining());
            if (SdkManager.getInstance().continueInfant) {
                reportRemaining();
            }
        }
    }

    /**
     * Does nothing when the timer is already null, for example after onFinish has called release.
     */
    public void stop() {
        if (timer != null) {
            timer.cancelTimer();
            alerted = false;
            alertTime = 0;
            message = "";
            finish = "";
            userInfo = null;
            timer = null;
        }
    }

    @Override
    public void onFinish() {
        // Saves and reports the final remaining time before the timer is dropped.
        pause();
        if (userInfo == null) {

        } else if (!TextUtils.isEmpty(userInfo.getIdcard())) {// 已成年减免
            SdkManager.getInstance().certificationForTimer(userInfo.getUid(), "1", null);
        } else {// 防沉迷
            // Confirming the finish dialog calls the exit listener's onExitSuccess with an empty
            // string.
            PAlertManager.showMessageOK(SdkManager.getActivity(), finish,
                    new PAlertManager.onClickListener() {
                        @Override
                        public void onClick() {
                            PExitListener listener = SdkManager.getInstance().getExitListener();
                            if (listener != null) {
                                listener.onExitSuccess("");
                            }
                        }
                    });
        }
        // Drops only the timer and keeps userInfo, message and alertTime. A later startProtection
        // then skips stop, because the timer is null.
        release();
    }

    @Override
    public void onTick(int second) {
        // With alertTime 300, the tick at 300 shows the dialog and sets alerted, so the ticks at
        // 299 and below show nothing.
        if (!alerted && alertTime != 0 && second <= alertTime) {
            PAlertManager.showMessageOK(SdkManager.getActivity(), message, null);
            alerted = true;
            reportRemaining();
        }
    }

    private void release() {
        if (timer != null) {
            timer.cancelTimer();
            timer = null;
        }
    }
}
