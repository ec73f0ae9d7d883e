/*
 * Starts the SDK for the host app and passes most of its other public calls on to WXControlCenter.
 * Start-up runs through onCreate. Based on the stored agreement flag and the permissions_dialog
 * setting, it shows a privacy dialog or skips it, may ask for the phone-state permission, and
 * fetches a remote JSON file of API base paths before WXControlCenter.init runs. The instance
 * keeps the last activity and init listener so the network-error dialog can rerun onCreate. It
 * also keeps a one-shot flag so the privacy status listener hears at most one decision.
 * fetchUrlConfig reads the activity field, so onCreate or onLauncher must set it first.
 */
package com.wx.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.wx.common.tools.SpTools;
import com.wx.platform.api.ApiPaths;
import com.wx.platform.api.ConfigFetchCallback;
import com.wx.platform.api.SdkApi;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXBindCallListener;
import com.wx.platform.callback.WXDealContentListener;
import com.wx.platform.callback.WXDealVersionListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.callback.WXPrivacyStatusListener;
import com.wx.platform.callback.WXQueryBindingStatusListener;
import com.wx.platform.callback.WXShareListener;
import com.wx.platform.callback.WXSwitchBoolListener;
import com.wx.platform.callback.WXSwitchListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.AdvData;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.platform.utils.PermissionManager;
import com.wx.platform.utils.PermissionManager.PermissionCallback;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.SPutils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton, because the init flow keeps its state in instance fields: the saved
 * activity and listener, the privacy flags and the last server deal version.
 */
public class WXCommPlatform {

    private static WXCommPlatform instance = null;

    private WXCommPlatform() {
    }

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both saw null from each building an instance.
     */
    public static WXCommPlatform getInstance() {
        if (instance == null) {
            synchronized (WXCommPlatform.class) {
                if (instance == null) {
                    instance = new WXCommPlatform();
                }
            }
        }
        return instance;
    }

    /**
     * 用户是否同意隐私政策的标识
     * true表示用户已同意，跳过隐私弹窗直接初始化
     */
    private boolean userAgreed = false;

    /**
     * 设置用户是否已同意隐私政策
     */
    public void setUserAgreed(boolean agreed) {
        // Read only at the top of onCreate, so it must be set before that call. True sends
        // onCreate straight to the config fetch and the phone-permission check, with no privacy
        // dialog and no server version check.
        this.userAgreed = agreed;
    }

    // 保存Activity引用，用于重试初始化
    private Activity activity = null;
    // 保存初始化监听器引用，用于重试
    private WXInitListener initListener = null;
    // 隐私政策状态监听器
    private WXPrivacyStatusListener privacyListener = null;
    // 隐私政策回调是否已发送（防止重复发送）
    private boolean privacyCallbackSent = false;
    // 隐私协议版本号
    private int dealVersion = -1;

    /**
     * Core init logic.
     * Flow:
     *   1. Already agreed -> fetch API paths, then permission check and init
     *   2. permissions_dialog != 0 -> fetch API paths, check dealVersion, show privacy dialog if needed
     *   3. permissions_dialog == 0 -> permission check, then fetch API paths and init
     */
    public void onCreate(final Activity activity, final WXInitListener listener) {
        // SDK Control Center initialization
        WXControlCenter.getInstance().init();
        // Both control-center calls run before any branch, on every path, including each retry
        // started from the network-error dialog.
        WXControlCenter.getInstance().onCreate(activity);

        // 保存Activity和监听器引用（用于重试调用）
        this.activity = activity;
        // Kept in fields so showNetworkError can rerun onCreate with the same pair, and so
        // fetchUrlConfigFrom can report a config failure to this listener.
        this.initListener = listener;

        // Read once here and captured by the callbacks below, which may run much later, after
        // network replies and dialog clicks.
        WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();

        // Already agreed — fetch API paths first, then init
        if (userAgreed) {
            // The config is fetched before checkPhonePermission, so WXControlCenter.init runs only
            // after ApiPaths are filled. The privacy listener still gets true from initDirectly if
            // it has not heard yet.
            fetchUrlConfig(new Continuation() {
                @Override
                public void execute() {
                    checkPhonePermission(activity, listener);
                }
            });
            return;
        }

        // permissions_dialog == "0": skip the privacy dialog
        if ("0".equals(wxSetting.getString("permissions_dialog"))) {
            // Needs a successful setting load, "permissions" equal to "0", and kuaishou_appId and
            // baidu_appId each empty or "0". Only then is the phone permission skipped. The same
            // test appears again twice below.
            if (wxSetting.isSuccessful() && "0".equals(wxSetting.getString("permissions"))
                    && (TextUtils.isEmpty(wxSetting.getString("kuaishou_appId")) || "0".equals(wxSetting.getString("kuaishou_appId")))
                    && (TextUtils.isEmpty(wxSetting.getString("baidu_appId")) || "0".equals(wxSetting.getString("baidu_appId")))) {
                // Calls initAfterPrivacy rather than initDirectly because this branch has not
                // fetched the config yet.
                initAfterPrivacy(activity, listener);
            } else {
                // Otherwise the phone-state permission is asked for before init. On API 29
                // (Android 10) and up a denial still lets init go on; below that a denial ends
                // start-up with a failure and no retry dialog.
                PermissionManager.getInstance().request(activity, new PermissionCallback() {
                    @Override
                    public void onDenied() {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            initAfterPrivacy(activity, listener);
                        } else {
                            if (listener != null) {
                                listener.onInitFailure("权限授权失败");
                            }
                        }
                    }

                    @Override
                    public void onGranted() {
                        initAfterPrivacy(activity, listener);
                    }
                }, Manifest.permission.READ_PHONE_STATE);
            }
        } else {
            // First: fetch API config, then the privacy switch and deal version
            fetchUrlConfig(new Continuation() {
                @Override
                public void execute() {
                    SdkApi.getSwitchBool(new WXSwitchBoolListener() {
                        @Override
                        public void onSuccess(boolean switchOpen) {
                            // The switch value is saved before the version request, whatever that
                            // request returns.
                            SPutils.getUtils(activity).putBoolean("SP_WX_XIEYI_SWITCH", switchOpen);

                            SdkApi.getDealVersion(new WXDealVersionListener() {
                                @Override
                                public void onSuccess(int data) {
                                    // Kept for the dialogs, which write it to SP_WX_DEAL_VERSION
                                    // only when the user agrees.
                                    dealVersion = data;

                                    boolean first_deal_permission_dialog = SPutils.getUtils(activity).getBoolean("SP_WX_FIRST_DEAL_PERMISSION_DIALOG", false);
                                    // Both values are read before the first-run block writes. On a
                                    // first run deal_version is therefore still -1, so the update
                                    // dialog cannot be chosen.
                                    int deal_version = SPutils.getUtils(activity).getInt("SP_WX_DEAL_VERSION", -1);

                                    // 首次运行时记录隐私开关状态和协议版本号
                                    if (-1 == SPutils.getUtils(activity).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1)) {
                                        // Written only while absent, so the switch state seen on
                                        // the very first run decides the dialog test below, even
                                        // if the server switch changes later.
                                        SPutils.getUtils(activity).putInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", switchOpen ? 1 : 0);
                                        SPutils.getUtils(activity).putInt("SP_WX_DEAL_VERSION", data);
                                    }

                                    // The full dialog shows while it has never been accepted and
                                    // the first-run switch was on. Example: a first run with the
                                    // switch on stores status 1 with the flag still false, so the
                                    // dialog shows. A first run with the switch off stores 0 and
                                    // falls through to the version branch, which records the
                                    // version and flag and goes on with no dialog.
                                    if (!first_deal_permission_dialog && 1 == SPutils.getUtils(activity).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1)) {
                                        // 首次运行，显示隐私协议弹窗
                                        loadDealContent(activity, wxSetting, listener);
                                    } else {
                                        // 非首次运行，检查版本
                                        if ((deal_version != -1) && (data > deal_version)) {
                                            // 版本更新，重新弹窗
                                            showUpdateDealDialog(activity, wxSetting, listener);
                                        } else {
                                            // Reached when there is no newer version, e.g. stored
                                            // 4 and server 4, or nothing stored; stored 3 with
                                            // server 4 goes to the update dialog instead.
                                            // Recording the flag here means later runs never take
                                            // the first-dialog branch.
                                            SPutils.getUtils(activity).putInt("SP_WX_DEAL_VERSION", data);
                                            SPutils.getUtils(activity).putBoolean("SP_WX_FIRST_DEAL_PERMISSION_DIALOG", true);

                                            // 版本无更新，检查权限
                                            if (wxSetting.isSuccessful() && "0".equals(wxSetting.getString("permissions"))
                                                    && (TextUtils.isEmpty(wxSetting.getString("kuaishou_appId")) || "0".equals(wxSetting.getString("kuaishou_appId")))
                                                    && (TextUtils.isEmpty(wxSetting.getString("baidu_appId")) || "0".equals(wxSetting.getString("baidu_appId")))) {
                                                // 不需要权限检查，直接初始化
                                                initDirectly(activity, listener);
                                            } else {
                                                // 需要权限检查
                                                checkPhonePermission(activity, listener);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(String data) {
                                    // 获取隐私协议版本号失败
                                    showNetworkError(activity);
                                    // A failed version request shows the retry dialog and also
                                    // reports failure at once. Tapping OK reruns all of onCreate,
                                    // so the same listener may get a failure and later a success.
                                    if (listener != null) {
                                        listener.onInitFailure("当前网络连接失败");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(String data) {
                            // 网络请求失败
                            showNetworkError(activity);
                            // Same handling when the switch request fails; nothing has been saved
                            // yet, so a retry starts the flow from the beginning.
                            if (listener != null) {
                                listener.onInitFailure("当前网络连接失败");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 电话权限检测
     */
    private void checkPhonePermission(Activity activity, final WXInitListener listener) {
        // Holds the millisecond time of the last phone-permission request as a string; the default
        // "0" means no request yet.
        String permission_time = SPutils.getUtils(activity).getString("SP_WX_PERMISSION_TIME_PHONE", "0");
        long longTime = 0;
        try {
            // A value that fails to parse leaves longTime at 0, which counts as long ago, just
            // like the default.
            longTime = Long.parseLong(permission_time);
        } catch (Exception e) {
        }

        // 广告渠道直接调起权限，非广告渠道限制2天重新申请
        if ((!TextUtils.isEmpty(permission_time) && ((longTime + 2 * 24 * 60 * 60 * 1000) <= System.currentTimeMillis()))
                || WXControlCenter.getInstance().isAdChannel(WXControlCenter.getInstance().getWxSetting())) {

            // Reached once 2 days (172,800,000 ms) have passed since the stored time, or on an ad
            // channel whatever the time. Example: a stored 1,000,000 needs the clock to be at
            // least 173,800,000. An empty stored string never passes the time test, so only ad
            // channels get here then. Even here the dialog is skipped if the permission is already
            // held.
            if (!PermissionManager.getInstance().hasPermissions(activity, Manifest.permission.READ_PHONE_STATE)) {
                // The time is stamped before asking and again on denial, so the 2-day window
                // restarts from each request.
                SPutils.getUtils(activity).putString("SP_WX_PERMISSION_TIME_PHONE", "" + System.currentTimeMillis());
                PermissionManager.getInstance().request(activity, new PermissionCallback() {
                    @Override
                    public void onDenied() {
                        SPutils.getUtils(activity).putString("SP_WX_PERMISSION_TIME_PHONE", "" + System.currentTimeMillis());
                        // On denial, API 29 and up inits anyway. Below that an ad channel fails
                        // start-up, and any other channel inits without the permission.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            initDirectly(activity, listener);
                        } else if (WXControlCenter.getInstance().isAdChannel(WXControlCenter.getInstance().getWxSetting())) {
                            if (listener != null) {
                                listener.onInitFailure("权限授权失败");
                            }
                        } else {
                            initDirectly(activity, listener);
                        }
                    }

                    @Override
                    public void onGranted() {
                        initDirectly(activity, listener);
                    }
                }, Manifest.permission.READ_PHONE_STATE);
            } else {
                // Permission already held, so init goes on without asking or touching the stored
                // time.
                initDirectly(activity, listener);
            }
        } else {
            // Still inside the 2-day window on a non-ad channel: init goes on without asking.
            initDirectly(activity, listener);
        }
    }

    /**
     * Shows a loading view while the agreement texts load, then shows the first-run dialog whether
     * or not the load succeeded.
     */
    private void loadDealContent(final Activity activity, final WXSetting wxSetting, final WXInitListener listener) {
        final PAlertManager pAlertManager = new PAlertManager();
        pAlertManager.showLoadingView(activity, "");

        SdkApi.getDealContent(new WXDealContentListener() {
            @Override
            public void onSuccess(String firstDealContent, String secondaryDealContent) {
                pAlertManager.dissmissLoadingView();
                // The texts go into static PAlertManager fields; showDealDialog itself receives
                // only the deal_private and deal_user settings.
                PAlertManager.firstDealContent = firstDealContent;
                PAlertManager.secondaryDealContent = secondaryDealContent;
                showDealDialog(activity, wxSetting, listener);
            }

            @Override
            public void onFailure(String data) {
                pAlertManager.dissmissLoadingView();
                // On failure the dialog still shows, with whatever those static fields already
                // hold.
                showDealDialog(activity, wxSetting, listener);
            }
        });
    }

    private void showDealDialog(final Activity activity, final WXSetting wxSetting, final WXInitListener listener) {
        // Only reached from loadDealContent inside the fetchUrlConfig continuation, so the config
        // is already in place when either button is handled.
        PAlertManager.showDealAlertDialog(activity,
                wxSetting.getString("deal_private"),
                wxSetting.getString("deal_user"),
                new PAlertManager.OnWxAlertDialogClickListener() {
                    @Override
                    public void onClickRightBtn() {
                        // 确定按钮 - 触发隐私政策回调
                        if (privacyListener != null && !privacyCallbackSent) {
                            // The flag is set before the call and never cleared in this class.
                            // Across dialogs, init paths and retries, the privacy listener hears
                            // at most one answer.
                            privacyCallbackSent = true;
                            privacyListener.onPrivacyStatusCallback(true);
                        }
                        // Agreeing stores the agreed flag, this run's server version, the shown
                        // flag and a fresh permission time. The new time means a later
                        // checkPhonePermission within 2 days will not ask again.
                        SPutils.getUtils(activity).putBoolean("SP_WX_AGREED", true);
                        SPutils.getUtils(activity).putInt("SP_WX_DEAL_VERSION", dealVersion);
                        SPutils.getUtils(activity).putBoolean("SP_WX_FIRST_DEAL_PERMISSION_DIALOG", true);
                        SPutils.getUtils(activity).putString("SP_WX_PERMISSION_TIME_PHONE", "" + System.currentTimeMillis());

                        // Same no-permission test as in onCreate. Every branch ends in
                        // initDirectly, with no second config fetch.
                        if (wxSetting.isSuccessful() && "0".equals(wxSetting.getString("permissions"))
                                && (TextUtils.isEmpty(wxSetting.getString("kuaishou_appId")) || "0".equals(wxSetting.getString("kuaishou_appId")))
                                && (TextUtils.isEmpty(wxSetting.getString("baidu_appId")) || "0".equals(wxSetting.getString("baidu_appId")))) {
                            initDirectly(activity, listener);
                        } else {
                            PermissionManager.getInstance().request(activity, new PermissionCallback() {
                                @Override
                                public void onDenied() {
                                    // Same denial rules as in checkPhonePermission, but this
                                    // request ignores the 2-day window.
                                    SPutils.getUtils(activity).putString("SP_WX_PERMISSION_TIME_PHONE", "" + System.currentTimeMillis());
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                        initDirectly(activity, listener);
                                    } else if (WXControlCenter.getInstance().isAdChannel(WXControlCenter.getInstance().getWxSetting())) {
                                        if (listener != null) {
                                            listener.onInitFailure("权限授权失败");
                                        }
                                    } else {
                                        initDirectly(activity, listener);
                                    }
                                }

                                @Override
                                public void onGranted() {
                                    initDirectly(activity, listener);
                                }
                            }, Manifest.permission.READ_PHONE_STATE);
                        }
                    }

                    @Override
                    public void onClickLeftBtn() {
                        // 取消/不同意按钮 - 退出应用
                        if (privacyListener != null && !privacyCallbackSent) {
                            privacyCallbackSent = true;
                            privacyListener.onPrivacyStatusCallback(false);
                        }
                        // Declining finishes the activity and, unless force_close is "0", also
                        // kills the process. With "0" only the activity closes, and the init
                        // listener gets no callback on this path.
                        activity.finish();
                        if (wxSetting != null && !wxSetting.getString("force_close").equals("0")) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                });
    }

    /**
     * 显示隐私协议更新弹窗
     */
    private void showUpdateDealDialog(final Activity activity, final WXSetting wxSetting, final WXInitListener listener) {
        // Shown when the server version is newer than the stored one. Unlike the first-run dialog,
        // it loads no texts first.
        PAlertManager.showUpdateDealAlertDialog(activity,
                wxSetting.getString("deal_private"),
                wxSetting.getString("deal_user"),
                new PAlertManager.OnWxAlertDialogClickListener() {
                    @Override
                    public void onClickRightBtn() {
                        // 确定按钮 - 触发隐私政策回调
                        if (privacyListener != null && !privacyCallbackSent) {
                            privacyCallbackSent = true;
                            privacyListener.onPrivacyStatusCallback(true);
                        }
                        // Agreeing to a new version clears SP_WX_CHECK_SELF and SP_WX_ONEKEY_USERD
                        // and records agreement and version. It then goes through
                        // checkPhonePermission, so the 2-day window still applies; the permission
                        // time is not reset here.
                        SPutils.getUtils(activity).putBoolean("SP_WX_CHECK_SELF", false);
                        SPutils.getUtils(activity).putBoolean("SP_WX_ONEKEY_USERD", false);
                        SPutils.getUtils(activity).putBoolean("SP_WX_AGREED", true);
                        SPutils.getUtils(activity).putInt("SP_WX_DEAL_VERSION", dealVersion);
                        checkPhonePermission(activity, listener);
                    }

                    @Override
                    public void onClickLeftBtn() {
                        // 取消/不同意按钮 - 退出应用
                        if (privacyListener != null && !privacyCallbackSent) {
                            privacyCallbackSent = true;
                            privacyListener.onPrivacyStatusCallback(false);
                        }
                        activity.finish();
                        if (wxSetting != null && !wxSetting.getString("force_close").equals("0")) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                });
    }

    /**
     * Init after privacy agreed — fetch API paths and init
     */
    private void initAfterPrivacy(Activity activity, final WXInitListener listener) {
        // 触发隐私政策回调
        if (privacyListener != null && !privacyCallbackSent) {
            // Only the permissions_dialog "0" path calls this method, so a true sent here means
            // the dialog was skipped by settings, not answered by the user.
            privacyCallbackSent = true;
            privacyListener.onPrivacyStatusCallback(true);
        }
        // onLaunchApp runs before the fetch, so it happens even if the fetch later fails. Only
        // init waits for the config.
        WXControlCenter.getInstance().onLaunchApp(activity);
        fetchUrlConfig(new Continuation() {
            @Override
            public void execute() {
                WXControlCenter.getInstance().init(activity, listener);
            }
        });
    }

    /**
     * Init directly without API fetch
     */
    private void initDirectly(Activity activity, WXInitListener listener) {
        // 触发隐私政策回调
        if (privacyListener != null && !privacyCallbackSent) {
            // Sends true if nothing was sent yet, including when the agreement came from an
            // earlier session through userAgreed.
            privacyCallbackSent = true;
            privacyListener.onPrivacyStatusCallback(true);
        }
        WXControlCenter.getInstance().onLaunchApp(activity);
        // Callers reach this only after fetchUrlConfig has succeeded in the same flow, so ApiPaths
        // are already set.
        WXControlCenter.getInstance().init(activity, listener);
    }

    /**
     * 设置隐私政策状态监听器
     */
    public void setPrivacyStatusListener(WXPrivacyStatusListener listener) {
        // Must be set before onCreate reaches a decision. Because of the one-shot flag, a listener
        // set afterwards misses an answer already sent.
        this.privacyListener = listener;
    }

    /**
     * 登陆页面的必要初始化
     *
     * @param activity 入口activity
     */
    public void onLaunchCreate(Activity activity) {
        // Does not set the activity or listener fields, so on its own it does not prepare
        // fetchUrlConfig.
        WXControlCenter.getInstance().init();
        WXControlCenter.getInstance().onLaunchCreate(activity);
    }

    public void onLauncher(final Activity activity, final WXInitListener listener) {
        // 保存Activity引用
        this.activity = activity;
        // A config failure is reported to this caller; its retry runs the whole init for it.
        this.initListener = listener;

        // Unlike onCreate, this path has no privacy step and never calls WXControlCenter.init.
        WXControlCenter.getInstance().onLauncher(activity);

        PermissionManager.getInstance().request(activity, new PermissionCallback() {
            @Override
            public void onDenied() {
                // A denial fails start-up on every Android version here, unlike the onCreate paths
                // that carry on from API 29.
                if (listener != null) {
                    listener.onInitFailure("权限授权失败");
                }
            }

            @Override
            public void onGranted() {
                fetchUrlConfig(new Continuation() {
                    @Override
                    public void execute() {
                        if (listener != null) {
                            // Success is reported straight to the caller once the config is
                            // stored.
                            listener.onInitSuccess();
                        }
                    }
                });
            }
        }, Manifest.permission.READ_PHONE_STATE);
    }

    public void login(Activity activity, WXLoginListener listener) {
        WXControlCenter.getInstance().login(activity, listener);
    }

    public void pay(Activity activity, WXPayInfo payInfo, WXPayListener listener) {
        WXControlCenter.getInstance().pay(activity, payInfo, listener);
    }

    @Deprecated
    public void switchAccount(Activity activity, WXSwitchListener listener) {
        WXControlCenter.getInstance().switchAccount(activity, listener);
    }

    public void submitRoleData(Activity activity, SubmitData submitData) {
        WXControlCenter.getInstance().submitRoleData(activity, submitData);
    }

    public void logout(Activity activity, WXLogoutListener listener) {
        WXControlCenter.getInstance().logout(activity, listener);
    }

    public void exit(Activity activity, WXExitListener listener) {
        WXControlCenter.getInstance().exit(activity, listener);
    }

    /**
     * 分享
     *
     * @param activity
     * @param type        分享类型
     * @param channel     分享到渠道
     * @param title       分享标题
     * @param description 分享描述
     * @param url         跳转url
     */
    public void share(Activity activity, String type, String channel, String title, String description, String url, WXShareListener listener) {
        WXControlCenter.getInstance().share(activity, type, channel, title, description, url, listener);
    }

    /**
     * 添加账号监听器
     *
     * @param listener
     */
    public void addAccountListener(WXAccountListener listener) {
        WXControlCenter.getInstance().addAccountListener(listener);
    }

    public void bind(Activity activity, WXBindCallListener listener) {
        WXControlCenter.getInstance().bind(activity, listener);
    }

    /**
     * 查询绑定状态
     */
    public void queryBindingStatus(WXQueryBindingStatusListener listener) {
        WXControlCenter.getInstance().queryBindingStatus(listener);
    }

    /**
     * 实名认证
     */
    public void authenticate(WXAuthenticateCallListener listener) {
        WXControlCenter.getInstance().authenticate(listener);
    }

    /**
     * 上报数据
     *
     * @param activity
     */
    public void postAdv(Activity activity, AdvData advData) {
        WXControlCenter.getInstance().postAdv(activity, advData);
    }

    public void onStart(Activity activity) {
        WXControlCenter.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity) {
        WXControlCenter.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        WXControlCenter.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        WXControlCenter.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
        WXControlCenter.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        WXControlCenter.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        WXControlCenter.getInstance().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        WXControlCenter.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        // Forwarded to both the control center and PermissionManager, because the permission
        // requests in this class hand their callbacks to PermissionManager.
        PermissionManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        WXControlCenter.getInstance().onConfigurationChanged(activity, newConfig);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        WXControlCenter.getInstance().onSaveInstanceState(activity, outState);
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        WXControlCenter.getInstance().onRestoreInstanceState(activity, savedInstanceState);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The host must forward this so the PermissionManager requests made above can deliver
        // onGranted or onDenied.
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        WXControlCenter.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    private void showNetworkError(final Activity activity) {
        PAlertManager.showMessageOK(activity, "网络连接失败,请检查网络!", new PAlertManager.onClickListener() {
            @Override
            public void onClick() {
                // OK reruns onCreate with the saved pair, which repeats control-center init and
                // the whole privacy and config flow. Nothing happens if no listener was ever
                // saved.
                if (initListener != null && WXCommPlatform.this.activity != null) {
                    onCreate(WXCommPlatform.this.activity, initListener);
                }
            }
        });
    }

    /**
     * A step that runs once the config is stored. Each fetch attempt calls it at most once, and
     * only on success.
     */
    private interface Continuation {
        void execute();
    }

    private void fetchUrlConfig(Continuation continuation) {
        // Starts from the main source, or from the ini's config_url. A failure at the main source
        // falls back once to the backup.
        String base = WXControlCenter.getInstance().getWxSetting().getString("config_url");
        // Starts from config_url when set, otherwise from the main source. Only a failure at the
        // main source falls back, once, to the backup; a custom config_url gets no fallback.
        fetchUrlConfigFrom(continuation, TextUtils.isEmpty(base) ? "https://config-main.example/" : base);
    }

    /**
     * Fetch API paths from the given CDN base URL.
     * On failure, tries the next source downward; if all sources exhausted, show error.
     * @param continuation  callback after success
     * @param baseUrl       CDN source to try
     */
    private void fetchUrlConfigFrom(final Continuation continuation, final String baseUrl) {
        final String aid = WXControlCenter.getInstance().getWxSetting().getString("play800_aid");
        // The file name is the play800_aid value plus ".txt" after the base, e.g. aid 1234 gives
        // base + "1234.txt".
        final String url = baseUrl + aid + ".txt";
        // An empty aid fails at once, with no request and no retry dialog.
        if (!TextUtils.isEmpty(aid)) {
            // Uses the activity field, not a parameter, so it runs against the activity saved by
            // the latest onCreate or onLauncher.
            SdkApi.fetchConfig(activity, url, new ConfigFetchCallback() {
                @Override
                public void onSuccess(String body) {
                    try {
                        JSONObject config = new JSONObject(body);
                        // url_address must hold platform_url, rg_url, data_url and fcm_url. If any
                        // is missing, a JSONException is thrown and handled like a network
                        // failure.
                        JSONObject urlAddress = config.getJSONObject("url_address");
                        String generalUrl = urlAddress.getString("platform_url");
                        String rgUrl = urlAddress.getString("rg_url");
                        String dataUrl = urlAddress.getString("data_url");
                        String platformUrl = urlAddress.getString("platform_url");
                        String fcmUrl = urlAddress.getString("fcm_url");

                        // primaryPath and secondaryPath both take platform_url; tertiaryPath takes
                        // data_url and quaternaryPath takes rg_url.
                        ApiPaths.primaryPath = generalUrl;
                        ApiPaths.secondaryPath = platformUrl;
                        ApiPaths.tertiaryPath = dataUrl;
                        ApiPaths.quaternaryPath = rgUrl;

                        // The same values also go to SpTools under their key names, with
                        // general_url holding the platform_url value. fcm_url is kept only here,
                        // not in ApiPaths.
                        Map<String, String> map = new HashMap<>();
                        map.put("platform_url", platformUrl);
                        map.put("general_url", generalUrl);
                        map.put("rg_url", rgUrl);
                        map.put("data_url", dataUrl);
                        map.put("fcm_url", fcmUrl);
                        SpTools.getInstance().putAll(map);

                        // Runs only after both stores are written, so anything started from the
                        // continuation sees the new paths.
                        continuation.execute();
                    } catch (JSONException error) {
                        error.printStackTrace();
                        showNetworkError(activity);
                        if (initListener != null) {
                            initListener.onInitFailure("当前网络连接失败");
                        }
                    }
                }

                @Override
                public void onFailure() {
                    // On failure: try next CDN source downward, or show error if all exhausted
                    if (baseUrl.equals("https://config-main.example/")) {
                        // The comparison is by exact string, so a config_url equal to the main
                        // source also falls back. A failure at the backup lands in the else
                        // branch, so there is no loop.
                        fetchUrlConfigFrom(continuation, "https://config-backup.example/");
                    } else {
                        showNetworkError(activity);
                        if (initListener != null) {
                            // Reported even though the dialog offers a retry, so the listener may
                            // later also see the result of the rerun.
                            initListener.onInitFailure("当前网络连接失败");
                        }
                    }
                }
            });
        } else {
            if (initListener != null) {
                initListener.onInitFailure("WXApplication config error");
            }
        }
    }
}
