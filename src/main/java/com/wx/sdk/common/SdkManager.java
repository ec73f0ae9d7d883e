/*
 * Central singleton for the SDK: initSDK stores the host Activity and InitInfo, reads saved base
 * URLs and fires independent requests for an update check, login switches, one-key config, notice
 * and buoy data, help contacts, server-side accounts and the channel login switch. login() then
 * either hands control to the channel through onChannelLogin or loads switches and picks a local
 * path: the one-key screen, the account switcher or an automatic welcome login. Static fields hold
 * the activity, current user, URLs, switch flags and listeners, and every flow and callback reads
 * them. Lifecycle hooks show and hide floating windows, pause and resume minor protection, and
 * schedule online-status reports. initSDK must run first, because most methods return quietly
 * while no activity is stored.
 */
package com.wx.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.wx.platform.callback.WXOnekeyCallback;
import com.wx.platform.channel.WXAntiadditionHelper;
import com.wx.sdk.WXSDK;
import com.wx.sdk.activity.WebViewActivity;
import com.wx.sdk.callback.FloastCallBack;
import com.wx.sdk.callback.PAuthenticationCallListener;
import com.wx.sdk.callback.PBindCallListener;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.callback.PCaptchaResultListener;
import com.wx.sdk.callback.PCreateUserListener;
import com.wx.sdk.callback.PExitListener;
import com.wx.sdk.callback.PInitListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.callback.PLogoutListener;
import com.wx.sdk.callback.PPayListener;
import com.wx.sdk.callback.PQueryBindingPhoneStatusListener;
import com.wx.sdk.callback.PScreenShotUIListener;
import com.wx.sdk.custom.AccountPopupWindow;
import com.wx.sdk.custom.NoticeWindow;
import com.wx.sdk.exception.SdkException;
import com.wx.sdk.http.ApiRequests;
import com.wx.sdk.ui.BindRebatePage;
import com.wx.sdk.ui.CaptchaDialog;
import com.wx.sdk.ui.CertificationDialog;
import com.wx.sdk.ui.HelpUI;
import com.wx.sdk.ui.BuoyCenterPage;
import com.wx.sdk.ui.LoginUI;
import com.wx.sdk.ui.RegisterPage;
import com.wx.sdk.ui.BindPage;
import com.wx.sdk.ui.PayDialog;
import com.wx.sdk.ui.PayPage;
import com.wx.sdk.ui.PhoneRegisterPage;
import com.wx.sdk.ui.ResetPasswordDialog;
import com.wx.sdk.ui.ResetPasswordPage;
import com.wx.sdk.ui.ScreenshotDialog;
import com.wx.sdk.ui.SwitchAccountDialog;
import com.wx.sdk.ui.TouristAccountDialog;
import com.wx.sdk.ui.TouristTipDialog;
import com.wx.sdk.ui.UpdateDialog;
import com.wx.sdk.ui.WelcomeDialog;
import com.wx.sdk.model.AgreementContentBean;
import com.wx.sdk.model.BindingPhoneStatusBean;
import com.wx.sdk.model.CreateUser;
import com.wx.sdk.model.DialogNoticeData;
import com.wx.sdk.model.DownLoadAPK;
import com.wx.sdk.model.GetInfant;
import com.wx.sdk.model.HelpInfo;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.Infant;
import com.wx.sdk.model.InitInfo;
import com.wx.sdk.model.LoginSwitch;
import com.wx.sdk.model.NoPBean;
import com.wx.sdk.model.OneKeyConfigBean;
import com.wx.sdk.model.PayInfo;
import com.wx.sdk.model.PayTypeBean;
import com.wx.sdk.model.PayTypeModel;
import com.wx.sdk.model.RoleData;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.Status;
import com.wx.sdk.model.SwitchBoolBean;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.plugin.WXOneKeyPlugin;
import com.wx.sdk.utils.DeviceUtils;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.PPermission;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.SPutils;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sdk管理类
 */

public class SdkManager {

    /**
     * Set to true just before a certification started by a login path, and to false before one
     * started by a failed pay order.
     */
    public static boolean idCardLogin = false;

    /**
     * Created lazily by getInstance and cleared by onDestroy, so the next getInstance builds a
     * fresh object while the other static fields keep their values.
     */
    private static SdkManager instance = null;

    /**
     * Host Activity saved by initSDK and cleared by onDestroy. Most public methods do nothing
     * while it is null.
     */
    private static Activity activity; //保存的 Activity

    /**
     * Base URLs are read from SharedPreferences in initSDK with an empty default. They start as
     * empty strings rather than null.
     */
    private static String loginUrl = "";
    private static String payUrl = "";
    private static String fcmUrl = "";
    private static String extraUrl = "";
    private static String tempString = "";

    /**
     * Passed to initSDK. isOneKeyChannel reads its channel id during init, so a null InitInfo
     * fails there.
     */
    private static InitInfo initInfo;

    /**
     * The currently logged-in user. Null means logged out. Pay, float tools, certification, bind
     * checks and status reports all require it. logout and onDestroy clear it, and setUserInfo
     * replaces it.
     */
    private static UserInfo userInfo;

    // 是否允许进入默认用户
    private static boolean defaultAccountLoginEnabled = true;
    /**
     * Server switches from getSwitchBool. Both stay true until a switch response says otherwise.
     */
    private static boolean accountLoginEnabled = true;
    private static boolean userRegEnabled = true;
    /**
     * True makes login() delegate to the channel. loadLoginSwitch sets it from the server status.
     */
    private static boolean loginSwitchEnabled = true;
    public static String firstPayTitle = "";
    /**
     * Written by createChannelUser from the server response before the create-user listener is
     * called.
     */
    public static String channelUid = "";

    /**
     * Listeners are static and shared by every instance. onDestroy clears the init, login and
     * logout listeners, while the pay, create-user and exit listeners stay.
     */
    private static PInitListener initListener;
    private static PLoginListener loginListener;
    private static PLogoutListener logoutListener;
    private static PPayListener payListener;
    private static PCreateUserListener createUserListener;
    private static PExitListener exitListener;
    public boolean isReady = false;
    /**
     * Millisecond time of the last pay() or openWebPage call. onPause skips the offline report
     * within 15000 ms of it, so leaving the game for a payment or web page is not reported.
     */
    private long lastPayTime = 0;

    /**
     * True once a non-null switch response has been applied. ensureSwitchesLoaded then goes
     * straight to decideLoginFlow.
     */
    private boolean switchesLoaded = false;
    private boolean floatShown = false;
    /**
     * Created on the first deferred report. Its Handler binds to the looper of the thread that
     * first runs reportLoginIfNeeded.
     */
    private Handler reportHandler;
    /**
     * Last value given to loginAccount(UserEntity, boolean) or setAutoLogin.
     */
    private boolean autoLogin;
    /**
     * Set by onPause after an offline report and consumed by the next onResume, which schedules
     * the delayed status report.
     */
    private boolean needsLoginReport;
    /**
     * One-key login settings from getQuickConf. A null value makes initOneKeyPlugin pass empty
     * appid and partner code.
     */
    private OneKeyConfigBean oneKeyConfig = null;
    /**
     * Set once the lazy switch request in ensureSwitchesLoaded starts. It is never cleared, so
     * later calls skip the request even if it failed.
     */
    private boolean switchRequesting = false;
    /**
     * Throttle for checkCaptcha. It is false for 1200 ms after a dialog opens, and calls made
     * during that window are dropped.
     */
    private boolean captchaReady = true;
    /**
     * Set by logout. The next decideLoginFlow shows the account switcher instead of an automatic
     * login and then clears it.
     */
    private boolean logoutFlag = false;
    /**
     * While true, onResume neither shows the float tool nor resumes minor protection.
     */
    public boolean floatToolSuppressed = false;

    /**
     * Game role set by the host through setRoleData. The buoy centre opens its link only while
     * this and a user are both set.
     */
    private RoleData roleData = null;
    /**
     * When true, initSDK skips fetching server accounts and decideLoginFlow always opens the
     * one-key screen.
     */
    public boolean cloudGaming = false;
    /**
     * Bound to the main looper, so the delayed window display runs on the UI thread whatever
     * thread posts it.
     */
    private final Handler floatToolHandler = new Handler(Looper.getMainLooper());
    public boolean continueInfant = false;

    /**
     * False by default, which makes checkCaptcha report success at once without showing a dialog.
     */
    public boolean captchaEnabled = false;

    private SdkManager() {
    }

    /**
     * Double-checked creation locked on WXSDK.class, so concurrent first calls produce one
     * instance.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (WXSDK.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * The setters write static fields, so the listener is shared by every SdkManager object,
     * including one created after onDestroy.
     */
    public void setInitListener(PInitListener initListener) {
        this.initListener = initListener;
    }

    public void setLoginListener(PLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLogoutListener(PLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public static PPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(PPayListener listener) {
        this.payListener = listener;
    }

    public static PCreateUserListener getCreateUserListener() {
        return createUserListener;
    }

    public void setCreateUserListener(PCreateUserListener listener) {
        this.createUserListener = listener;
    }

    public static PInitListener getInitListener() {
        return initListener;
    }

    public static PLoginListener getLoginListener() {
        return loginListener;
    }

    public static PLogoutListener getLogoutListener() {
        return logoutListener;
    }

    /**
     * Stores the activity and info first, because the requests below and their callbacks read them
     * through getActivity and getInitInfo. It opens the local account store and reads the saved
     * URLs, then starts each request without waiting for the others. The init listener is told
     * success or failure only by the update check.
     */
    public void initSDK(Activity mainActivity, InitInfo info) {
        LogUtils.e("Point", "initSDK");
        activity = mainActivity;
        initInfo = info;
        UserDbManager.getInstance().initDb();
        loginUrl = SPutils.getUtils(activity).getString("platform_url", "");
        payUrl = SPutils.getUtils(mainActivity).getString("rg_url", "");
        fcmUrl = SPutils.getUtils(mainActivity).getString("fcm_url", "");

        String version = PTools.getVersionCode(mainActivity);
        WXAntiadditionHelper.getInstance().init(mainActivity);
        // Update check against the installed version code. Failure and error both report
        // onInitFailure. A null result reports nothing.
        ApiRequests.getCpaDown(version, new PCallBack<DownLoadAPK>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(DownLoadAPK data) {
                handleApkInfo(data);
            }

            @Override
            public void onFailure(HttpStatus status) {
                super.onFailure(status);
                if (initListener != null) {
                    initListener.onInitFailure("初始化失败");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                if (initListener != null) {
                    initListener.onInitFailure("初始化失败");
                }
            }

            // Status 1 opens the update dialog and skips onInitSuccess, so init completes only
            // when no update is offered. is_force is parsed as an int, and 1 makes the update
            // mandatory. A non-numeric value throws NumberFormatException here.
            public void handleApkInfo(DownLoadAPK myBeanResult) {
                if (myBeanResult != null) {
                    if (myBeanResult.status == 1) {
                        showUpdateDialog(myBeanResult.download_url, Integer.parseInt(myBeanResult.is_force) == 1, myBeanResult.version_name);
                    } else {
                        LogUtils.e("Point", "isInit...");
                        if (initListener != null) {
                            initListener.onInitSuccess("初始化成功");
                        }
                    }
                }
            }
        });

        // One-key channels load switches and the plugin config at init. Other channels fetch
        // switches lazily in ensureSwitchesLoaded on their first local login.
        if (isOneKeyChannel()) {
            loadSwitches();
            loadOneKeyConfig();
        }
        loadDialogAndStatus();
        fetchServiceInfo(mainActivity);
        // With no local accounts, accounts are pulled from the server so decideLoginFlow can offer
        // them. The request is asynchronous, so a login made before it returns still sees an empty
        // list.
        if (!cloudGaming) {
            List<UserInfo> listData =
                    UserDbManager.getInstance().getAccounts();
            if (listData == null || (listData != null && listData.size() <= 0)) {
                loadPhoneUsers();
            }
        }
        loadLoginSwitch();
    }

    /**
     * True for an empty or null channel id and for channel id "116". Any other id, such as "12",
     * returns false.
     */
    private boolean isOneKeyChannel() {
        return TextUtils.isEmpty(initInfo.getChannelId()) || "116".equals(initInfo.getChannelId());
    }

    /**
     * With the channel switch on, the channel listener handles login and any pending online report
     * is cancelled. Otherwise switches are resolved and decideLoginFlow picks the SDK's own
     * screen. Nothing happens before initSDK.
     */
    public void login() {
        LogUtils.e("Point", "login");
        if (activity != null) {
            if (loginSwitchEnabled) {
                if (getLoginListener() != null) {
                    getLoginListener().onChannelLogin();
                }
                cancelReportLogin();
            } else {
                ensureSwitchesLoaded();
            }
        }
    }

    /**
     * Needs an activity and a logged-in user. Otherwise it returns without calling the pay
     * listener. The order request decides the path: a no_payment id means the order needs no
     * payment screen, and anything else leads to a PayPage listing the pay types.
     */
    public void pay(final PayInfo payInfo) {
        LogUtils.e("Point", "pay");
        if (activity != null) {
            if (userInfo != null) {
                lastPayTime = System.currentTimeMillis();
                //支付
                ApiRequests.getPayOrder(payInfo, new PCallBack<PayTypeModel>() {
                    @Override
                    public void onSuccess(PayTypeModel data) {
                        handlePayType(data);
                    }

                    public void handlePayType(PayTypeModel model) {
                        // A non-empty no_payment value is looked up through queryInfo. Only a
                        // failed or errored lookup reports failure.
                        if (model != null && !TextUtils.isEmpty(model.no_payment)) {
                            ApiRequests.queryInfo(model.no_payment, new PCallBack<NoPBean>() {
                                @Override
                                public void onSuccess(NoPBean data) {
                                    handleNoPayment(data);
                                }

                                @Override
                                public void onFailure(HttpStatus status) {
                                    super.onFailure(status);
                                    PPayListener payListener = getPayListener();
                                    if (payListener != null) {
                                        payListener.onPayFailure("支付失败", payInfo.getOrder());
                                    }
                                }

                                @Override
                                public void onError(Request request, Exception e) {
                                    super.onError(request, e);
                                    PPayListener payListener = getPayListener();
                                    if (payListener != null) {
                                        payListener.onPayFailure("支付失败", payInfo.getOrder());
                                    }
                                }

                                // A successful lookup reports success even when the response is
                                // null. The server message is shown as a toast only when present.
                                public void handleNoPayment(NoPBean model) {
                                    if (model != null && !TextUtils.isEmpty(model.getMsg())) {
                                        PTools.showToast(activity, model.getMsg());
                                    }
                                    PPayListener payListener = getPayListener();
                                    if (payListener != null) {
                                        payListener.onPaySuccess("支付成功", payInfo.getOrder());
                                    }
                                }
                            });
                        } else {
                            // Fetches the preferred pay type. Failure or error still opens PayPage
                            // with the unsorted order model.
                            ApiRequests.getGpt(payInfo, new PCallBack<PayTypeBean>() {
                                @Override
                                public void onSuccess(PayTypeBean data) {
                                    handlePayTypeBean(data);
                                }

                                @Override
                                public void onFailure(HttpStatus status) {
                                    PayPage payPage = new PayPage(payInfo, model);
                                    payPage.showDialog();
                                }

                                @Override
                                public void onError(Request request, Exception e) {
                                    PayPage payPage = new PayPage(payInfo, model);
                                    payPage.showDialog();
                                }

                                // Moves the preferred pay type to the front, keeping the relative
                                // order inside each group. With types [A,B,C,B] and firstChoice B,
                                // the list becomes [B,B,A,C]. Any exception is swallowed and
                                // leaves the original list, and a null model still reaches
                                // PayPage.
                                public void handlePayTypeBean(PayTypeBean payTypeBean) {
                                    if (payTypeBean != null) {
                                        if (model != null) {
                                            model.firstChoice = payTypeBean.getFirstChoice();
                                            if (!TextUtils.isEmpty(model.firstChoice)) {
                                                try {
                                                    if (model.pay_detail != null && model.pay_detail.size() > 0) {
                                                        List<PayTypeModel.PayDetail> firstPds = new ArrayList<>();
                                                        for (PayTypeModel.PayDetail payDetail : model.pay_detail) {
                                                            if (model.firstChoice.equals(payDetail.pay_type)) {
                                                                firstPds.add(payDetail);
                                                            }
                                                        }
                                                        for (PayTypeModel.PayDetail payDetail : model.pay_detail) {
                                                            if (!model.firstChoice.equals(payDetail.pay_type)) {
                                                                firstPds.add(payDetail);
                                                            }
                                                        }
                                                        if (firstPds.size() > 0) {
                                                            model.pay_detail = firstPds;
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    }
                                    PayPage payPage = new PayPage(payInfo, model);
                                    payPage.showDialog();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(HttpStatus status) {
                        super.onFailure(status);
                        PPayListener payListener = getPayListener();
                        if (payListener != null) {
                            payListener.onPayFailure("支付失败", payInfo.getOrder());
                        }

                        // A failed order whose status data carries an idcard value opens real-name
                        // verification for the current user after the failure callback.
                        // idCardLogin is cleared first, so the certification is not treated as
                        // part of a login.
                        if (status != null && status.getData() != null && !TextUtils.isEmpty(status.getData().getIdcard())) {
                            SdkManager.idCardLogin = false;
                            // Uses the current user's uid and idcard. Both certification outcomes
                            // are ignored here.
                            certification(userInfo.getUid(), userInfo.getIdcard(), new PAuthenticationCallListener() {
                                @Override
                                public void onAuthenticationSucceed(String msg) {
                                }

                                @Override
                                public void onAuthenticationCancel() {
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Reports status 0 and closes the float tool before clearing userInfo, because both steps do
     * nothing once the user is null. logoutFlag makes the next local login show the account
     * switcher instead of logging in again automatically.
     */
    public void logout() {
        LogUtils.e("Point", "logout");
        if (activity != null) {
            reportLoginStatus(0);
            cancelReportLogin();
            InfantProtector.getInstance().pause();
            InfantProtector.getInstance().stop();
            closeFloatTool();
            userInfo = null;
            logoutFlag = true;
        }
    }

    /**
     * Does nothing before login or before initSDK.
     */
    public void showFloatTool() {
        LogUtils.e("Point", "showFloatTool");
        if (activity != null && userInfo != null) {
            // The notice and buoy windows are shown after a 1000 ms delay. closeFloatTool cancels
            // this post, so a pause within that second shows nothing until the next resume.
            floatToolHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NoticeWindow.getInstance().display();
                    BuoyManager.getInstance().show();
                }
            }, 1000);
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post on floatToolHandler, including a
     * display still waiting for its delay. Like showFloatTool it acts only while a user is set, so
     * callers must close it before clearing userInfo.
     */
    public void closeFloatTool() {
        LogUtils.e("Point", "closeFloatTool");
        if (activity != null && userInfo != null) {
            floatToolHandler.removeCallbacksAndMessages(null);
            NoticeWindow.getInstance().hide();
            BuoyManager.getInstance().hide();
        }
    }

    /**
     * The phone number is handed to BindRebatePage as given. Callers in this class pass "" or
     * "oneKeyBinding".
     */
    public void bindMobile(String phoneNumber, PBindCallListener listener) {
        LogUtils.e("Point", "bindingMobile");
        if (activity != null && userInfo != null) {
            BindRebatePage bindPhoneDialog = new BindRebatePage(userInfo, phoneNumber);
            bindPhoneDialog.setBindListener(listener);
            bindPhoneDialog.showDialog();
        }
    }

    /**
     * Without a logged-in user it fails at once with "未登录" and sends no request. A null response
     * body is also reported as a failure.
     */
    public void queryBindingPhoneStatus(final PQueryBindingPhoneStatusListener listener) {
        if (userInfo == null) {
            if (listener != null) {
                listener.onFailure("未登录");
            }
            return;
        }
        ApiRequests.isUidBound(userInfo.getUid(), new PCallBack<BindingPhoneStatusBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(HttpStatus status) {
                if (listener != null) {
                    listener.onFailure("查询失败");
                }
            }

            @Override
            public void onSuccess(BindingPhoneStatusBean data) {
                handleBindingStatus(data);
            }

            public void handleBindingStatus(BindingPhoneStatusBean model) {
                if (listener != null) {
                    if (model != null) {
                        listener.onSucceed(model.isS());
                    } else {
                        listener.onFailure("查询失败");
                    }
                }
            }
        });
    }

    /**
     * Loads the agreement text first, then opens the certification dialog whether that request
     * succeeds, returns null, fails or errors. An empty text leaves the dialog's own message. It
     * does nothing, and never calls the listener, without an activity and a current user.
     */
    public void certification(final String uid, final String idcard, final PAuthenticationCallListener listener) {
        LogUtils.e("Point", "certification");
        if (activity != null && userInfo != null) {
            ApiRequests.getAgreementContent(new PCallBack<AgreementContentBean>() {
                @Override
                public void onSuccess(AgreementContentBean data) {
                    handleAgreement(data);
                }

                public void handleAgreement(AgreementContentBean model) {
                    if (model != null) {
                        doCertification(uid, idcard, model.getInfantContent(), listener);
                    } else {
                        doCertification(uid, idcard, "", listener);
                    }
                }

                @Override
                public void onFailure(HttpStatus status) {
                    doCertification(uid, idcard, "", listener);
                }

                @Override
                public void onError(Request request, Exception e) {
                    doCertification(uid, idcard, "", listener);
                }
            });
        }
    }

    /**
     * An empty uid or idcard falls back to the current user's value. The user check is repeated
     * because the user may log out while the agreement request is in flight.
     */
    private void doCertification(String uid, String idcard, String content, PAuthenticationCallListener listener) {
        LogUtils.e("Point", "doCertification...");
        if (activity != null && userInfo != null) {
            CertificationDialog certificationDialog = new CertificationDialog(TextUtils.isEmpty(uid) ? userInfo.getUid() : uid, TextUtils.isEmpty(idcard) ? userInfo.getIdcard() : idcard);
            if (!TextUtils.isEmpty(content)) {
                certificationDialog.setMessage(content);
            }
            certificationDialog.setAuthListener(listener);
            certificationDialog.showDialog();
        }
    }

    /**
     * Runs the same steps as certification: the agreement text is fetched, and every outcome opens
     * the dialog through doCertification.
     */
    public void certificationForTimer(final String uid, final String idcard, final PAuthenticationCallListener listener) {
        LogUtils.e("Point", "certificationForTimer");
        if (activity != null && userInfo != null) {
            ApiRequests.getAgreementContent(new PCallBack<AgreementContentBean>() {
                @Override
                public void onSuccess(AgreementContentBean data) {
                    handleAgreement(data);
                }

                public void handleAgreement(AgreementContentBean model) {
                    if (model != null) {
                        doCertification(uid, idcard, model.getInfantContent(), listener);
                    } else {
                        doCertification(uid, idcard, "", listener);
                    }
                }

                @Override
                public void onFailure(HttpStatus status) {
                    doCertification(uid, idcard, "", listener);
                }

                @Override
                public void onError(Request request, Exception e) {
                    doCertification(uid, idcard, "", listener);
                }
            });
        }
    }

    /**
     * When captcha is off, the listener receives success with an empty token synchronously. When
     * on, the no-argument Handler needs a thread with a Looper, and a second call within 1200 ms
     * of the first is ignored without calling its listener.
     */
    public void checkCaptcha(final PCaptchaResultListener listener) {
        if (!captchaEnabled) {
            if (listener != null) {
                listener.onResultCallback(true, "");
            }
            return;
        }
        if (captchaReady) {
            captchaReady = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    captchaReady = true;
                }
            }, 1200);
            CaptchaDialog captchaDialog = new CaptchaDialog();
            captchaDialog.setResultListener(listener);
            captchaDialog.showDialog();
        }
    }

    /**
     * Sends status 0 and then pauses and resumes minor protection. It needs both an activity and a
     * user.
     */
    public void exit() {
        LogUtils.e("Point", "exit");
        if (activity != null && userInfo != null) {
            reportLoginStatus(0);
            InfantProtector.getInstance().pause();
            InfantProtector.getInstance().resume();
        }
    }

    public void showUpdateDialog(String downloadUrl, boolean forceUpdate, String version) {
        UpdateDialog updateDialog = new UpdateDialog(downloadUrl, forceUpdate, version);
        updateDialog.showDialog();
    }

    /**
     * The host must forward its Activity permission results here so PPermission can finish its
     * pending requests.
     */
    public void forwardPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.e("Point", "onRequestPermissionsResult");
        PPermission.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * The host must forward onActivityResult here for PPermission in the same way.
     */
    public void forwardActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.e("Point", "onActivityResult");
        PPermission.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The deferred report is scheduled before the user check, and reportLoginIfNeeded guards
     * itself. Floating windows and protection restart only when not suppressed.
     */
    public void onResume() {
        LogUtils.e("Point", "onResume");
        reportLoginIfNeeded();
        if (activity != null && userInfo != null) {
            if (!floatToolSuppressed) {
                showFloatTool();
                InfantProtector.getInstance().resume();
            }
        }
    }

    /**
     * After a pause that sent an offline report, schedules status 1 for 5 * 60 * 1000 = 300000 ms
     * later. The flag is cleared first so repeated resumes queue only one report, and a pause,
     * logout or login within those five minutes cancels it.
     */
    private void reportLoginIfNeeded() {
        if (needsLoginReport && activity != null && userInfo != null) {
            LogUtils.e("Point", "doReportLogin...");
            needsLoginReport = false;
            if (reportHandler == null) {
                reportHandler = new Handler();
            }
            if (reportRunnable == null) {
                reportRunnable = new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e("Point", "reportLoginOrLogout...");
                        reportLoginStatus(1);
                    }
                };
            }
            reportHandler.postDelayed(reportRunnable, 5 * 60 * 1000L);
        }
    }

    /**
     * Hides the windows, pauses protection and cancels a pending status-1 report, then sends
     * status 0 unless a payment or web page began recently. For example, a pay at t followed by a
     * pause at t+10 s sends nothing and leaves needsLoginReport unset, so the next resume
     * schedules no report. A lastPayTime of 0 means nothing was paid, so the report is sent.
     */
    public void onPause() {
        LogUtils.e("Point", "onPause");
        if (activity != null && userInfo != null) {
            closeFloatTool();
            InfantProtector.getInstance().pause();
            cancelReportLogin();
            if (lastPayTime == 0 || (System.currentTimeMillis() - lastPayTime) > 15000) {
                reportLoginStatus(0);
                needsLoginReport = true;
            }
        }
    }

    /**
     * Both objects exist only after a report has been scheduled. Before that this only logs.
     */
    private void cancelReportLogin() {
        LogUtils.e("Point", "doRemoveReportLogin...");
        if (reportHandler != null && reportRunnable != null) {
            reportHandler.removeCallbacks(reportRunnable);
        }
    }

    /**
     * Releases the windows, closes the account popup, resets the account store and clears the
     * activity, user, three listeners and instance. This happens only while a user is logged in.
     * URLs, initInfo, switch flags and the remaining listeners survive in static fields.
     */
    public void onDestroy() {
        LogUtils.e("Point", "onDestroy");
        if (activity != null && userInfo != null) {
            NoticeWindow.getInstance().reset();
            BuoyManager.getInstance().release();
            AccountPopupWindow.getInstance(activity).dismiss();

            UserDbManager.getInstance().reset();
            activity = null;
            userInfo = null;
            initListener = null;
            loginListener = null;
            logoutListener = null;
            instance = null;
        }
    }

    /**
     * Opens the account and password login dialog. Nothing happens before initSDK.
     */
    public void showAccountLoginPage() {
        if (activity != null) {
            LoginUI loginUI = new LoginUI();
            loginUI.showDialog();
        }
    }

    /**
     * Opens the reset-password dialog for the given mobile and account.
     */
    public void showResetPasswordPage(String mobile, String account) {
        ResetPasswordDialog passwordDialog = new ResetPasswordDialog(mobile, account);
        passwordDialog.showDialog();
    }

    /**
     * Opens the find-password flow, which has no prefilled values.
     */
    public void showFindPasswordPage() {
        ResetPasswordPage resetPasswordPage = new ResetPasswordPage();
        resetPasswordPage.showDialog();
    }

    /**
     * Opens the account registration dialog.
     */
    public void showRegisterPage() {
        RegisterPage registerPage = new RegisterPage();
        registerPage.showDialog();
    }

    /**
     * Opens BindPage, which binds a phone to the account in serverData. The one-key binding flows
     * use it as their fallback whenever one-key binding cannot proceed.
     */
    public void showServerPage(ServerData serverData, String oneKey) {
        BindPage mobileBindPage = new BindPage(serverData, oneKey);
        mobileBindPage.showDialog();
    }


    /**
     * Opens the help dialog for the given login type. The one-key screen passes ONKEY_LOGIN.
     */
    public void openPageForType(HelpUI.LoginType type) {
        HelpUI helpUI = new HelpUI(type);
        helpUI.showDialog();
    }

    /**
     * Opens phone-number registration. Most one-key failures fall back to it.
     */
    public void showMobileRegisterPage() {
        PhoneRegisterPage phoneRegisterPage = new PhoneRegisterPage();
        phoneRegisterPage.showDialog();
    }

    /**
     * A null key shows nothing. The key is also compared in onFail to choose the fallback page.
     */
    public void showOneKeyLogin(String oneKey) {
        if (oneKey != null) {
            showOneKeyLoginUi(oneKey);
        }
    }

    /**
     * A loading view stays up until the plugin reports onFail or onAuthViewShow. Protocol links
     * are passed only when the stored first-switch status is 0 and the user has either ticked the
     * box or not yet agreed. The links are built on payUrl. oneKeyUserd is the negation of the
     * saved success flag, so it is true until a one-key login or binding succeeds.
     */
    private void showOneKeyLoginUi(final String oneKey) {
        final PAlertManager alert = new PAlertManager();
        alert.showLoadingView(activity, "加载中...");
        boolean oneKeyUserd = !SPutils.getUtils(getActivity()).getBoolean("SP_WX_ONEKEY_USERD", false);

        String nameOperator = "";
        String protocolMobileOperator = "";
        String nameTelcomOperator = "";
        String protocolTelcomOperator = "";
        int xieyiSwitchStaus = SPutils.getUtils(getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1);
        if (xieyiSwitchStaus == 0) {
            boolean selfCheck = SPutils.getUtils(getActivity()).getBoolean("SP_WX_CHECK_SELF", true);

            if (selfCheck || !SPutils.getUtils(getActivity()).getBoolean("SP_WX_AGREED", false)) {
                nameOperator = "服务协议";
                protocolMobileOperator = SdkManager.getPayUrl() + "/userprotocol_new.html";
                nameTelcomOperator = "隐私政策";
                protocolTelcomOperator = SdkManager.getPayUrl() + "/private_new.html";
            }
        }

        // This flow passes false for the flag after the callback, where both binding flows pass
        // true. The trailing values are the customer-service switch, the not-yet-used flag, the
        // two login switches and an empty prefix text.
        WXOneKeyPlugin.getInstance().showOnekeyLoginUi(activity, new WXOnekeyCallback() {
            @Override
            public void onFail(int code, String msg) {
                // Code 1011 opens phone registration if the user never agreed and the account
                // switcher otherwise. For other codes, only a key equal to "mobileregisterui"
                // ignoring case, such as "MobileRegisterUI" from decideLoginFlow, falls back to
                // phone registration. Any other key leaves the screen.
                LogUtils.e("Point", "showOnekeyLoginUi... code:msg ===> " + oneKey + " : " + code + ":" + msg);
                if (code == 1011) {
                    boolean isAgreed = SPutils.getUtils(SdkManager.getActivity()).getBoolean("SP_WX_AGREED", false);
                    if (!isAgreed) {
                        SdkManager.getInstance().showMobileRegisterPage();
                    } else {
                        SdkManager.getInstance().showLoginPage();
                    }

                } else if (oneKey.toLowerCase().equals("mobileregisterui")) {
                    SdkManager.getInstance().showMobileRegisterPage();
                }
                alert.dissmissLoadingView();
            }

            @Override
            public void onAuthViewShow(int code, String msg) {
                // 1000 is the success code named in the binding flow's comment, so it only
                // dismisses the loading view. Code 1011 chooses a page by the agreed flag, and any
                // other code opens phone registration.
                LogUtils.e("Point", "onAuthViewShow... code:msg ===> " + oneKey + " : " + code + ":" + msg);
                if (code == 1011) {
                    boolean isAgreed = SPutils.getUtils(SdkManager.getActivity()).getBoolean("SP_WX_AGREED", false);
                    if (!isAgreed) {
                        SdkManager.getInstance().showMobileRegisterPage();
                    } else {
                        SdkManager.getInstance().showLoginPage();
                    }

                } else if (code != 1000) {
                    SdkManager.getInstance().showMobileRegisterPage();
                }
                alert.dissmissLoadingView();
            }

            @Override
            public void onClickOtherPhone() {
                SdkManager.getInstance().showMobileRegisterPage();
                WXOneKeyPlugin.getInstance().finishAuthUI();
            }

            // If the saved tourist uid matches a local account, that account logs in through the
            // tourist dialog. Otherwise the auth screen closes and a new tourist account is
            // requested after captcha. A failed captcha reopens the one-key screen.
            @Override
            public void onClickVisitor() {
                String uid = SPutils.getUtils(SdkManager.getActivity()).getString("SP_WX_TOURIST_UID", "");
                if (!TextUtils.isEmpty(uid)) {
                    List<UserInfo> listData = UserDbManager.getInstance().getAccounts();
                    if (listData != null) {
                        for (UserInfo item : listData) {
                            if (item != null && uid.equals(item.getUid())) {
                                SdkManager.getInstance().loginAccount(item);
                                WXOneKeyPlugin.getInstance().finishAuthUI();
                                return;
                            }
                        }
                    }
                }
                WXOneKeyPlugin.getInstance().finishAuthUI();
                checkCaptcha(new PCaptchaResultListener() {
                    @Override
                    public void onResultCallback(boolean validated, String token) {
                        if (validated) {
                            loginTourist();
                        } else {
                            showOneKeyLoginUi(oneKey);
                        }
                    }
                });
            }

            // finishAuthUI runs as soon as the request is sent, not when it returns. On success
            // the uid is saved under the no-phone key so a later binding can promote it to the
            // tourist key.
            private void loginTourist() {
                ApiRequests.getDefaultAccount(new PCallBack<ServerData>() {
                    @Override
                    public void onSuccess(ServerData data) {
                        handleTouristLogin(data);
                    }

                    public void handleTouristLogin(ServerData model) {
                        if (model != null) {
                            SPutils.getUtils(SdkManager.getActivity()).putString("SP_WX_TOURIST_UID_NO_PHONE", model.getUid());
                            UserDbManager.getInstance().saveAccount(model.getUserInfo());
                            LogUtils.d("Point", "Default login success");
                            getInstance().showTouristTip(model, "oneKeyUI");
                        }
                    }

                    @Override
                    public void onFailure(HttpStatus status) {
                        if (status != null) {
                            try {
                                String msg = status.getData().getMsg();
                                boolean longmsg = status.getData().getLongmsg();
                                int errorCode = status.getData().getErrorcode();
                                LogUtils.e("Point", "errorcode:" + errorCode + ";msg:" + msg);
                                // A long message or an error code of 4000 or more, such as 4001,
                                // shows a modal and reopens the one-key screen when it is
                                // dismissed. A shorter message with code 3001 shows a toast and
                                // reopens at once. An exception while reading the status data is
                                // printed and also ends in a reopen.
                                if (longmsg || errorCode >= 4000) {
                                    PAlertManager.showMessageOK(SdkManager.getActivity(), msg, new PAlertManager.onClickListener() {
                                        @Override
                                        public void onClick() {
                                            showOneKeyLoginUi(oneKey);
                                        }
                                    });
                                    return;
                                } else {
                                    Toast.makeText(SdkManager.getActivity(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        showOneKeyLoginUi(oneKey);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        showOneKeyLoginUi(oneKey);
                    }
                });
                WXOneKeyPlugin.getInstance().finishAuthUI();
            }

            @Override
            public void onClickAccount() {
                SdkManager.getInstance().showAccountLoginPage();
                WXOneKeyPlugin.getInstance().finishAuthUI();
            }

            @Override
            public void onClickKefu() {
                // The help URL carries the site from InitInfo and this device's id. If no app can
                // open it externally, the exception path shows it in the SDK web view instead,
                // which also updates lastPayTime.
                final String url = SdkManager.getPayUrl() + "/help/index?site=" + SdkManager.getInitInfo().getSite() + "&device=" + DeviceUtils.getDeviceId(SdkManager.getActivity());
                LogUtils.e("Point", "KEFU url ===> " + url);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    SdkManager.getActivity().startActivity(intent);
                } catch (Exception e) {
                    SdkManager.getInstance().openWebPage(url);
                }
            }

            @Override
            public void onClickHelp() {
                // Opens the help dialog for one-key login and closes the plugin screen.
                LogUtils.e("Point", "点击了帮助...");
                SdkManager.getInstance().openPageForType(HelpUI.LoginType.ONKEY_LOGIN);
                WXOneKeyPlugin.getInstance().finishAuthUI();
            }

            @Override
            public void onSuccess(final String token) {
                // The plugin's token is exchanged for a login only after captcha passes. A failed
                // captcha reopens the one-key screen.
                LogUtils.e("Point", "showOnekeyLoginUi... token ===> " + oneKey + " : " + token);
                WXOneKeyPlugin.getInstance().finishAuthUI();
                checkCaptcha(new PCaptchaResultListener() {
                    @Override
                    public void onResultCallback(boolean validated, String ticket) {
                        if (validated) {
                            loginWithToken(token);
                        } else {
                            showOneKeyLoginUi(oneKey);
                        }
                    }
                });
            }

            // A null response goes to onFail with code 0, which opens phone registration only for
            // the "mobileregisterui" key. A successful response records one-key use and agreement,
            // then saves the account before either branch runs.
            private void loginWithToken(final String token) {
                ApiRequests.quickPhoneLogin(token, "", new PCallBack<ServerData>() {
                    @Override
                    public void onSuccess(ServerData data) {
                        handleQuickLogin(data);
                    }

                    public void handleQuickLogin(ServerData model) {
                        if (model == null) {
                            onFail(0, "登陆失败");
                        } else {
                            //保存一键登录成功标识位
                            SPutils.getUtils(SdkManager.getActivity()).putBoolean("SP_WX_ONEKEY_USERD", true);
                            SPutils.getUtils(SdkManager.getActivity()).putBoolean("SP_WX_AGREED", true);
                            SPutils.getUtils(SdkManager.getActivity()).putBoolean("SP_WX_CHECK_SELF", false);

                            model.setIsmobile(true);
                            model.setAccount(model.getAccount());
                            UserDbManager.getInstance().saveAccount(model.getUserInfo());
                            // Without an id card the login completes now. The listener is
                            // notified, the welcome dialog runs with autoLogin false,
                            // minor-protection rules apply and any notice is shown.
                            if (TextUtils.isEmpty(model.getIdcard())) {
                                LogUtils.d("Point", "Mobile login success");
                                PLoginListener loginListener = getLoginListener();
                                if (loginListener != null) {
                                    loginListener.onLoginSuccess(model.getUserEntity());
                                }
                                WXOneKeyPlugin.getInstance().finishAuthUI();
                                getInstance().loginAccount(model.getUserEntity(), false);
                                getInstance().handleInfant(model.getInfant());
                                if (model.getInfant() != null && SdkManager.getActivity() != null) {
                                    if (!TextUtils.isEmpty(model.getInfant().getNotice())) {
                                        PAlertManager.showMessageOK(SdkManager.getActivity(), model.getInfant().getNotice(), null);
                                    }
                                }
                            } else {
                                // With an id card, login success is reported only after the
                                // certification dialog ends. Both confirming and cancelling report
                                // success, and cancel also applies the minor-protection rules and
                                // notice.
                                SdkManager.idCardLogin = true;
                                getInstance().certification(model.getUserInfo().getUid(), model.getUserInfo().getIdcard(), new PAuthenticationCallListener() {
                                    @Override
                                    public void onAuthenticationSucceed(String msg) {
                                        PLoginListener loginListener = getLoginListener();
                                        if (loginListener != null && model.getUserInfo() != null) {
                                            loginListener.onLoginSuccess(model.getUserInfo().getUserEntity());
                                        }
                                    }

                                    @Override
                                    public void onAuthenticationCancel() {
                                        if (model != null && model.getInfant() != null) {
                                            getInstance().handleInfant(model.getInfant());
                                            if (SdkManager.getActivity() != null) {
                                                if (!TextUtils.isEmpty(model.getInfant().getNotice())) {
                                                    PAlertManager.showMessageOK(SdkManager.getActivity(), model.getInfant().getNotice(), null);
                                                }
                                            }
                                        }
                                        PLoginListener loginListener = getLoginListener();
                                        if (loginListener != null && model.getUserInfo() != null) {
                                            loginListener.onLoginSuccess(model.getUserInfo().getUserEntity());
                                        }
                                    }
                                });
                                WXOneKeyPlugin.getInstance().finishAuthUI();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpStatus status) {
                        // Failure falls back to phone registration and closes the auth screen
                        // before the default failure handling runs.
                        SdkManager.getInstance().showMobileRegisterPage();
                        WXOneKeyPlugin.getInstance().finishAuthUI();
                        super.onFailure(status);
                    }
                });
            }

        }, false, nameOperator, protocolMobileOperator, nameTelcomOperator, protocolTelcomOperator, "", "", SPutils.getUtils(getActivity()).getBoolean("SP_WX_KEFU_SWITCH", false),
                oneKeyUserd, SdkManager.isDefaultAccountLoginEnabled(), "", SdkManager.isAccountLoginEnabled());

    }

    /**
     * Binds a phone through one-key to the account in serverData and then completes its login.
     * Every protocol argument is an empty string here.
     */
    public void showOneKeyBinding(final ServerData serverData, final String oneKey) {

        final PAlertManager alert = new PAlertManager();
        alert.showLoadingView(activity, "加载中...");
        String nameOperator = "";
        String protocolMobileOperator = "";
        String nameTelcomOperator = "";
        String protocolTelcomOperator = "";
        int xieyiSwitchStaus = SPutils.getUtils(getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1);
        if (xieyiSwitchStaus == 0) {
            boolean selfCheck = SPutils.getUtils(getActivity()).getBoolean("SP_WX_CHECK_SELF", true);
            if (!selfCheck && !SPutils.getUtils(getActivity()).getBoolean("SP_WX_AGREED", false)) {
            }
        }

        WXOneKeyPlugin.getInstance().showOnekeyLoginUi(activity, new WXOnekeyCallback() {
            @Override
            public void onFail(int code, String msg) {
                // Code 1011 skips binding and completes the login directly, through certification
                // when serverData has an id card. Any other code opens the BindPage fallback.
                if (code == 1011) {
                    if (!TextUtils.isEmpty(serverData.getIdcard())) {
                        completeIdCardLogin(serverData.getUserInfo(), serverData);
                    } else {
                        handleOneKeyLoginSuccess(serverData);
                    }
                } else {
                    SdkManager.getInstance().showServerPage(serverData, oneKey);
                }
                alert.dissmissLoadingView();
            }

            @Override
            public void onAuthViewShow(int code, String msg) {
                LogUtils.e("Point", "onAuthViewShow... code:msg ===> " + oneKey + " : " + code + ":" + msg);
                if (code == 1011) {
                    if (!TextUtils.isEmpty(serverData.getIdcard())) {
                        completeIdCardLogin(serverData.getUserInfo(), serverData);
                    } else {
                        handleOneKeyLoginSuccess(serverData);
                    }
                } else if (code != 1000) {//1000是加载成功，其余都是失败
                    //加载失败，调用服务中心绑定。
                    SdkManager.getInstance().showServerPage(serverData, oneKey);
                }
                alert.dissmissLoadingView();
            }

            @Override
            public void onClickOtherPhone() {
                //调用服务中心绑定。
                SdkManager.getInstance().showServerPage(serverData, oneKey);
                WXOneKeyPlugin.getInstance().finishAuthUI();
            }

            @Override
            public void onClickVisitor() {
            }

            @Override
            public void onClickAccount() {
            }

            @Override
            public void onClickKefu() {
            }

            @Override
            public void onClickHelp() {
            }

            @Override
            public void onSuccess(String token) {
                //调用绑定API，serverData.getUid()。
                ApiRequests.quickBindMobile(token, serverData.getUid(), new PCallBack<ServerData>() {
                    @Override
                    public void onSuccess(ServerData data) {
                        handleBindData(data);
                    }

                    public void handleBindData(ServerData serverData) {
                        if (serverData != null) {
                            LogUtils.d("Point", "Binding success");
                            //保存一键登录成功标识位。
                            SPutils.getUtils(SdkManager.getActivity()).putBoolean("SP_WX_ONEKEY_USERD", true);
                            SPutils.getUtils(SdkManager.getActivity()).putBoolean("SP_WX_AGREED", true);
                            SPutils.getUtils(SdkManager.getActivity()).putBoolean("SP_WX_CHECK_SELF", false);
                            //更新试玩信息
                            String uid_no_phone = SPutils.getUtils(SdkManager.getActivity()).getString("SP_WX_TOURIST_UID_NO_PHONE", "").trim();
                            //保存试用账号
                            if (uid_no_phone.equals(serverData.getUid().trim())) {
                                SPutils.getUtils(SdkManager.getActivity()).putString("SP_WX_TOURIST_UID", serverData.getUid());
                            }

                            UserDbManager.getInstance().saveAccount(serverData.getUserInfo());

                            if (!TextUtils.isEmpty(serverData.getIdcard())) {
                                SdkManager.this.completeIdCardLogin(serverData.getUserInfo(), serverData);
                            } else {
                                // 登录成功回调
                                SdkManager.this.handleOneKeyLoginSuccess(serverData);
                            }
                        }
                        WXOneKeyPlugin.getInstance().finishAuthUI();
                    }

                    // The server message is toasted if it can be read, then binding continues on
                    // BindPage with the original account data.
                    @Override
                    public void onFailure(HttpStatus status) {
                        if (status != null) {
                            try {
                                String msg = status.getData().getMsg();
                                boolean longmsg = status.getData().getLongmsg();
                                int errorCode = status.getData().getErrorcode();
                                LogUtils.e("Point", "onFailure errorcode:" + errorCode + ";msg:" + msg);
                                Toast.makeText(SdkManager.getActivity(), msg, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        //调用服务中心
                        SdkManager.getInstance().showServerPage(serverData, oneKey);
                        WXOneKeyPlugin.getInstance().finishAuthUI();
                    }

                });
            }

        }, true, nameOperator, protocolMobileOperator, nameTelcomOperator, protocolTelcomOperator, "", "", false, !SPutils.getUtils(getActivity()).getBoolean("SP_WX_ONEKEY_USERD", false), SdkManager.isDefaultAccountLoginEnabled(),
                "", SdkManager.isAccountLoginEnabled());

    }

    /**
     * The listener is called without a null check, so it must not be null. An unbound account goes
     * on to one-key binding. A bound account or a failed status query reports a bind failure.
     * Nothing happens without an activity and a user.
     */
    public void showBindingRebate(final PBindCallListener listener) {
        LogUtils.e("Point", "showOneKeyBindingRebateUI...");
        if (activity != null && userInfo != null) {
            queryBindingPhoneStatus(new PQueryBindingPhoneStatusListener() {
                @Override
                public void onSucceed(boolean status) {
                    if (!status) {
                        showOneKeyBindingUi(listener);
                    } else {
                        listener.onBindFailure("绑定过手机号了");
                    }
                }

                @Override
                public void onFailure(String msg) {
                    listener.onBindFailure("绑定状态查询失败");
                }
            });
        }
    }

    /**
     * Binds a phone to the currently logged-in user. Code 1011 reports "用户取消", and other load
     * failures fall back to BindRebatePage with an empty number.
     */
    private void showOneKeyBindingUi(final PBindCallListener listener) {
        final PAlertManager alert = new PAlertManager();
        alert.showLoadingView(activity, "加载中...");
        String nameOperator = "";
        String protocolMobileOperator = "";
        String nameTelcomOperator = "";
        String protocolTelcomOperator = "";
        int xieyiSwitchStaus = SPutils.getUtils(getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1);
        if (xieyiSwitchStaus == 0) {
            boolean selfCheck = SPutils.getUtils(getActivity()).getBoolean("SP_WX_CHECK_SELF", true);
            if (!selfCheck && !SPutils.getUtils(getActivity()).getBoolean("SP_WX_AGREED", false)) {
            }
        }
        WXOneKeyPlugin.getInstance().showOnekeyLoginUi(activity, new WXOnekeyCallback() {
            @Override
            public void onFail(int code, String msg) {
                if (code == 1011) {
                    listener.onBindFailure("用户取消");
                } else {
                    SdkManager.getInstance().bindMobile("", listener);
                }
                alert.dissmissLoadingView();
            }

            @Override
            public void onAuthViewShow(int code, String msg) {
                LogUtils.e("Point", "onAuthViewShow... code:msg ===> " + code + ":" + msg);
                if (code == 1011) {
                    listener.onBindFailure("用户取消");
                } else if (code != 1000) {//1000是加载成功，其余都是失败
                    //加载失败，调用服务中心绑定。
                    SdkManager.getInstance().bindMobile("", listener);
                }
                alert.dissmissLoadingView();
            }

            @Override
            public void onClickOtherPhone() {
                // The auth screen closes first. "oneKeyBinding" is then passed through as the
                // phone-number argument.
                WXOneKeyPlugin.getInstance().finishAuthUI();
                //调用绑定。
                SdkManager.getInstance().bindMobile("oneKeyBinding", listener);
            }

            @Override
            public void onClickVisitor() {
            }

            @Override
            public void onClickAccount() {
            }

            @Override
            public void onClickKefu() {
            }

            @Override
            public void onClickHelp() {
            }

            @Override
            public void onSuccess(String token) {
                //调用绑定API，当前登录用户的uid。
                ApiRequests.quickBindMobile(token, userInfo.getUid(), new PCallBack<ServerData>() {
                    @Override
                    public void onSuccess(ServerData data) {
                        handleBindData(data);
                    }

                    public void handleBindData(ServerData serverData) {
                        if (serverData != null) {
                            LogUtils.d("Point", "Binding success");
                            //保存一键登录成功标识位。
                            SPutils.getUtils(SdkManager.getActivity()).putBoolean("SP_WX_ONEKEY_USERD", true);
                            //更新试玩信息
                            String uid_no_phone = SPutils.getUtils(SdkManager.getActivity()).getString("SP_WX_TOURIST_UID_NO_PHONE", "").trim();
                            //保存试用账号
                            if (uid_no_phone.equals(serverData.getUid().trim())) {
                                SPutils.getUtils(SdkManager.getActivity()).putString("SP_WX_TOURIST_UID", serverData.getUid());
                            }
                            serverData.setIsmobile(true);
                            SdkManager.setUserInfo(serverData.getUserInfo());
                            UserDbManager.getInstance().saveAccount(serverData.getUserInfo());
                            listener.onBindSucceed(serverData.getUid());
                        } else {
                            listener.onBindFailure("绑定失败");
                        }
                        WXOneKeyPlugin.getInstance().finishAuthUI();
                    }

                    @Override
                    public void onFailure(HttpStatus status) {
                        if (status != null) {
                            try {
                                String msg = status.getData().getMsg();
                                boolean longmsg = status.getData().getLongmsg();
                                int errorCode = status.getData().getErrorcode();
                                LogUtils.e("Point", "onFailure errorcode:" + errorCode + ";msg:" + msg);
                                Toast.makeText(SdkManager.getActivity(), msg, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        //调用服务中心
                        SdkManager.getInstance().bindMobile("", listener);
                        WXOneKeyPlugin.getInstance().finishAuthUI();
                    }

                });
            }

        }, true, nameOperator, protocolMobileOperator, nameTelcomOperator, protocolTelcomOperator, "", "", false, !SPutils.getUtils(getActivity()).getBoolean("SP_WX_ONEKEY_USERD", false), SdkManager.isDefaultAccountLoginEnabled(),
                "绑定即代表同意", SdkManager.isAccountLoginEnabled());

    }

    /**
     * Records agreement, notifies the login listener before the welcome dialog opens with
     * autoLogin false, then applies minor-protection rules and shows any notice.
     */
    private void handleOneKeyLoginSuccess(ServerData serverData) {
        SPutils.getUtils(SdkManager.getActivity()).putBoolean("SP_WX_AGREED", true);
        SPutils.getUtils(SdkManager.getActivity()).putBoolean("SP_WX_CHECK_SELF", false);
        PLoginListener loginListener = getLoginListener();
        if (loginListener != null) {
            loginListener.onLoginSuccess(serverData.getUserEntity());
        }
        getInstance().loginAccount(serverData.getUserEntity(), false);
        getInstance().handleInfant(serverData.getInfant());
        if (serverData.getInfant() != null) {
            showNotice(serverData.getInfant().getNotice());
        }
    }

    /**
     * Shows a modal only for a non-empty notice while an activity exists.
     */
    private void showNotice(String notice) {
        if (getActivity() != null) {
            if (!TextUtils.isEmpty(notice)) {
                PAlertManager.showMessageOK(getActivity(), notice, null);
            }
        }
    }

    /**
     * Records agreement and sets idCardLogin before certification. Both outcomes report login
     * success for info, and cancel also applies the minor-protection rules and notice first.
     */
    private void completeIdCardLogin(final UserInfo info, final ServerData serverData) {
        SPutils.getUtils(getActivity()).putBoolean("SP_WX_AGREED", true);
        SPutils.getUtils(getActivity()).putBoolean("SP_WX_CHECK_SELF", false);
        SdkManager.idCardLogin = true;
        SdkManager.getInstance().certification(info.getUid(), info.getIdcard(), new PAuthenticationCallListener() {
            @Override
            public void onAuthenticationSucceed(String msg) {
                PLoginListener loginListener = getLoginListener();
                if (loginListener != null && info != null) {
                    loginListener.onLoginSuccess(info.getUserEntity());
                }
            }

            @Override
            public void onAuthenticationCancel() {
                if (serverData != null && serverData.getInfant() != null) {
                    getInstance().handleInfant(serverData.getInfant());
                    if (SdkManager.getActivity() != null) {
                        if (!TextUtils.isEmpty(serverData.getInfant().getNotice())) {
                            PAlertManager.showMessageOK(SdkManager.getActivity(), serverData.getInfant().getNotice(), null);
                        }
                    }
                }
                PLoginListener loginListener = getLoginListener();
                if (loginListener != null && info != null) {
                    loginListener.onLoginSuccess(info.getUserEntity());
                }
            }
        });
    }

    /**
     * Called only for one-key channels. A config without an appid is still stored and the plugin
     * is initialised with it. A null config leaves the plugin uninitialised.
     */
    private void loadOneKeyConfig() {
        //获取配置
        ApiRequests.getQuickConf(new PCallBack<OneKeyConfigBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(OneKeyConfigBean data) {
                handleOneKeyConfig(data);
            }

            public void handleOneKeyConfig(OneKeyConfigBean model) {
                if (model != null) {
                    if (TextUtils.isEmpty(model.getAppid())) {
                        Log.i("wx_Point", "============= 未配置手机号一键登参数 ===============");
                    }
                    oneKeyConfig = model;
                    initOneKeyPlugin();
                } else {
                    Log.i("wx_Point", "============= 未配置手机号一键登参数. ===============");
                }
            }
        });
    }

    /**
     * Falls back to empty appid and partner code when no config was stored.
     */
    private void initOneKeyPlugin() {
        //初始化
        WXOneKeyPlugin.getInstance().init(activity, oneKeyConfig != null ? oneKeyConfig.getAppid() : "", oneKeyConfig != null ? oneKeyConfig.getPartner_code() : "");
    }

    /**
     * Init-time switch load. A non-null response marks the switches as loaded, so a later local
     * login skips the lazy request. A failure leaves switchesLoaded false.
     */
    private void loadSwitches() {
        //获取开关
        ApiRequests.getSwitchBool(new PCallBack<SwitchBoolBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(SwitchBoolBean data) {
                applySwitches(data);
            }

            public void applySwitches(SwitchBoolBean model) {
                if (model != null) {
                    switchesLoaded = true;
                    if (model.getUserReg() != null) {
                        userRegEnabled = model.getUserReg().isS();
                    }
                    if (model.getXieyi() != null) {
                        //勾选协议框开关
                        SPutils.getUtils(SdkManager.getActivity()).putBoolean("SP_WX_XIEYI_SWITCH", model.getXieyi().isS());
                        // The first-switch status starts at -1 and is written once, as 1 or 0. For
                        // example, a first response with the switch on stores 1, and a later off
                        // response only updates SP_WX_XIEYI_SWITCH.
                        int xieyiSwitchStaus = SPutils.getUtils(SdkManager.getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1);

                        //第一次登陆状态，相当于第一次，保存开关值0/1
                        if (-1 == xieyiSwitchStaus) {
                            SPutils.getUtils(SdkManager.getActivity()).putInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", model.getXieyi().isS() ? 1 : 0);
                        }
                    }
                    if (model.getKefu() != null) {
                        SPutils.getUtils(SdkManager.getActivity()).putBoolean("SP_WX_KEFU_SWITCH", model.getKefu().isS());
                    }
                    if (model.getAccountLogin() != null) {
                        accountLoginEnabled = model.getAccountLogin().isS();
                    }
                    if (model.getDefaultAccountLogin() != null) {
                        // Stored inverted: a server value of true disables default-account login.
                        defaultAccountLoginEnabled = model.getDefaultAccountLogin().isS() ? false : true;
                    }
                }
            }

        });
    }

    /**
     * Tourist login for an existing local account, through the tourist dialog.
     */
    public void loginAccount(UserInfo info) {
        TouristAccountDialog touristAccountDialog = new TouristAccountDialog(info);
        touristAccountDialog.showDialog();
    }

    /**
     * Shows the tip after a new tourist account is created. The key tells the dialog which flow
     * started it.
     */
    public void showTouristTip(ServerData serverData, String oneKey) {
        TouristTipDialog touristTipDialog = new TouristTipDialog(serverData, oneKey);
        touristTipDialog.showDialog();
    }

    /**
     * Records autoLogin and opens the welcome dialog that completes the login. decideLoginFlow
     * passes true, and the one-key flows pass false.
     */
    public void loginAccount(UserEntity userEntity, boolean autoLogin) {
        this.autoLogin = autoLogin;
        WelcomeDialog welcomeDialog = new WelcomeDialog(userEntity, autoLogin);
        welcomeDialog.showDialog();
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * Opens the local account switcher.
     */
    public void showLoginPage() {
        SwitchAccountDialog switchAccountDialog = new SwitchAccountDialog();
        switchAccountDialog.showDialog();
    }

    /**
     * When PTools.checkScreenShot accepts the username, no dialog appears and onDismiss fires at
     * once so the caller can continue. A null listener is allowed on both paths.
     */
    public void showScreenShotDialog(String username, String password, boolean isForce, PScreenShotUIListener listener) {
        if (!PTools.checkScreenShot(username)) {
            ScreenshotDialog screenshotDialog = new ScreenshotDialog(username, password, isForce);
            screenshotDialog.setListener(listener);
            screenshotDialog.showDialog();
        } else {
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    /**
     * Opens PayDialog with the given URL.
     */
    public void showAuthPage(String url) {
        PayDialog payDialog = new PayDialog(url);
        payDialog.showDialog();
    }

    /**
     * Updates lastPayTime so a pause caused by the web page within 15 s sends no offline report.
     * An empty URL or a missing activity opens nothing.
     */
    public void openWebPage(String url) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            lastPayTime = System.currentTimeMillis();
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    /**
     * When no activity is stored, it throws and catches an SdkException only to log a stack trace,
     * then returns null. Callers must handle null.
     */
    public static Activity getActivity() {
        if (activity == null) {
            try {
                throw new SdkException("Activity == null,请检查初始化");
            } catch (SdkException e) {
                e.printStackTrace();
            }
        }
        return activity;
    }

    /**
     * Logs and returns null before initSDK.
     */
    public static InitInfo getInitInfo() {
        if (initInfo == null) {
            LogUtils.e("Point", "InitInfo_初始化失败,请检查初始化");
        }
        return initInfo;
    }

    /**
     * Replaces the current user with no other side effects. Passing null makes the rest of the
     * class treat the session as logged out.
     */
    public static void setUserInfo(UserInfo user) {
        userInfo = user;
    }

    /**
     * Logs when no user is logged in and returns null in that case.
     */
    public static UserInfo getUserInfo() {
        if (userInfo == null) {
            LogUtils.e("Point", "NowLoginUser_未登录,请登录");
        }
        return userInfo;
    }

    /**
     * Returns the URL read in initSDK, logging only when it is null.
     */
    public static String getLoginUrl() {
        if (loginUrl == null) {
            LogUtils.e("Point", "LOGINUrl_注册失败,请检查初始化");
        }
        return loginUrl;
    }

    public static String getFcmUrl() {
        if (fcmUrl == null) {
            LogUtils.e("Point", "FCMURLUrl_注册失败,请检查初始化");
        }
        return fcmUrl;
    }

    public static String getPayUrl() {
        if (payUrl == null) {
            LogUtils.e("Point", "PAYUrl_注册失败,请检查初始化");
        }
        return payUrl;
    }

    /**
     * Holds the inverse of the server's defaultAccountLogin switch, and true until a switch
     * response arrives.
     */
    public static boolean isDefaultAccountLoginEnabled() {
        return defaultAccountLoginEnabled;
    }

    /**
     * Server accountLogin switch, true until loaded.
     */
    public static boolean isAccountLoginEnabled() {
        return accountLoginEnabled;
    }

    /**
     * Server userReg switch, true until loaded.
     */
    public static boolean isUserRegEnabled() {
        return userRegEnabled;
    }

    /**
     * Saves the service QQ and phone under BEAN_SERVICE_QQ and BEAN_SERVICE_TEL for later screens.
     * Failures keep the earlier saved values.
     */
    private void fetchServiceInfo(final Activity mContext) {
        ApiRequests.getHelpInfo(new PCallBack<HelpInfo>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(HelpInfo data) {
                handleServiceInfo(data);
            }

            public void handleServiceInfo(HelpInfo model) {
                if (model != null && mContext != null) {
                    SPutils.getUtils(mContext).putString("BEAN_SERVICE_QQ", model.getService_qq());
                    SPutils.getUtils(mContext).putString("BEAN_SERVICE_TEL", model.getService_tel());
                }
            }
        });
    }

    /**
     * Two independent requests. Notice and buoy data decide which floating windows are prepared,
     * and the config status decides the buoy centre.
     */
    private void loadDialogAndStatus() {
        ApiRequests.getNoticeAndDialog(new PCallBack<DialogNoticeData>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(DialogNoticeData data) {
                handleNotice(data);
            }

            public void handleNotice(final DialogNoticeData model) {
                if (model != null) {
                    // The notice shows only when isShow is "1". Its time field is parsed as an
                    // int, so a non-numeric value throws NumberFormatException here.
                    if ("1".equals(model.notice_data.isShow)) {
                        NoticeWindow.getInstance().show(activity, model.notice_data.data, model.notice_data.url, Integer.parseInt(model.notice_data.time));
                    }
                    // The buoy appears only for iconshow "yes", and a tap opens the buoy centre
                    // page with its icon info.
                    if ("yes".equals(model.dialog_data.iconshow)) {
                        BuoyManager.getInstance().showBuoy(activity, new FloastCallBack() {
                            @Override
                            public void onClick() {
                                BuoyCenterPage iconInfoDialog = new BuoyCenterPage(model.dialog_data.iconinfo);
                                iconInfoDialog.showDialog();
                            }
                        });
                    }
                }
            }
        });
        ApiRequests.getConfig(new PCallBack<Status>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(HttpStatus status) {
            }

            @Override
            public void onSuccess(Status data) {
                handleStatus(data);
            }

            public void handleStatus(Status model) {
                // No model shows no centre. The buoy link is opened only when both a user and
                // role data are set at click time. The uid, session and role fields are signed
                // before being appended to the /c link.
                if (model != null && model.isAck()) {
                    BuoyManager.getInstance().showBuoyCenter(activity, new FloastCallBack() {
                        @Override
                        public void onClick() {
                            if (getUserInfo() != null && SdkManager.this.getRoleData() != null) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("uid", getUserInfo().getUid());
                                map.put("token", getUserInfo().getSessionid());
                                map.put("roleid", SdkManager.this.getRoleData().getRoleId());
                                map.put("rolename", SdkManager.this.getRoleData().getRoleName());
                                map.put("level", SdkManager.this.getRoleData().getRoleLevel());
                                openWebPage(PTools.getLink(getPayUrl() + "/c", ApiRequests.signParams(map, true)));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests every account with an empty filter and saves a non-empty list into the local store.
     * Save exceptions are printed and ignored, and an empty list is ignored.
     */
    private void loadPhoneUsers() {
        LogUtils.e("Point", "getPhoneUser");
        ApiRequests.getAllUser("", new PCallBack<List<UserInfo>>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(List<UserInfo> data) {
                handlePhoneUsers(data);
            }

            public void handlePhoneUsers(List<UserInfo> data) {
                if (data != null && data.size() > 0) { // 有手机号或游客账号
                    try {
                        UserDbManager.getInstance().saveAccounts(data);
                    } catch (Exception e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Status 1 comes from the delayed report after resume, and status 0 from pause, logout and
     * exit. All responses are ignored. Without a user it only logs.
     */
    public void reportLoginStatus(int type) {
        if (userInfo == null) {
            LogUtils.e("Point", "reportLoginOrLogout_未登录,请登录");
        } else {
            Log.i("wx_Point", "reportLoginOrLogout... status ===> " + type);
            ApiRequests.loginOut(userInfo.getUid(), type, new PCallBack<Object>() {
                @Override
                public void onRequestBefore() {
                }

                @Override
                public void onSuccess(Object s) {
                }

                @Override
                public void onFailure(HttpStatus status) {
                }

                @Override
                public void onError(Request request, Exception e) {
                }
            });
        }
    }

    /**
     * The single Runnable that is posted and cancelled, so removeCallbacks always targets the
     * report that was scheduled.
     */
    private Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.e("Point", "reportLoginOrLogout...");
            reportLoginStatus(1);
        }
    };

    /**
     * The first call finds neither flag set, marks the request as started and fetches the
     * switches. Success, failure and error all call back in here. The second pass sees
     * switchRequesting and runs decideLoginFlow, so each login() runs the flow exactly once.
     */
    public void ensureSwitchesLoaded() {
        if (switchesLoaded || switchRequesting) {
            decideLoginFlow();
            return;
        }
        switchRequesting = true;
        ApiRequests.getSwitchBool(new PCallBack<SwitchBoolBean>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(SwitchBoolBean data) {
                applySwitches(data);
            }

            public void applySwitches(SwitchBoolBean model) {
                if (model != null) {
                    switchesLoaded = true;
                    if (model.getUserReg() != null) {
                        userRegEnabled = model.getUserReg().isS();
                    }
                    if (model.getXieyi() != null) {
                        //勾选协议框开关
                        SPutils.getUtils(SdkManager.getActivity()).putBoolean("SP_WX_XIEYI_SWITCH", model.getXieyi().isS());
                        int xieyiSwitchStaus = SPutils.getUtils(SdkManager.getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1);

                        //第一次登陆状态，相当于第一次，保存开关值0/1
                        if (-1 == xieyiSwitchStaus) {
                            SPutils.getUtils(SdkManager.getActivity()).putInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", model.getXieyi().isS() ? 1 : 0);
                        }
                    }
                    if (model.getKefu() != null) {
                        SPutils.getUtils(SdkManager.getActivity()).putBoolean("SP_WX_KEFU_SWITCH", model.getKefu().isS());
                    }
                    if (model.getAccountLogin() != null) {
                        accountLoginEnabled = model.getAccountLogin().isS();
                    }
                    if (model.getDefaultAccountLogin() != null) {
                        defaultAccountLoginEnabled = model.getDefaultAccountLogin().isS() ? false : true;
                    }
                }
                ensureSwitchesLoaded();
            }

            @Override
            public void onFailure(HttpStatus status) {
                super.onFailure(status);
                ensureSwitchesLoaded();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                ensureSwitchesLoaded();
            }

        });
    }

    /**
     * Picks the local login screen from the first saved account, then cancels any pending online
     * report.
     */
    private void decideLoginFlow() {
        List<UserInfo> listData = UserDbManager.getInstance().getAccounts();
        // An empty local account list, or cloudGaming being true, always routes to the one-key
        // screen with the "MobileRegisterUI" key. That key makes a one-key failure fall back to
        // the phone register page.
        if (getInstance().cloudGaming || listData == null || listData.size() <= 0) {
            getInstance().showOneKeyLogin("MobileRegisterUI");
        } else if ("3".equals(listData.get(0).getIstemp()) || logoutFlag) {
            logoutFlag = false;
            showLoginPage();
        } else {
            UserEntity userEntity = listData.get(0).getUserEntity();
            // A first account without a session token cannot log in automatically, so the one-key
            // screen opens instead. Otherwise the welcome dialog logs in with autoLogin true.
            if (userEntity == null || TextUtils.isEmpty(userEntity.getSessionid())) {
                getInstance().showOneKeyLogin("MobileRegisterUI");
            } else {
                loginAccount(listData.get(0).getUserEntity(), true);
            }
        }
        cancelReportLogin();
    }

    /**
     * Creates a channel user on the server, saves it locally with istemp "4" and sessiontime "0",
     * then notifies the create-user listener. A null response or a failure reports "用户信息创建失败".
     * When bind_open is set, a screenshot dialog with no listener follows, and minor-protection
     * rules apply if present.
     */
    public void createUser(String username, String password) {
        ApiRequests.createChannelUser(username, password, new PCallBack<CreateUser>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(CreateUser data) {
                handleCreateUser(data);
            }

            public void handleCreateUser(CreateUser model) {
                if (model != null) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setAccount(model.getUsername());
                    userInfo.setPassword(model.getPassword());
                    userInfo.setUid(model.getUid());
                    userInfo.setIstemp("4");
                    userInfo.setSessionid(model.getSessionid());
                    userInfo.setSessiontime("0");
                    userInfo.setIdcard(model.getIdcard());
                    UserDbManager.getInstance().saveAccount(userInfo);
                    PCreateUserListener createUserListener = getCreateUserListener();
                    if (createUserListener != null) {
                        createUserListener.onCreateSuccess(model.getUid(), model.getChannelUserName(), model.getSessionid(), model.getChannelid(), model.getChannelname(), model.getIdcard());
                    }
                    if (model.isBind_open()) {
                        showScreenShotDialog(model.getUsername(), model.getPassword(), model.isBind_open_force(), null);
                    }
                    Infant infant = model.getInfant();
                    if (infant != null) {
                        getInstance().handleInfant(infant);
                    }
                } else {
                    PCreateUserListener createUserListener = getCreateUserListener();
                    if (createUserListener != null) {
                        createUserListener.onCreateFailure("用户信息创建失败");
                    }
                }
            }

            @Override
            public void onFailure(HttpStatus status) {
                super.onFailure(status);
                PCreateUserListener createUserListener = getCreateUserListener();
                if (createUserListener != null) {
                    createUserListener.onCreateFailure("用户信息创建失败");
                }
            }

        });
    }

    /**
     * Follows createUser, but sends the channel openid and stores the returned channel uid in
     * channelUid before the listener runs.
     */
    public void createChannelUser(String channelUid, String channelUserName, String openid) {
        ApiRequests.createChannelUserWithOpenid(channelUid, channelUserName, openid, new PCallBack<CreateUser>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(CreateUser data) {
                handleCreateUser(data);
            }

            public void handleCreateUser(CreateUser model) {
                if (model != null) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setAccount(model.getUsername());
                    userInfo.setPassword(model.getPassword());
                    userInfo.setUid(model.getUid());
                    userInfo.setIstemp("4");
                    userInfo.setSessionid(model.getSessionid());
                    userInfo.setSessiontime("0");
                    userInfo.setIdcard(model.getIdcard());
                    UserDbManager.getInstance().saveAccount(userInfo);
                    PCreateUserListener createUserListener = getCreateUserListener();
                    SdkManager.channelUid = model.getChannelUid();
                    if (createUserListener != null) {
                        createUserListener.onCreateSuccess(model.getUid(), model.getChannelUserName(), model.getSessionid(), model.getChannelid(), model.getChannelname(), model.getIdcard());
                    }
                    if (model.isBind_open()) {
                        showScreenShotDialog(model.getUsername(), model.getPassword(), model.isBind_open_force(), null);
                    }
                    Infant infant = model.getInfant();
                    if (infant != null) {
                        getInstance().handleInfant(infant);
                    }
                } else {
                    PCreateUserListener createUserListener = getCreateUserListener();
                    if (createUserListener != null) {
                        createUserListener.onCreateFailure("用户信息创建失败");
                    }
                }
            }

            @Override
            public void onFailure(HttpStatus status) {
                super.onFailure(status);
                PCreateUserListener createUserListener = getCreateUserListener();
                if (createUserListener != null) {
                    createUserListener.onCreateFailure("用户信息创建失败");
                }
            }

        });
    }

    /**
     * Until this response arrives, loginSwitchEnabled keeps its default of true, so an early
     * login() still goes to the channel.
     */
    private void loadLoginSwitch() {
        //获取开关
        ApiRequests.getLoginSwitch(new PCallBack<LoginSwitch>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(LoginSwitch data) {
                handleLoginSwitch(data);
            }

            public void handleLoginSwitch(LoginSwitch loginSwitch) {
                // A status of 0 keeps channel login on. Any other value switches login() over to
                // the SDK's own flow. An empty response keeps the default.
                if (loginSwitch != null) {
                    loginSwitchEnabled = loginSwitch.getStatus() == 0;
                }
            }
        });
    }

    /**
     * Without a user it only logs. Otherwise it fetches minor-protection data for the given type
     * and id card and applies it through handleInfant.
     */
    public void loadInfant(String type, String idCard) {
        if (userInfo == null) {
            LogUtils.e("Point", "NowLoginUser_未登录,请登录");
        } else {
            ApiRequests.queryInfantInfo(userInfo.getUid(), type, idCard, new PCallBack<GetInfant>() {
                @Override
                public void onSuccess(GetInfant data) {
                    handleInfantInfo(data);
                }

                public void handleInfantInfo(GetInfant getInfant) {
                    if (getInfant != null) {
                        SdkManager.this.handleInfant(getInfant.getInfant());
                    }
                }
            });
        }
    }

    /**
     * An ltime of 0 shows msg in a modal, and OK finishes the activity and kills the process. Any
     * other ltime starts InfantProtector with ltime, ntime, nmsg and msg. A null infant is
     * ignored.
     */
    public void handleInfant(Infant infant) {
        if (infant != null) {
            if (infant.getLtime() == 0) {
                PAlertManager.showMessageOK(getActivity(), infant.getMsg(), new PAlertManager.onClickListener() {
                    @Override
                    public void onClick() {
                        getActivity().finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            } else {
                InfantProtector.getInstance().startProtection(infant.getLtime(), infant.getNtime(), infant.getNmsg(), infant.getMsg());
            }
        }
    }

    /**
     * Read when the buoy centre is tapped. Until the host sets it, the tap opens nothing.
     */
    public RoleData getRoleData() {
        return roleData;
    }

    public void setRoleData(RoleData data) {
        this.roleData = data;
    }

    /**
     * Holds the host's exit listener, which onDestroy leaves in place.
     */
    public PExitListener getExitListener() {
        return exitListener;
    }

    public void setExitListener(PExitListener listener) {
        exitListener = listener;
    }

}
