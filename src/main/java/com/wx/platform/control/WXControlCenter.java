/*
 * Singleton hub between the game, an IChannel implementation and the WXSDK core. Game-facing calls
 * such as init, login, pay, switchAccount, logout and exit store the caller's Activity and
 * listener in fields, then forward work to the channel, WXSDK or both. The class also implements
 * the callback interfaces itself, so results come back through onLoginSuccess, onPaySuccess and
 * the like and are routed to whichever listeners were stored last. Calls must run in order:
 * initConfig(context) loads the static WXSetting, init() fetches the channel, and init(activity,
 * listener) starts channel setup; until init() runs, most entry points log and return. The
 * lifecycle methods fan out to the activity listener, ThirdPartySdkManager, WXSDK and
 * OnlineTimerHelper, and a shared two-second click lock gates login, pay and bind.
 */
package com.wx.platform.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.wx.common.tools.LogTools;
import com.wx.common.tools.SpTools;
import com.wx.pay.PayTypeCallback;
import com.wx.pay.PayTypeDialog;
import com.wx.platform.abs.IChannel;
import com.wx.platform.action.SharePlugin;
import com.wx.platform.api.SdkApi;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXActivityListener;
import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXBindCallListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXOrderCallBackListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.callback.WXQueryBindingStatusListener;
import com.wx.platform.callback.WXShareListener;
import com.wx.platform.callback.WXSwitchListener;
import com.wx.platform.callback.WXUserCallBackListener;
import com.wx.platform.channel.WXAntiadditionHelper;
import com.wx.platform.model.AdvData;
import com.wx.platform.model.PMDetail;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.platform.model.WXUser;
import com.wx.platform.utils.ConfigLoader;
import com.wx.platform.utils.OnlineTimerHelper;
import com.wx.platform.utils.SplashUtils;
import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PAuthenticationCallListener;
import com.wx.sdk.callback.PBindCallListener;
import com.wx.sdk.callback.PInitListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.callback.PQueryBindingPhoneStatusListener;
import com.wx.sdk.model.InitInfo;
import com.wx.sdk.model.RoleData;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.utils.NavigationBarUtil;
import com.wx.sdk.utils.PAlertManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXControlCenter implements WXAccountListener, WXExitListener, WXInitListener, WXLoginListener,
    WXLogoutListener, WXPayListener, WXSwitchListener {

  /**
   * Last Activity handed to any entry point; onInitSuccess passes it to WXSDK.initSDK, login()
   * replays with it, authenticate and bind require it, and onTimeOver finishes it.
   */
  public static Activity currentActivity;

  /**
   * Each listener field keeps only the listener from the most recent call of its entry point; a
   * later call replaces it, and callbacks arriving afterwards go to the new one.
   */
  private WXInitListener initListener;
  private WXLoginListener loginListener;
  private WXLogoutListener logoutListener;
  private WXSwitchListener switchListener;
  private WXPayListener payListener;
  private WXActivityListener activityListener;
  private WXAccountListener accountListener;
  private WXExitListener exitListener;
  private static WXControlCenter instance;
  /**
   * Static and filled once by init(); while it is null, every entry point that checks it logs and
   * returns without calling its listener.
   */
  static IChannel channel;
  /**
   * Order from the latest pay call, read later by the order callbacks and by onPaySuccess to
   * compute the amount passed to payHandler.
   */
  WXPayInfo payInfo;
  PAlertManager alertManager;
  /**
   * Set to true only when WXSDK reports onChannelLogin; switchAccount uses it to choose between a
   * channel switch and a WXSDK logout plus autoLogin.
   */
  private boolean isLogin = false;
  /**
   * Set by switchAccount so that the next login result goes to switchListener; onLoginSuccess and
   * onLoginFailure clear it when they consume it.
   */
  private boolean isChangeAccount = false;
  /**
   * Controls the loading view during order creation; init only ever lowers it, so once a setting
   * of "0" has been seen it stays false.
   */
  public boolean mPDialogStatus = true;
  /**
   * False while an order request is in flight; pay rejects calls until orderSuccess or
   * orderFailure sets it back.
   */
  public boolean isCanClickP = true;
  private static WXSetting setting;

  public boolean isAdChannel(WXSetting setting) {
    if (!"0".equals(setting.getString("toutiao_appId")) && !TextUtils.isEmpty(setting.getString("toutiao_appId"))
        || !"0".equals(setting.getString("gdt_userId")) && !TextUtils.isEmpty(setting.getString("gdt_userId"))
        || !"0".equals(setting.getString("uc_appId")) && !TextUtils.isEmpty(setting.getString("uc_appId"))
        || !"0".equals(setting.getString("baidu_appId")) && !TextUtils.isEmpty(setting.getString("baidu_appId"))
        || !"0".equals(setting.getString("kuaishou_appId"))
        && !TextUtils.isEmpty(setting.getString("kuaishou_appId"))
        || "0".equals(setting.getString("iqiyi_appId")) || !TextUtils.isEmpty(setting.getString("iqiyi_appId"))) {
      // 不作区分
    }
    // 始终返回 false
    return false;
  }

  private WXControlCenter() {
  }

  /**
   * 获取实例
   */
  public static WXControlCenter getInstance() {
    // The second null check inside the lock stops two threads that both saw null from each
    // building an instance.
    if (instance == null) {
      synchronized (WXControlCenter.class) {
        if (instance == null) {
          instance = new WXControlCenter();
        }
      }
    }
    return instance;
  }

  /**
   * 初始化
   *
   * @param activity
   * @param initListener
   */
  public void init(Activity activity, WXInitListener initListener) {

    // A null activity returns before any field changes, so the previous initListener stays in
    // place.
    if (activity == null) {
      LogTools.e("WXControlCenter", "current activity may be null");
      return;
    }

    currentActivity = activity;

    this.initListener = initListener;

    WXSetting setting = getWxSetting();

    // Only the exact value "0" disables the loading dialog; a missing key or any other value
    // leaves the flag as it was.
    if ("0".equals(setting.getString("p_dialog"))) {
      mPDialogStatus = false;
    }


    // Without a channel the setting and listener are still stored, but channel setup and the
    // delayed third-party report never start.
    if (channel != null) {
      LogTools.e("WXControlCenter", "init");
      channel.init(activity, setting);
      ThirdPartySdkManager.getInstance().scheduleDelayedReport();
    }
  }

  /**
   * 启动应用
   *
   * @param activity
   */
  public void onLaunchApp(Activity activity) {
    ThirdPartySdkManager.getInstance().onResume(activity);
  }

  /**
   * 登录
   *
   * @param activity
   * @param loginListener
   */
  public void login(final Activity activity, WXLoginListener loginListener) {

    LogTools.e("WXControlCenter", "login");

    LogTools.e("WXControlCenter", "isCanClick:" + isCanClick);

    // Shares the isCanClick lock with pay and bind, so a login at 0 s also blocks a pay until
    // about 2 s.
    if (!isCanClick) {
      return;
    }

    // The lock is taken before the activity and channel checks, so a call that returns early there
    // still blocks the next tap for two seconds.
    lockClicks();

    if (activity == null) {
      LogTools.e("WXControlCenter", "current activity may be null");
      return;
    }

    currentActivity = activity;

    this.loginListener = loginListener;

    if (channel == null) {
      LogTools.e("WXControlCenter", "iChannel==null");
      return;
    }

    // The listener is installed before WXSDK.login so that every outcome lands here: a user entity
    // goes to the channel, a null entity becomes a failure, and onChannelLogin hands platform
    // login to the channel.
    WXSDK.getInstance().setLoginListener(new PLoginListener() {
      @Override
      public void onLoginSuccess(UserEntity entity) {
        if (entity != null) {
          // The map repeats uid, account and session id under the keys uid, userName and
          // sessionid, in addition to the separate arguments.
          Map<String, String> map = new HashMap<String, String>();
          map.put("uid", entity.getUid());
          map.put("userName", entity.getAccount());
          map.put("sessionid", entity.getSessionid());
          WXControlCenter.this.onWxLogin(entity.getUid(), entity.getAccount(), entity.getSessionid(), map);
        } else {
          // This goes through this class's own onLoginFailure, so a pending account switch
          // receives the failure instead of the login listener.
          WXControlCenter.this.onLoginFailure("登录失败");
        }
      }

      @Override
      public void onLoginFailure(String s) {
        WXControlCenter.this.onLoginFailure(s);
      }

      @Override
      public void onChannelLogin() {
        isLogin = true;
        if (channel != null) {
          // The anti-addiction login runs before the channel login, and both run on the UI thread
          // inside one Runnable.
          runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
              WXAntiadditionHelper.getInstance().login(activity);
              channel.login(activity);
            }
          });
        }
      }
    });

    WXSDK.getInstance().login();
  }

  /**
   * 支付
   *
   * @param activity
   * @param orderInfo
   * @param payListener
   */
  public void pay(final Activity activity, WXPayInfo orderInfo,
      final WXPayListener payListener) {

    LogTools.e("WXControlCenter", "pay");

    LogTools.e("WXControlCenter", "isCanClick:" + isCanClick + "," + isCanClickP);
    // Rejected either by the two-second lock or by an order still in flight; the caller hears "too
    // frequent" only when both the order and the listener are non-null.
    if (!isCanClick || !isCanClickP) {
      if (orderInfo != null && payListener != null) {
        payListener.onPayFailure("操作太频繁", orderInfo.getOrderId());
      }
      return;
    }

    lockClicks();

    if (activity == null) {
      LogTools.e("WXControlCenter", "current activity may be null");
      return;
    }

    currentActivity = activity;

    this.payListener = payListener;

    // Stored before the channel check, so onPaySuccess later computes its amount from this order
    // even when this call returns early.
    this.payInfo = orderInfo;

    if (channel == null) {
      LogTools.e("WXControlCenter", "iChannel==null");
      return;
    }

    // An empty channel_id is treated as "not logged in", and the call fails before any order
    // request is sent.
    if (TextUtils.isEmpty(IChannel.channel_id)) {
      payListener.onPayFailure("登录失败,请重新登录", this.payInfo.getOrderId());
      return;
    }

    // The loading view is created once and reused; both order callbacks dismiss it.
    if (mPDialogStatus) {
      if (alertManager == null) {
        alertManager = new PAlertManager();
      }
      alertManager.showLoadingView(activity, "加载中...");
    }

    // Only orderSuccess and orderFailure reset this, so if the request never calls back, later pay
    // calls stay blocked.
    isCanClickP = false;

    SdkApi.createOrder(IChannel.channel_id, IChannel.channel_name, payInfo,
        new WXOrderCallBackListener() {
          @Override
          public void orderSuccess(List<PMDetail> pMDetail, String orderID) {
            isCanClickP = true;
            if (alertManager != null) {
              alertManager.dissmissLoadingView();
            }
            // The IDs are compared only when both are non-null; for example, a local "A1" and a
            // returned "A2" report failure with "A2", and the channel is not charged.
            if (orderID != null && payInfo.getOrderId() != null) {
              if (!orderID.equals(payInfo.getOrderId())) {
                //订单不一致
                payListener.onPayFailure("创建订单失败，请重试", orderID);
                return;
              }
            }
            // Routing: a null or empty method list goes straight to channel pay, and a single
            // method of type "6" does the same; any other list opens PayTypeDialog when the
            // setting reports success, and otherwise the method returns without calling the
            // channel or the listener.
            if (pMDetail != null && pMDetail.size() > 0) {

              if (pMDetail.size() == 1 && "6".equals(pMDetail.get(0).getPaytype())) {
                runPayOnUiThread();
                return;
              }

              if (getWxSetting().isSuccessful()) {
                PayTypeDialog.getInstance().show(activity, pMDetail,
                    payInfo.getOrderId(), payInfo.getProductName(),
                    payInfo.getPrice() + "", new PayTypeCallback() {
                      @Override
                      public void onPaySuccess() {
                        // The game is told first; payHandler then receives the stored price
                        // divided by 100 as a string for recharge statistics.
                        payListener.onPaySuccess(payInfo
                            .getOrderId());

                        // 统计充值支付
                        channel.payHandler(payInfo.getOrderId(),
                            payInfo.getPrice() / 100 + "");
                      }

                      @Override
                      public void onChannelPay() {
                        // The user picked the channel's own payment inside the dialog, so control
                        // passes to channel.pay as in the direct cases.
                        runPayOnUiThread();
                      }

                      @Override
                      public void onPayFailure(String s) {
                        payListener.onPayFailure(s, payInfo
                            .getOrderId());
                      }
                    });
              }
              return;
            }
            runPayOnUiThread();
          }

          @Override
          public void orderFailure(final String s) {
            isCanClickP = true;
            if (alertManager != null) {
              alertManager.dissmissLoadingView();
            }
            // The listener hears the failure only after the user taps OK in the message dialog,
            // not when the request fails.
            PAlertManager.showMessageOK(activity, s,
                new PAlertManager.onClickListener() {
                  @Override
                  public void onClick() {
                    payListener.onPayFailure(s, payInfo.getOrderId());
                  }
                });
          }

          // Runs channel.pay with the stored payInfo on the UI thread; the channel's result
          // returns through this class's onPaySuccess or onPayFailure, which serve the stored
          // payListener.
          public void runPayOnUiThread() {
            runOnUiThread(activity, new Runnable() {
              @Override
              public void run() {
                channel.pay(activity, payInfo);
              }
            });
          }
        });

  }

  /**
   * 切换账号
   *
   * @param activity
   * @param switchListener
   */
  @Deprecated
  public void switchAccount(final Activity activity,
      WXSwitchListener switchListener) {

    if (activity == null) {
      LogTools.e("WXControlCenter", "current activity may be null");
      return;
    }

    LogTools.e("WXControlCenter", "switchAccount");

    currentActivity = activity;

    this.switchListener = switchListener;

    // Set before the channel check, so even when the method returns early, the next login result
    // is routed to switchListener.
    isChangeAccount = true;

    if (channel == null) {
      LogTools.e("WXControlCenter", "iChannel==null");
      return;
    }

    runOnUiThread(activity, new Runnable() {
      @Override
      public void run() {
        // Once a channel login has happened, the channel performs the switch; otherwise WXSDK logs
        // out and then logs in automatically.
        if (isLogin) {
          channel.switchAccount(activity);
        } else {
          WXSDK.getInstance().logout();
          WXSDK.getInstance().autoLogin();
        }
      }
    });
  }

  /**
   * 提交角色信息
   *
   * @param activity
   * @param submitData
   */
  public void submitRoleData(Activity activity, SubmitData submitData) {

    if (activity == null) {
      LogTools.e("WXControlCenter", "current activity may be null");
      return;
    }
    if (channel == null) {
      LogTools.e("WXControlCenter", "iChannel==null");
      return;
    }

    // The channel receives submitData before its SDK uid and name are filled in; only the
    // third-party manager sees those two fields.
    channel.submitRoleData(activity, submitData);

    submitData.setSdkUid(IChannel.channel_id);
    // Falls back to the channel id when the channel name is empty, so the third-party SDKs always
    // get a non-empty name if the id is set.
    submitData.setSdkName(
        TextUtils.isEmpty(IChannel.channel_name) ? IChannel.channel_id
            : IChannel.channel_name);

    //提交角色信息给第三方SDK
    ThirdPartySdkManager.getInstance().submitRoleData(activity, submitData);

    // Only role id, name, level, zone id and zone name are copied into the RoleData sent to WXSDK.
    RoleData roleData = new RoleData();
    roleData.setRoleId(submitData.getRoleId());
    roleData.setRoleName(submitData.getRoleName());
    roleData.setRoleLevel(submitData.getRoleLevel());
    roleData.setZoneId(submitData.getZoneId());
    roleData.setZoneName(submitData.getZoneName());
    WXSDK.getInstance().submitRoleData(roleData);
  }

  /**
   * 第三方广告上报
   *
   * @param activity
   * @param advData
   */
  public void postAdv(Activity activity, AdvData advData) {

    // A null advData returns before anything is logged; the activity and channel are checked only
    // afterwards.
    if (advData == null) {
      LogTools.e("WXControlCenter", "current activity may be null");
      return;
    }

    Log.i("wx_WXControlCenter", "postAdv AdvData: " + advData.toString());

    if (activity == null) {
      LogTools.e("WXControlCenter", "current activity may be null");
      return;
    }
    if (channel == null) {
      LogTools.e("WXControlCenter", "iChannel==null");
      return;
    }

    ThirdPartySdkManager.getInstance().reportAdvertisement(activity, IChannel.channel_id, advData);
  }

  /**
   * 注销
   *
   * @param activity
   * @param logoutListener
   */
  public void logout(final Activity activity, WXLogoutListener logoutListener) {

    if (activity == null) {
      LogTools.e("WXControlCenter", "current activity may be null");
      return;
    }
    if (channel == null) {
      LogTools.e("WXControlCenter", "iChannel==null");
      return;
    }

    currentActivity = activity;

    LogTools.e("WXControlCenter", "logout");

    this.logoutListener = logoutListener;

    // Activity.runOnUiThread runs immediately when already on the UI thread and otherwise posts,
    // so WXSDK.logout below may run before the channel logout.
    runOnUiThread(activity, new Runnable() {
      @Override
      public void run() {
        channel.logout(activity);
      }
    });

    WXSDK.getInstance().logout();
  }

  /**
   * 退出
   *
   * @param activity
   * @param exitListener
   */
  public void exit(final Activity activity, WXExitListener exitListener) {

    if (activity == null) {
      LogTools.e("WXControlCenter", "current activity may be null");
      return;
    }
    LogTools.e("WXControlCenter", "exit");

    currentActivity = activity;

    // Stored before the channel check, so a later onExitSuccess still reaches this listener.
    this.exitListener = exitListener;

    if (channel == null) {
      LogTools.e("WXControlCenter", "iChannel==null");
      return;
    }

    // The same ordering applies as in logout: WXSDK.exit may run before the posted channel exit.
    runOnUiThread(activity, new Runnable() {
      @Override
      public void run() {
        channel.exit(activity);
      }
    });
    WXSDK.getInstance().exit();
  }

  public void bind(final Activity activity, final WXBindCallListener listener) {
    LogTools.e("WXControlCenter", "bind");

    LogTools.e("WXControlCenter", "isCanClick:" + isCanClick);
    if (!isCanClick) {
      return;
    }

    lockClicks();
    // The guard tests the stored field, not the argument, and the argument is then stored without
    // a check of its own.
    if (currentActivity == null) {
      LogTools.e("WXControlCenter", "current activity may be null");
      return;
    }

    currentActivity = activity;
    // Results pass straight to the caller's listener and nothing is kept in this class; unlike
    // login, no channel is needed.
    WXSDK.getInstance().bindingMobile(new PBindCallListener() {
      @Override
      public void onBindSucceed(String s) {
        listener.onBindSucceed(s);
      }

      @Override
      public void onBindFailure(String s) {
        listener.onBindFailure(s);
      }
    });
  }

  public void queryBindingStatus(final WXQueryBindingStatusListener queryBindingStatusListener) {
    LogTools.e("WXControlCenter", "queryBindingStatus...");
    // There is no click lock and no channel check here, and a null listener simply drops the
    // result.
    WXSDK.getInstance().queryBindingStatus(new PQueryBindingPhoneStatusListener() {
      @Override
      public void onSucceed(boolean bSucceed) {
        if (queryBindingStatusListener != null) {
          queryBindingStatusListener.onSucceed(bSucceed);
        }
      }

      @Override
      public void onFailure(String reason) {
        if (queryBindingStatusListener != null) {
          queryBindingStatusListener.onFailure(reason);
        }
      }
    });
  }

  public void authenticate(final WXAuthenticateCallListener authenticateCallListener) {

    // Returns unless some earlier call has recorded an Activity; WXSDK itself is not given the
    // Activity.
    if (currentActivity == null || authenticateCallListener == null) {
      LogTools.e("WXControlCenter", "current activity may be null");
      return;
    }

    LogTools.e("WXControlCenter", "authenticate");

    WXSDK.getInstance().authenticate(new PAuthenticationCallListener() {
      @Override
      public void onAuthenticationSucceed(String s) {
        authenticateCallListener.onAuthenticationSucceed(s);
      }

      @Override
      public void onAuthenticationCancel() {
        authenticateCallListener.onAuthenticationCancel();
      }
    });

  }


  public void share(Activity activity, String imgTitle, String Url, String text, String imgUrl,
      String synopsis, final WXShareListener shareListener) {

    if (activity == null) {
      LogTools.e("WXControlCenter", "current activity may be null");
      return;
    }

    LogTools.e("WXControlCenter", "share");

    // Sharing goes straight to SharePlugin and needs neither the channel nor the click lock.
    SharePlugin.getInstance().showShare(activity, imgTitle, Url, text, imgUrl, synopsis,
        shareListener);
  }


  /**
   * Shared two-second gate for login, pay and bind; true means a tap is accepted.
   */
  private boolean isCanClick = true;

  // 两秒内拦截重复点击
  private void lockClicks() {
    isCanClick = false;
    // new Handler() binds to the calling thread's Looper, so callers must be on a Looper thread,
    // in practice the UI thread, for the flag to reset.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        isCanClick = true;
      }
    }, 2000);
  }


  public void setActivityListener(WXActivityListener activityListener) {
    // Holds one listener only; calling this again replaces the earlier one for all lifecycle
    // forwarding.
    this.activityListener = activityListener;
  }

  public void addAccountListener(WXAccountListener mAccountListener) {
    // Keeps only the latest listener; onAccountLogout and onTimeOver notify it.
    this.accountListener = mAccountListener;
  }

  public void onWxLogin(String userId, String userName, String accessToken,
      Map<String, String> extras) {
    if (channel == null) {
      LogTools.e("WXControlCenter", "iChannel==null");
      return;
    }
    // The channel receives the user id, account and session id from the WXSDK login success path,
    // plus the extras map.
    channel.onWxLogin(userId, userName, accessToken, extras);
  }

  /**
   * 登录
   *
   * @param username 用户名
   * @param password 密码
   */
  @Deprecated
  public void onLoginLow(final String username, String password,
      Map<String, String> extras, final WXUserCallBackListener callBack) {
    if (channel == null) {
      LogTools.e("WXControlCenter", "iChannel==null");
      return;
    }
    // When the channel is null, callBack is never called, so the caller gets no result.
    channel.onLoginLow(username, password, extras, callBack);
  }

  /**
   * 登录
   *
   * @param username 用户名
   * @param password 密码
   */
  public void onLoginNew(String username, String password,
      Map<String, String> extras, final WXUserCallBackListener callBack) {
    if (channel == null) {
      LogTools.e("WXControlCenter", "iChannel==null");
      return;
    }
    channel.onLoginNew(username, password, extras, callBack);
  }

  /**
   * 登录
   *
   * @param newopenid newopenid
   * @param newtoken  newtoken
   * @param oldopenid oldopenid
   */
  public void onLoginNew2(String newopenid, String newtoken,
      String oldopenid, Map<String, String> extras, final WXUserCallBackListener callBack) {
    if (channel == null) {
      LogTools.e("WXControlCenter", "iChannel==null");
      return;
    }
    channel.onLoginNew2(newopenid, newtoken, oldopenid, extras, callBack);
  }

  public void getInfant(String uid, String realName) {

    // This goes to WXSDK directly, with no channel or activity requirement.
    WXSDK.getInstance().getInfant(uid, realName);
  }

  public String getChannelId() {
    // Reads IChannel.channelId, a different static from the channel_id used by pay, submitRoleData
    // and postAdv.
    return IChannel.channelId;
  }

  ///////////////////////////////////////////////////////////////////////////
  // 生命周期
  ///////////////////////////////////////////////////////////////////////////

  /**
   * 初始化参数
   *
   */
  public void init() {
    if (channel == null) {
      // The channel is fetched only once; later calls keep the existing instance.
      channel = IChannel.getInstance();
    }
  }

  /**
   * Android生命周期OnCreate
   *
   * @param activity
   */
  public void onCreate(Activity activity) {
    LogTools.e("WXControlCenter", "version: 6.3.13");
    if (activityListener != null) {
      LogTools.e("WXControlCenter", "onCreate");
      activityListener.onCreate(activity);
    }

    if (activity != null) {
      Window window = activity.getWindow();

      if (window != null) {

        // With full_screen "1", API 28 and above let content extend into the display cutout; on
        // older versions the unchanged attributes are simply set back.
        if ("1".equals(getWxSetting().getString("full_screen"))) {
          //沉浸式状态栏
          WindowManager.LayoutParams lp = window.getAttributes();
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
          }
          window.setAttributes(lp);
        }

        if ("1".equals(getWxSetting().getString("hide_navbar"))) {
          //沉浸式底部导航栏
          NavigationBarUtil.hideNavigationBar(window);
        }
      }
    }

    // Unlike the checks above, this reads the static setting directly, so initConfig must have run
    // before onCreate; the empty onFinished means nothing waits for the splash to end.
    SplashUtils.showSplash(activity, setting.getInt("time"),
        setting.getString("color"),
        new SplashUtils.SplashCallback() {
          @Override
          public void onFinished() {

          }
        });

    ThirdPartySdkManager.getInstance().onLogin(activity);
  }

  /**
   * Launcher Activity onCreate
   *
   * @param activity
   */
  public void onLaunchCreate(Activity activity) {
    if (activityListener != null) {
      LogTools.e("WXControlCenter", "onLaunchCreate");
      activityListener.onCreate(activity);
      // The launcher path replays the launch intent as onNewIntent, but skips the window, splash
      // and third-party work that onCreate does.
      activityListener.onNewIntent(activity, activity.getIntent());
    }
  }

  /**
   * 设置第一个activity
   *
   * @param activity
   */
  public void onLauncher(Activity activity) {
    // Only records the Activity, so onInitSuccess and login() have one to use before any other
    // entry point is called.
    currentActivity = activity;
  }

  /**
   * Android生命周期OnStart
   *
   * @param activity
   */
  public void onStart(Activity activity) {
    if (activityListener != null) {
      LogTools.e("WXControlCenter", "onStart");
      activityListener.onStart(activity);
    }
  }

  /**
   * Android生命周期OnReStart
   *
   * @param activity
   */
  public void onRestart(Activity activity) {
    if (activityListener != null) {
      LogTools.e("WXControlCenter", "onRestart");
      activityListener.onRestart(activity);
    }
  }

  /**
   * Android生命周期OnResume
   *
   * @param activity
   */
  public void onResume(Activity activity) {
    if (activityListener != null) {
      LogTools.e("WXControlCenter", "onResume");
      activityListener.onResume(activity);
    }

    // The third-party onStart is triggered from onResume, and the online timer resumes with each
    // resume.
    ThirdPartySdkManager.getInstance().onStart(activity);

    WXSDK.getInstance().onResume();

    OnlineTimerHelper.getInstance().resume();
  }

  /**
   * Android生命周期OnPause
   *
   * @param activity
   */
  public void onPause(Activity activity) {
    if (activityListener != null) {
      LogTools.e("WXControlCenter", "onPause");
      activityListener.onPause(activity);
    }
    ThirdPartySdkManager.getInstance().onPause(activity);

    WXSDK.getInstance().onPause();

    // The online timer pauses with the Activity and restarts in onResume; it is stopped outright
    // on login, logout and time-over.
    OnlineTimerHelper.getInstance().pause();
  }

  /**
   * Android生命周期OnStop
   *
   * @param activity
   */
  public void onStop(Activity activity) {
    if (activityListener != null) {
      LogTools.e("WXControlCenter", "onStop");
      activityListener.onStop(activity);
    }
  }

  /**
   * Android生命周期OnDestroy
   *
   * @param activity
   */
  public void onDestroy(Activity activity) {
    if (activityListener != null) {
      LogTools.e("WXControlCenter", "onDestroy");
      activityListener.onDestroy(activity);
    }

    ThirdPartySdkManager.getInstance().onDestroy(activity);

    WXSDK.getInstance().onDestroy();
  }

  /**
   * Android生命周期OnNewIntent
   *
   * @param activity
   * @param intent
   */
  public void onNewIntent(Activity activity, Intent intent) {
    if (activityListener != null) {
      LogTools.e("WXControlCenter", "onNewIntent");
      activityListener.onNewIntent(activity, intent);
    }
  }

  /**
   * Android生命周期OnActivityResult
   *
   * @param activity
   * @param requestCode
   * @param resultCode
   * @param data
   */
  public void onActivityResult(Activity activity, int requestCode, int resultCode,
      Intent data) {
    if (activityListener != null) {
      LogTools.e("WXControlCenter", "onActivityResult");
      activityListener.onActivityResult(activity, requestCode, resultCode, data);
    }

    // Both the activity listener and WXSDK see each result, in that order.
    WXSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
  }

  /**
   * Android生命周期OnConfigurationChanged
   *
   * @param activity
   * @param newConfig
   */
  public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    if (activityListener != null) {
      LogTools.e("WXControlCenter", "onConfigurationChanged");
      activityListener.onConfigurationChanged(activity, newConfig);
    }
  }

  /**
   * Android生命周期OnSaveInstanceState
   *
   * @param activity
   * @param outState
   */
  public void onSaveInstanceState(Activity activity, Bundle outState) {
    if (activityListener != null) {
      LogTools.e("WXControlCenter", "onSaveInstanceState");
      activityListener.onSaveInstanceState(activity, outState);
    }
  }

  /**
   * Android生命周期OnRestoreInstanceState
   *
   * @param activity
   * @param savedInstanceState
   */
  public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    if (activityListener != null) {
      LogTools.e("WXControlCenter", "onRestoreInstanceState");
      activityListener.onRestoreInstanceState(activity, savedInstanceState);
    }
  }

  /**
   * Activity允许权限
   *
   * @param activity       activity
   * @param requestCode    requestCode
   * @param permissions    permissions
   * @param grantResults grantResults
   */
  public void onRequestPermissionsResult(Activity activity, int requestCode,
      String[] permissions, int[] grantResults) {
    if (activityListener != null) {
      LogTools.e("WXControlCenter", "onRequestPermissionsResult");
      activityListener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    // The permission result fans out in order to the activity listener, WXSDK and the third-party
    // manager.
    WXSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);

    ThirdPartySdkManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
  }

  /**
   * 获取配置文件数据
   *
   * @return
   */
  public WXSetting getWxSetting() {
    WXSetting setting;

    // Never returns null: without initConfig it logs and returns a fresh WXSetting on each call,
    // with nothing cached.
    if (WXControlCenter.setting != null) {
      setting = WXControlCenter.setting;
    } else {
      LogTools.e("WXControlCenter", "初始化失败,检查WXApplication配置");
      setting = new WXSetting();
    }

    return setting;
  }

  /**
   * 加载本地xml数据
   *
   * @param context
   */
  public void initConfig(Context context) {
    // Assigns the static field, so the loaded setting is shared across the process; SpTools is
    // initialised afterwards with the same context.
    this.setting = ConfigLoader.getInstance().loadSetting(context);

    LogTools.e("WXControlCenter", "initConfig ");

    SpTools.getInstance().init(context);
  }

  /**
   * 主线程运行
   */
  public void runOnUiThread(Activity activity, Runnable runnable) {
    // Activity.runOnUiThread runs the task at once on the UI thread and otherwise posts it; the
    // activity must be non-null.
    activity.runOnUiThread(runnable);
  }

  // 使用已保存的界面和监听重新登录
  public void login() {
    // Does nothing before the first login(activity, listener), and it is still subject to the
    // two-second click lock.
    if (currentActivity != null && loginListener != null) {
      login(currentActivity, loginListener);
    }
  }


  ///////////////////////////////////////////////////////////////////////////
  // 监听SDK回调
  ///////////////////////////////////////////////////////////////////////////


  @Override
  public void onInitSuccess() {
    LogTools.e("WXControlCenter", "onInitSuccess...");
    InitInfo initInfo = new InitInfo();
    WXSetting mSetting = getWxSetting();
    String channel = mSetting.getString("channel");
    String site = "";
    String key = "";
    // containsKey decides the source, so a present but empty "site" is used instead of falling
    // back to "play800_site"; the key lookup works the same way.
    if (mSetting.containsKey("site")) {
      site = mSetting.getString("site");
    } else {
      site = mSetting.getString("play800_site");
    }
    if (mSetting.containsKey("key")) {
      key = mSetting.getString("key");
    } else {
      key = mSetting.getString("play800_key");
    }

    String aid = mSetting.getString("play800_aid");

    initInfo.setAid(aid);
    initInfo.setChannelId(channel);
    initInfo.setSite(site);
    initInfo.setKey(key);

    // The game's initListener is told of success only after WXSDK finishes its own init, not when
    // the channel reports success to this method.
    WXSDK.getInstance().setInitListener(new PInitListener() {
      @Override
      public void onInitSuccess(String s) {
        if (initListener != null) {
          initListener.onInitSuccess();
        }
      }

      @Override
      public void onInitFailure(String s) {
        if (initListener != null) {
          initListener.onInitFailure(s);
        }
      }
    });

    // 1开启,其他值关闭
    WXSDK.getInstance().setCaptchaStatus(mSetting.getString("captcha_status").equals("1"));
    // 1开启云游戏,其他值关闭云游戏
    WXSDK.getInstance().setCloudGaming(mSetting.getString("cloud_gaming").equals("1"));
    // 开启时长累计
    //0关闭，其他值开启
    WXSDK.getInstance().setContinueInfant(!mSetting.getString("continue_infant").equals("0"));
    //一级菜单文字设置
    WXSDK.getInstance().setFirstPtitle(mSetting.getString("first_ptitle"));
    //初始化SDK
    WXSDK.getInstance().initSDK(currentActivity, initInfo);
  }

  @Override
  public void onInitFailure(String msg) {
    // A channel init failure reaches the game directly, and WXSDK init is never started.
    if (initListener != null) {
      initListener.onInitFailure(msg);
    }
  }

  @Override
  public void onLoginSuccess(WXUser user) {
    // Routing example: after switchAccount, a channel login success goes to switchListener and
    // clears the flag; loginListener is not called, no float tool is shown and the timer is not
    // stopped.
    if (switchListener != null && isChangeAccount) {
      isChangeAccount = false;
      switchListener.onSwitchSuccess(user);
    } else {
      if (loginListener != null) {
        loginListener.onLoginSuccess(user);
        WXSDK.getInstance().showFloatTool();
      }
      // The timer stops on every non-switch success, even when no login listener is set.
      OnlineTimerHelper.getInstance().stop();
    }
  }

  @Override
  public void onLoginFailure(String msg) {
    // Uses the same routing as success: a pending switch consumes the failure, and otherwise the
    // login listener receives it.
    if (switchListener != null && isChangeAccount) {
      isChangeAccount = false;
      switchListener.onSwitchFailure(msg);
    } else {
      if (loginListener != null) {
        loginListener.onLoginFailure(msg);
      }
    }
  }

  @Override
  public void onLogoutSuccess() {
    if (logoutListener != null) {
      logoutListener.onLogoutSuccess();
    }
    OnlineTimerHelper.getInstance().stop();
  }

  @Override
  public void onLogoutFailure(String msg) {
    if (logoutListener != null) {
      logoutListener.onLogoutFailure(msg);
    }
  }

  @Override
  public void onAccountLogout() {
    if (accountListener != null) {
      accountListener.onAccountLogout();
    }
    OnlineTimerHelper.getInstance().stop();
  }

  @Override
  public void onTimeOver() {
    // The account listener is notified and the timer stopped before any shutdown decision is made.
    if (accountListener != null) {
      accountListener.onTimeOver();
    }
    OnlineTimerHelper.getInstance().stop();

    //用户时间结束后不再管控界面处理，可自定义处理
    if (setting != null && setting.getString("time_over").equals("1")) {
      return;
    }

    // Example: with an Activity recorded and force_close "0", only that Activity finishes; with
    // any other force_close value the process is killed as well.
    if (currentActivity != null) {
      //关闭界面
      currentActivity.finish();
    } else {
      android.os.Process.killProcess(android.os.Process.myPid());
    }

    if (setting != null) {
      //关闭进程
      if (!setting.getString("force_close").equals("0")) {
        android.os.Process.killProcess(android.os.Process.myPid());
      }
    }
  }

  @Override
  public void onSwitchSuccess(WXUser user) {
    // Reached when the channel reports a switch directly, as opposed to a login result that
    // switchAccount redirected.
    if (switchListener != null) {
      switchListener.onSwitchSuccess(user);
    }
  }

  @Override
  public void onSwitchFailure(String msg) {
    if (switchListener != null) {
      switchListener.onSwitchFailure(msg);
    }
  }

  @Override
  public void onExitSuccess() {
    if (exitListener != null) {
      exitListener.onExitSuccess();
    }
    if (setting != null) {
      //退出游戏框架是否强制关闭
      if (setting.getString("force_close").equals("1")) {
        Log.i("wx_point", "关闭.");
        android.os.Process.killProcess(android.os.Process.myPid());
      }
    }
  }

  @Override
  public void onGameExit() {
    if (exitListener != null) {
      exitListener.onGameExit();
    }
  }

  @Override
  public void onExitFailure(String msg) {
    if (exitListener != null) {
      exitListener.onExitFailure(msg);
    }
  }

  @Override
  public void onPaySuccess(String orderId) {
    if (payListener != null) {
      payListener.onPaySuccess(orderId);
    }
    // Statistics are reported only after a pay call has stored payInfo; the amount comes from that
    // stored order even though orderId comes from the callback.
    if (channel != null && payInfo != null) {
      channel.payHandler(orderId, payInfo.getPrice() / 100 + "");
    }
  }

  @Override
  public void onPayFailure(String msg, String orderId) {
    // This forwards the message and order id as the channel gave them; no statistics are reported
    // on failure.
    if (payListener != null) {
      payListener.onPayFailure(msg, orderId);
    }
  }

}
