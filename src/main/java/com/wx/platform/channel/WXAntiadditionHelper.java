/*
 * Enforces a play-time limit at game login. A server switch request sets isInit and isChecked.
 * getChannelIdQuery fetches the user's status and remaining time. A usable result notifies the
 * listener and starts a countdown. Any other result shows a message whose OK button closes the
 * game, and network failures show a retry dialog instead. The singleton keeps the activity, the
 * last query result and the timer, so that onFinish can show the stored message on that activity
 * when the countdown ends.
 */
package com.wx.platform.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wx.platform.callback.ChannelIdQueryListener;
import com.wx.sdk.http.ApiRequests;
import com.wx.sdk.timer.CountdownListener;
import com.wx.sdk.timer.CountdownTimer;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.ChannelIdQuery;
import com.wx.sdk.model.ChannelSwitchIdCardBean;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PAlertManager;
import okhttp3.Request;

public class WXAntiadditionHelper implements CountdownListener {

    private static final String TAG = "WXAntiadditionHelper";
    /**
     * Created lazily by getInstance, which checks for null both outside and inside the class lock
     * so only one instance is built.
     */
    private static WXAntiadditionHelper sInstance = null;

    public static final String MSG_NET_ERROR = "网络连接失败,请检查网络";
    public static final String MSG_AUTH_FAIL = "由于您实名信息异常,请点击确认退出游戏";
    public static final String MSG_NOT_ADULT = "由于您未满18周岁,无法进入游戏,请点击确认退出游戏";

    private Activity mActivity;
    /**
     * Set only from a non-null switch response, through the bean's isS() value, and otherwise
     * stays false.
     */
    private boolean isChecked = false;//防沉迷开关,true打开
    /**
     * True once a non-null switch response has been applied; error and failure callbacks set it
     * back to false so the next login repeats the request.
     */
    private boolean isInit = false;
    private ChannelIdQuery mChannelIdQuery;//查询获取的用户信息
    private CountdownTimer timer;//游戏计时器

    public static WXAntiadditionHelper getInstance() {
        if (sInstance == null) {
            synchronized (WXAntiadditionHelper.class) {
                if (sInstance == null) {
                    sInstance = new WXAntiadditionHelper();
                }
            }
        }
        return sInstance;
    }

    private WXAntiadditionHelper() {

    }

    public void init(Activity activity) {
        LogUtils.e(TAG, "init...");
        // The request is asynchronous, so isChecked may still be false right after init returns.
        getChannelSwitchIdCard();
    }

    private void getChannelSwitchIdCard() {
        ApiRequests.getChannelIdcardSwitch(new PCallBack<ChannelSwitchIdCardBean>() {
            @Override
            public void onSuccess(ChannelSwitchIdCardBean object) {
                applySwitchIdCard(object);
            }

            @Override
            public void onRequestBefore() {
            }

            public void applySwitchIdCard(ChannelSwitchIdCardBean switchIdCardBack) {
                // A null bean changes neither flag.
                if (switchIdCardBack != null) {
                    isInit = true;
                    isChecked = switchIdCardBack.isS();
                }
            }

            @Override
            public void onError(Request request, Exception error) {
                LogUtils.d(TAG, "onError...");
                isInit = false;
            }

            @Override
            public void onFailure(HttpStatus hStatus) {
                LogUtils.d(TAG, "onFailure...");
                isInit = false;
            }
        });
    }

    public void login(Activity activity) {
        // Once a switch has been applied, login makes no request; until then each login call
        // repeats it.
        if (isInit) {
            //已经初始化
            return;
        }
        LogUtils.e(TAG, "login...");
        getChannelSwitchIdCard();
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Posts an OK dialog to the main thread whose click finishes the activity; with a null
     * activity no dialog is shown and the process is killed at once.
     */
    public void showMessageUi(final Activity activity, String message) {
        if (activity != null) {
            final String tmp = message;
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PAlertManager.showMessageOK(activity, tmp, new PAlertManager.onClickListener() {
                        @Override
                        public void onClick() {
                            if (null != activity) {
                                activity.finish();
                            } else {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }
                    });
                }
            });
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public void showMessageUi(final Activity activity, String message, final PAlertManager.onClickListener listener) {
        // Unlike the other overload, a null activity or listener just returns, showing nothing and
        // killing nothing.
        if (listener == null || activity == null) {
            return;
        }
        final String tmp = message;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                PAlertManager.showMessageOK(activity, tmp, listener);
            }
        });
    }

    public void getChannelIdQuery(final Activity activity, final ChannelIdQueryListener listener) {
        // Stored so that onFinish, which has no parameters, can show the expiry message on this
        // activity later.
        mActivity = activity;
        ApiRequests.getInfantInfo(new PCallBack<ChannelIdQuery>() {
            @Override
            public void onSuccess(ChannelIdQuery object) {
                handleChannelIdQuery(object);
            }

            public void handleChannelIdQuery(ChannelIdQuery query) {
                if (query != null) {
                    mChannelIdQuery = query;
                    // Both conditions must hold: status true with a remaining time of 0 still
                    // falls to the exit message.
                    if (mChannelIdQuery.isStatus() && mChannelIdQuery.getLtime() > 0) {
                        if (listener != null) {
                            listener.onCanLoginCallback();
                        }
                        startTimer();//启动计时器前先判断是否能成功登录完成
                    } else {
                        //账号信息错误或余款时间不足，提示退出
                        showMessageUi(activity, query.getMsg());
                    }
                } else {//网络连接失败处理
                    // A null result is treated like a network failure; clicking OK reissues the
                    // same query with the same activity and listener, so the dialog repeats until
                    // a result arrives.
                    showMessageUi(activity, MSG_NET_ERROR, new PAlertManager.onClickListener() {
                        @Override
                        public void onClick() {
                            getChannelIdQuery(activity, listener);
                        }
                    });
                }
            }

            @Override
            public void onError(Request request, Exception error) {
                showMessageUi(activity, MSG_NET_ERROR, new PAlertManager.onClickListener() {
                    @Override
                    public void onClick() {
                        getChannelIdQuery(activity, listener);
                    }
                });
            }

            @Override
            public void onFailure(HttpStatus hStatus) {
                showMessageUi(activity, MSG_NET_ERROR, new PAlertManager.onClickListener() {
                    @Override
                    public void onClick() {
                        getChannelIdQuery(activity, listener);
                    }
                });
            }
        });
    }

    /**
     * Does nothing if no query result has been stored yet. Each call cancels any earlier timer and
     * starts a new one.
     */
    public void startTimer() {
        Log.i("wx_WXAntiadditionHelper", "开启防沉迷倒计时");
        if (mChannelIdQuery != null) {
            Log.i("wx_WXAntiadditionHelper", "剩余游玩时间: " + mChannelIdQuery.getLtime());
            if (timer != null) {
                timer.cancelTimer();
            }
            // The remaining time is scaled by 1000 to match the 1000 tick step, for example 90
            // gives a countdown of 90000.
            timer = new CountdownTimer(mChannelIdQuery.getLtime() * 1000, 1000L);
            // Registering this object routes the end of the countdown to onFinish below.
            timer.setListener(this);
            timer.start();
        }
    }

    @Override
    public void onTick(int tick) {
    }

    @Override
    public void onFinish() {
        // Cancelling and clearing the field leaves no stale timer, so a later startTimer builds a
        // fresh one.
        if (timer != null) {
            timer.cancelTimer();
            timer = null;
        }

        if (mChannelIdQuery != null) {
            // Uses the one-argument-listener-free overload, so OK finishes the stored activity, or
            // the process is killed if none was stored.
            showMessageUi(mActivity, mChannelIdQuery.getMsg());
        }
    }

}
