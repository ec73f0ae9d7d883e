/*
 * Asks a user with a bound phone account whether to log in with it or to play as a tourist. Either
 * choice first passes a captcha check. Logging in reuses the saved uid and session through
 * ApiRequests.login and branches on the server reply. Tourist mode fetches a default account from
 * ApiRequests.getDefaultAccount. Both paths save the returned account with UserDbManager and pass
 * the ServerData to the base class's login handlers, and the dialog closes right after the request
 * is made.
 */
package com.wx.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wx.sdk.base.BaseDialogPresenter;
import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.base.BaseView;
import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.callback.PCaptchaResultListener;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.common.UserDbManager;
import com.wx.sdk.http.ApiRequests;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.SPutils;

public class TouristAccountDialog extends BaseDialogPresenter implements View.OnClickListener {
    private TextView contentView;
    private Button createButton;
    private Button continueButton;
    /**
     * Saved account whose uid and session are sent again for the direct login.
     */
    private final UserInfo user;


    public TouristAccountDialog(UserInfo user) {
        this.user = user;
        // 设置文本字段的赋值
        if (contentView != null && user != null && user.getAccount().length() >= 11) {
            // Masks the phone and keeps three leading and four trailing characters: 13812345678
            // becomes 138****5678. A null user, an account shorter than eleven characters or an
            // unbound view leaves the layout's own text.
            String str = "您已绑定手机号" + user.getAccount().substring(0, 3) + "****" + user.getAccount().substring(user.getAccount().length() - 4)
                    + ";\n点击直接登录，立即进入游戏;\n点击游客，进入游客模式。";
            contentView.setText(str);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected BaseView createView() {
        return null;
    }

    @Override
    protected void initViews() {
        contentView = (TextView) dialog.findView("p_tv_content");
        createButton = (Button) dialog.findView("p_bt_create");
        continueButton = (Button) dialog.findView("p_bt_continue");
    }

    @Override
    protected void initData() {
        createButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    @Override
    protected String getDialogName() {
        return "p_tourist_account_tip";
    }

    @Override
    protected void onTitleClick() {
        // The title only closes the dialog, without opening another page.
        dismissDialog();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == createButton.getId()) {
            // 游客登录
            SdkManager.getInstance().checkCaptcha(new PCaptchaResultListener() {
                @Override
                public void onResultCallback(boolean success, String msg) {
                    if (success) {
                        // The dialog closes as soon as the request is made, not when the server
                        // replies, so the reply handlers run after it is gone.
                        TouristAccountDialog.this.loginAsTourist();
                        dismissDialog();
                    }
                }
            });


        } else if (viewId == continueButton.getId()) {
            // 点击继续进行登录 ，弹出校验友情提示框
            SdkManager.getInstance().checkCaptcha(new PCaptchaResultListener() {
                @Override
                public void onResultCallback(boolean success, String msg) {
                    if (success) {
                        loginWithSession();
                        dismissDialog();
                    }
                }
            });

        }
    }

    /**
     * 使用已保存的会话登录
     */
    private void loginWithSession() {
        LogUtils.d("Point", "session start");
        ApiRequests.login(user.getAccount(), "", user.getUid(), user.getSessionid(), new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                // The returned user is saved before branching. A reply with an ID card counts as
                // authenticated. Otherwise the remind flag leads to the binding prompt with source
                // oneKeyUI, and without that flag the login completes directly.
                UserDbManager.getInstance().saveAccount(data.getUserInfo());
                if (!TextUtils.isEmpty(data.getIdcard())) {
                    // 已实名
                    updateServerData(data);
                    onAuthenticated(data.getUserInfo());
                } else if (data.isRemind()) {
                    // 提示用户绑定
                    onLoginSwitch(data, "oneKeyUI");
                } else {
                    // 登录成功,不做其他操作直接登录到游戏
                    onLoginSuccess(data);
                }
            }

            @Override
            public void onFailure(HttpStatus status) {
                // The base failure handling runs first. Only error codes below 4000 reopen a login
                // page: 3999 goes back to login, while 4000 and above stop here.
                super.onFailure(status);
                // 错误码小于4000时重新进入登录流程
                if (status.getData().getErrorcode() < 4000) {
                    showMobileRegister();
                }
            }
        });
    }


    /**
     * 登录失败, 登录手机号界面
     */
    private void showMobileRegister() {
        // 访问用户的账号是否为手机号码,是手机号码也要跳转到手机号码注册界面
        if (user != null) {
            // A phone-number account goes back to one-key login in register mode and any other
            // account to the password login page. A null user also gets one-key login.
            if (PTools.checkPhoneNumber(user.getAccount())) {
                SdkManager.getInstance().showOneKeyLogin("MobileRegisterUI");
            } else {
                SdkManager.getInstance().showAccountLoginPage();
            }
        } else {
            // 跳转一键登录
            SdkManager.getInstance().showOneKeyLogin("MobileRegisterUI");
        }
    }

    /**
     * 游客登录
     */
    private void loginAsTourist() {
        // Only onSuccess is overridden, so a failed request gets only PCallBack's own failure
        // handling.
        ApiRequests.getDefaultAccount(new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                // 保存游客uid
                SPutils.getUtils(SdkManager.getActivity()).putString("SP_WX_TOURIST_UID_NO_PHONE", data.getUid());
                // The tourist uid is stored through SPutils under SP_WX_TOURIST_UID_NO_PHONE
                // before the account is saved. The mobileUI source passed on is one of the sources
                // TouristTipDialog's onTitleClick maps to the mobile register page.
                UserDbManager.getInstance().saveAccount(data.getUserInfo());
                LogUtils.d("Point", "Default login success");
                onLoginSwitch(data, "mobileUI");
            }
        });
    }
}
