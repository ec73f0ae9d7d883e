/*
 * Gives the game a single entry point to the SDK. init registers an IOnlySDKListener that turns
 * OnlySDK results into calls on the game's OnlyInitListener, and the other methods forward login,
 * logout, account, pay and product-query requests to the OnlyUser and OnlyPay plugins on the main
 * thread. Two fields link outgoing requests to incoming results: pay stores the PayParams that the
 * listener later logs to the ad-tracking plugins, and the login callbacks set isSwitchAccount,
 * which onAuthResult reads to choose between onSwitchAccount and onLoginResult. init must run
 * first, because the listener that delivers every result is registered there.
 */
package com.zallazo.sdk.platform;

import android.app.Activity;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.ProductQueryResult;
import com.zallazo.sdk.UserExtraData;
import com.zallazo.sdk.analytics.ODAgent;
import com.zallazo.sdk.base.IOnlySDKListener;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.online.OnlineTimeReport;
import com.zallazo.sdk.plugin.OnlyAdLog;
import com.zallazo.sdk.plugin.OnlyAdTrack;
import com.zallazo.sdk.plugin.OnlyPay;
import com.zallazo.sdk.plugin.OnlyUser;
import com.zallazo.sdk.verify.OToken;

import java.util.List;

import org.json.JSONObject;

public class OnlyPlatform {
    private static OnlyPlatform instance;
    /**
     * Holds the PayParams from the latest pay call. Each new call overwrites it, so a pay result
     * is always tracked against the most recent request.
     */
    private PayParams payData;
    /**
     * Set by the two login-success callbacks and read in onAuthResult to decide which game
     * callback receives the token.
     */
    private boolean isSwitchAccount = false;
    /**
     * Only stored and returned by this class.
     */
    private String h5gameUrl;

    public String getH5gameUrl() {return h5gameUrl;}
    public void setH5gameUrl(String url){this.h5gameUrl = url;}

    private OnlyPlatform(){
    }

    /**
     * 获取唯一单例
     */
    public static OnlyPlatform getInstance() {
        // Created on the first call and returned on every later call.
        if(instance == null){
            instance = new OnlyPlatform();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(final Activity context, final OnlyInitListener callback) {
        // Returning here means no listener is registered and OnlySDK.init is never called.
        if(callback == null) {
            Log.d("OnlySDK", "OnlyInitListener must be not null.");
            return;
        }

        try {
            // The listener is registered before init and onCreate so that results produced during
            // initialization have somewhere to go.
            OnlySDK.getInstance().setSDKListener(new IOnlySDKListener() {
                @Override
                public void onResult(final int code, final String msg) {
                    Log.d("OnlySDK", "onResult.code:" + code + ";msg:" + msg);
                    // Most result codes are forwarded on the main thread. onRealNameCallBack,
                    // onProductQueryResult and onAdResult below call the game directly on whatever
                    // thread delivers them.
                    OnlySDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Codes 1 and 2 report init results, and 5 reports a login failure
                            // with a null token. Codes 10, 11, 33, 34 and 35 report pay results,
                            // and every other code goes to the generic onResult.
                            switch (code) {
                                case 1://初始化成功
                                    callback.onInitResult(1, msg);
                                    break;
                                case 2://初始化失败
                                    callback.onInitResult(2, msg);
                                    break;
                                case 5://登录失败
                                    callback.onLoginResult(5, null);
                                    break;
                                case 10://支付成功
                                    // If payData is null, toString throws, and the catch lets the
                                    // flow continue to the tracking step.
                                    try {
                                        Log.e("OnlySDK", payData.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    //埋点
                                    try {
                                        // A successful payment is recorded with both OnlyAdTrack
                                        // and OnlyAdLog, with true marking success.
                                        if(payData!=null) {
                                            OnlyAdTrack.getInstance().pay(payData);
                                            OnlyAdLog.getInstance().pay(payData,true);
                                        } else {
                                            Log.e("OnlySDK", " pay success ,payData null");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    callback.onPayResult(10, msg);
                                    break;
                                case 11://支付失败
                                    try {
                                        // A failed payment is logged only to OnlyAdLog, with
                                        // false.
                                        if(payData!=null) {
                                            OnlyAdLog.getInstance().pay(payData,false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    callback.onPayResult(11, msg);
                                    break;
                                case 33:
                                    // Code 33 also logs the stored payment as failed. Unlike code
                                    // 11, this call has no try block around it.
                                    if(payData!=null) {
                                        OnlyAdLog.getInstance().pay(payData,false);
                                    }
                                    callback.onPayResult(33, msg);
                                    break;
                                case 34:
                                    callback.onPayResult(34, msg);
                                    break;
                                case 35:
                                    callback.onPayResult(35, msg);
                                    break;
                                default:
                                    callback.onResult(code, msg);
                                    break;
                            }
                        }
                    });
                }

                @Override
                public void onLogout() {
                    OnlySDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLogout();
                        }
                    });
                }

                @Override
                public void onSwitchAccount() {
                    // A switch notification with no data is passed to the game as a logout.
                    OnlySDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLogout();
                        }
                    });
                }

                @Override
                public void onLoginResult(String data) {
                    Log.e("OnlySDK", "SDK 登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
                    Log.d("OnlySDK", data);
                    // An ordinary login clears the flag, so the next onAuthResult is reported
                    // through onLoginResult with code 4 or 5.
                    isSwitchAccount = false;
                }

                @Override
                public void onSwitchAccount(String data) {
                    Log.d("OnlySDK", "SDK 切换帐号并登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
                    Log.d("OnlySDK", data);
                    // A switch-account login sets the flag, so the next onAuthResult goes to
                    // onSwitchAccount instead.
                    isSwitchAccount = true;
                }

                @Override
                public void onAuthResult(final OToken authResult) {
                    OnlySDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Online-time reporting starts only after a successful auth.
                            if (isSwitchAccount) {
                                callback.onSwitchAccount(authResult);
                                if (authResult.isSuc()) {
                                    OnlineTimeReport.getInstance().startReport();
                                } else {
                                    Log.e("OnlySDK", "switch account auth failed.");
                                }
                            } else {
                                if (!authResult.isSuc()) {
                                    callback.onLoginResult(5, authResult);
                                } else {
                                    callback.onLoginResult(4, authResult);
                                    OnlineTimeReport.getInstance().startReport();
                                }
                            }
                        }
                    });


                    // This block runs on the thread that delivered onAuthResult, outside the
                    // posted Runnable, and for both successful and failed auth results.
                    try {
                        //埋点
                        OnlyAdLog.getInstance().initSdk();
                        OnlyAdLog.getInstance().register(String.valueOf(authResult.getUserID()), OnlySDK.getInstance().getCurrChannel()+"",
                                authResult.isNewUser(), String.valueOf(authResult.getAccountChannelId()), true);
                    } catch (Exception e) {
                        Log.e("OnlySDK", e.toString());
                    }

                    // The Oaid upload has its own try block, so it still runs when the ad-log
                    // registration above throws.
                    try{
                    //Oaid上传
                    ODAgent.getInstance().submitAdInfoOaid();
                    } catch (Exception e) {
                        Log.e("OnlySDK", e.toString());
                    }
                }

                @Override
                public void onRealNameCallBack(int type, int age, String msg) {
                    // Wraps the data as JSON such as {"age":18,"msg":"..."}. A type of 0 is sent
                    // as code 27 and any other type as code 28.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("age", age);
                        obj.put("msg", msg);
                        if (type == 0) {
                            callback.onResult(27, obj.toString());
                        } else {
                            callback.onResult(28, obj.toString());
                        }
                    } catch (Exception e) {
                        Log.e("OnlySDK", "onRealNameCallBack error: " + e.toString());
                    }
                }

                @Override
                public void onProductQueryResult(List<ProductQueryResult> results) {
                    // A null list is only logged, and the game callback is not called.
                    if (results == null) {
                        Log.e("OnlySDK", "product query result with null. ");
                    }else{
                        Log.e("OnlySDK","product query result:"+ results.size());
                        callback.onProductQueryResult(results);
                    }
                }

                @Override
                public void onAdResult(int code, String msg) {
                    Log.e("OnlySDK", "onAdResult.code:" + code + ";msg:" + msg);
                    callback.onAdResult(code,msg);
                }
            });
            // If init or onCreate throws, the game receives code 2 with the exception message
            // instead of a listener result.
            OnlySDK.getInstance().init(context);
            OnlySDK.getInstance().onCreate();
        }catch (Exception e){
            callback.onInitResult(2, e.getMessage());
            Log.e("OnlySDK", "init failed.", e);
            e.printStackTrace();
        }

    }

    /**
     * 登陆
     */
    public void login(final Activity context) {
        // The activity is set before the login is posted, so the plugin works with the caller's
        // activity.
        OnlySDK.getInstance().setContext(context);
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnlyUser.getInstance().login();
            }
        });
    }

    /**
     * 注销
     */
    public void logout() {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Logout is skipped silently when the user plugin does not report support for it.
                if (OnlyUser.getInstance().isSupport("logout")) {
                    OnlyUser.getInstance().logout();
                }
            }
        });
    }

    /**
     * 切换账号并登录
     */
    public void switchAccount() {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnlyUser.getInstance().switchLogin();
            }
        });
    }

    /**
     * 显示玩家中心
     */
    public void showAccountCenter() {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (OnlyUser.getInstance().isSupport("showAccountCenter")) {
                    OnlyUser.getInstance().showAccountCenter();
                }
            }
        });
    }


    public void submitExtraData(final UserExtraData data) {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnlyUser.getInstance().submitExtraData(data);
            }
        });
    }

    /**
     * 登出（游戏退出）
     */
    public void exitSDK(final OnlyExitListener callback) {
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // When the plugin supports exit, onGameExit is not called here. Only when it lacks
                // exit support does the game get onGameExit directly, and only if a callback was
                // given.
                if (OnlyUser.getInstance().isSupport("exit")) {
                    OnlyUser.getInstance().exit();
                } else {
                    if(callback!=null){
                        callback.onGameExit();
                    }
                }
            }
        });
    }

    /**
     * 支付
     * @param data 支付参数
     */
    public void pay(Activity context, final PayParams data) {
        // Stored before the request is posted, so the listener can find it when the pay result
        // code arrives.
        payData=data;
        OnlySDK.getInstance().setContext(context);
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnlyPay.getInstance().pay(data);
            }
        });
    }

    public void queryProducts(Activity context) {
        OnlySDK.getInstance().setContext(context);
    	OnlySDK.getInstance().runOnMainThread((new Runnable() {
            @Override
            public void run() {
                // The results come back asynchronously through the listener's
                // onProductQueryResult, not as a return value.
                OnlyUser.getInstance().queryProducts();
            }
        }));
    }
}
