/*
 * Shows the phone login dialog: the user enters a mobile number, requests an SMS code, then logs
 * in after a captcha check through MobileLoginPresenter. The constructor hides the title bar when
 * needed and pre-fills the number from stored mobile accounts, and initViews reads stored
 * preferences to decide whether the agreement checkbox must be ticked. onClick handles each
 * button: sending a code starts a 60-second countdown that resetCountDown and dismissDialog undo,
 * tourist login reuses a stored tourist account or asks the presenter for a new one, and the other
 * links open agreements, help, account login or the saved-number drop-down. Presenter results come
 * back through ForgetPwdView.
 */
package com.wx.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wx.sdk.base.BaseDialogPresenter;
import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.base.BaseView;
import com.wx.sdk.callback.PCaptchaResultListener;
import com.wx.sdk.callback.PPopCallBack;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.common.UserDbManager;
import com.wx.sdk.contract.ForgetPwdView;
import com.wx.sdk.custom.AccountPopupWindow;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.presenter.MobileLoginPresenter;
import com.wx.sdk.utils.DeviceUtils;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.SPutils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机登录界面，通过验证码登录手机账号
 */
public class PhoneRegisterPage extends BaseDialogPresenter implements View.OnClickListener, ForgetPwdView {
    //游客登录
    private LinearLayout touristLayout;
    //登录
    private Button registerButton;
    //下拉
    private ImageView dropDownIcon;
    //获取验证码
    private TextView sendCodeButton;
    //注册协议
    private TextView registerDealText;
    //协议书-用户
    private TextView accountDealText;
    //协议书-隐私
    private TextView secretDealText;
    //选中注册协议
    private CheckBox agreeCheckBox;
    //账号登录
    private LinearLayout accountLayout;
    //弹框布局 用于确定pop位置
    private RelativeLayout popLayout;
    //手机号 验证码输入
    private EditText mobileInput, codeInput;
    //协议书 同意协议
    private TextView readText, checkText;
    //计时器
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        // Shows the remaining whole seconds; with 45000 ms left the label reads 重新发送45.
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setText("重新发送" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // Restores the send button. Besides the timer itself, resetCountDown and dismissDialog
            // also call this directly.
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("获取验证码");
        }
    };
    /**
     * kefuView opens customer-service help; dealLayout is the agreement row that initViews may
     * hide.
     */
    private View kefuView, dealLayout;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public BaseView createView() {
        // getView returns this page as the presenter's view.
        return getView();
    }

    public MobileLoginPresenter newPresenter() {
        return new MobileLoginPresenter();
    }

    public ForgetPwdView getView() {
        return this;
    }

    @Override
    protected boolean isHelpVisible() {
        // Help shows when the deal switch is 1, or when it is 0 and the user has already agreed;
        // the default -1 hides it.
        return 1 == SPutils.getUtils(SdkManager.getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1) || (SPutils.getUtils(SdkManager.getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1) == 0 && SPutils.getUtils(SdkManager.getActivity()).getBoolean("SP_WX_AGREED", false));
    }

    @Override
    protected void onHelpClick() {
        super.onHelpClick();
        // Opens help for the phone-login context, then closes this dialog.
        SdkManager.getInstance().openPageForType(HelpUI.LoginType.PHONE_LOGIN);
        dismissDialog();
    }

    @Override
    public void initViews() {
        kefuView = dialog.findViewByName("p_ll_find_kefu");
        // The customer-service entry shows only when SP_WX_KEFU_SWITCH is stored as true.
        kefuView.setVisibility(SPutils.getUtils(SdkManager.getActivity()).getBoolean("SP_WX_KEFU_SWITCH", false) ? View.VISIBLE : View.GONE);
        registerDealText = (TextView) dialog.findViewByName("p_tv_register_deal");
        mobileInput = (EditText) dialog.findViewByName("p_register_mobile_et");
        sendCodeButton = (TextView) dialog.findViewByName("p_register_mobile_again");
        codeInput = (EditText) dialog.findViewByName("p_register_mobile_code_et");
        registerButton = (Button) dialog.findViewByName("p_register_mobile_button");
        touristLayout = (LinearLayout) dialog.findViewByName("p_register_mobile_tourist");
        // Found by resource id rather than by name, then shown only when account login is enabled.
        accountLayout = (LinearLayout) dialog.findViewById(PTools.getResId(SdkManager.getActivity(), "id", "p_register_mobile_account"));
        accountLayout.setVisibility(SdkManager.isAccountLoginEnabled() ? View.VISIBLE : View.GONE);
        popLayout = (RelativeLayout) dialog.findViewByName("p_pop");
        dropDownIcon = (ImageView) dialog.findViewByName("p_login_drop_down");
        accountDealText = (TextView) dialog.findViewByName("p_tv_account_deal");
        secretDealText = (TextView) dialog.findViewByName("p_tv_secret_deal");
        agreeCheckBox = (CheckBox) dialog.findViewByName("p_cb_check");
        checkText = (TextView) dialog.findViewByName("p_tv_check");
        readText = (TextView) dialog.findViewByName("p_tv_read");
        dealLayout = dialog.findViewByName("p_hs_deal");

        // Without a stored agreement the checkbox starts unticked and login is blocked until it is
        // ticked; with one it is hidden but ticked, so the checks in onClick pass.
        if (!SPutils.getUtils(SdkManager.getActivity()).getBoolean("SP_WX_AGREED", false)) {//查看/未同意:需要同意
            agreeCheckBox.setVisibility(View.VISIBLE);
            agreeCheckBox.setChecked(false);
            checkText.setVisibility(View.VISIBLE);
            readText.setVisibility(View.GONE);
        } else {//已同意
            agreeCheckBox.setVisibility(View.GONE);
            agreeCheckBox.setChecked(true);
            checkText.setVisibility(View.GONE);
            readText.setVisibility(View.VISIBLE);
        }

        // Deal switch 1 hides the whole agreement row and counts as agreed, overriding the branch
        // above.
        if (1 == SPutils.getUtils(SdkManager.getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1)) {
            dealLayout.setVisibility(View.GONE);
            agreeCheckBox.setVisibility(View.GONE);
            agreeCheckBox.setChecked(true);
            checkText.setVisibility(View.GONE);
            readText.setVisibility(View.VISIBLE);
        } else if (SPutils.getUtils(SdkManager.getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1) == 0) {
            if (SPutils.getUtils(SdkManager.getActivity()).getBoolean("SP_WX_CHECK_SELF", true) && !SPutils.getUtils(SdkManager.getActivity()).getBoolean("SP_WX_AGREED", false)) {
            } else {
                dealLayout.setVisibility(View.GONE);
                agreeCheckBox.setVisibility(View.GONE);
                agreeCheckBox.setChecked(true);
                checkText.setVisibility(View.GONE);
                readText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initData() {
        kefuView.setOnClickListener(this);
        registerDealText.setOnClickListener(this);
        accountDealText.setOnClickListener(this);
        secretDealText.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        touristLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        // Makes the account-login layout respond to taps like a button.
        accountLayout.setClickable(true);
        accountLayout.setFocusable(true);
        dropDownIcon.setOnClickListener(this);
    }

    @Override
    public String getDialogName() {
        return "p_register_phone";
    }

    @Override
    protected void onTitleClick() {
        // The title click returns to the page opened by showLoginPage.
        SdkManager.getInstance().showLoginPage();
    }

    /**
     * The title bar is hidden when self-check is on, the game is a cloud game, or there are
     * no stored accounts. A null list counts as empty.
     */
    public PhoneRegisterPage() {
        List<UserInfo> userInfoList = UserDbManager.getInstance().getAccounts();

        if (SPutils.getUtils(SdkManager.getActivity()).getBoolean("SP_WX_CHECK_SELF", true) || SdkManager.getInstance().cloudGaming || userInfoList == null || userInfoList.size() <= 0) {
            hideTitleLayout();
        }

        // Only accounts flagged as mobile are used for the pre-fill and the drop-down.
        List<UserInfo> phoneUserList = new ArrayList<>();
        if (userInfoList != null && userInfoList.size() > 0) {
            for (UserInfo userInfo : userInfoList) {
                if (userInfo.isIsmobile()) {
                    phoneUserList.add(userInfo);
                }
            }
        }
        // Pre-fills only the first stored mobile account, and only while cloudGaming is false.
        // Otherwise the drop-down icon is hidden.
        if (!SdkManager.getInstance().cloudGaming && phoneUserList.size() > 0) {
            mobileInput.setText(phoneUserList.get(0).getAccount());
            // Puts the cursor at the end of the pre-filled number.
            mobileInput.setSelection(phoneUserList.get(0).getAccount().length());
        } else {
            if (dropDownIcon != null) {
                dropDownIcon.setVisibility(View.GONE);
            }
        }

        // When default-account login is enabled, the tourist entry is hidden.
        if (SdkManager.isDefaultAccountLoginEnabled()) {
            LogUtils.d("Point", "tourist gone");
            touristLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCodeSent(String msg) {
        PTools.showToast(SdkManager.getActivity(), msg);
    }

    @Override
    public void resetCountDown() {
        // Lets the user request a code again; onFinish is called directly because cancel does not
        // fire it. This is skipped once dismissDialog has set the timer to null.
        if (countDownTimer != null) {
            countDownTimer.cancel();//停止计时器
            countDownTimer.onFinish();
            sendCodeButton.setEnabled(true);
        }
    }

    @Override
    public void onLoginFailed() {
        PTools.showToast(SdkManager.getActivity(), "登录失败");
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Login checks the number format and a non-empty code, then the agreement, then runs the
        // captcha; a failed captcha sends nothing.
        if (id == registerButton.getId()) {
            final String mobile = mobileInput.getText().toString().trim();

            final String code = codeInput.getText().toString().trim();

            if (!PTools.checkPhoneNumber(mobile) || TextUtils.isEmpty(code)) {
                PTools.showToast(SdkManager.getActivity(), "手机号或验证码错误");
                return;
            }

            if (!agreeCheckBox.isChecked()) {
                PTools.showToast(SdkManager.getActivity(), "请先阅读并同意协议");
                return;
            }
            //人机校验
            SdkManager.getInstance().checkCaptcha(new PCaptchaResultListener() {
                @Override
                public void onResultCallback(boolean success, String message) {
                    if (success) {
                        ((MobileLoginPresenter) presenter).mobileLogin(mobile, code);
                    }
                }
            });
        } else if (id == sendCodeButton.getId()) {//获取验证码
            String mobile = mobileInput.getText().toString().trim();

            // The button stays disabled for the 60-second countdown; the presenter can enable it
            // early through resetCountDown.
            if (PTools.checkPhoneNumber(mobile)) {
                ((MobileLoginPresenter) presenter).sendLoginCode(mobile);
                if (countDownTimer != null) {
                    countDownTimer.start();
                    sendCodeButton.setEnabled(false);
                }
            } else {
                PTools.showToast(SdkManager.getActivity(), "请输入正确的手机号");
                return;
            }

        } else if (id == touristLayout.getId()) {
            if (!agreeCheckBox.isChecked()) {
                PTools.showToast(SdkManager.getActivity(), "请先阅读并同意协议");
                return;
            }
            // Blocks repeated tourist taps for 2000 ms.
            touristLayout.setClickable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    touristLayout.setClickable(true);
                }
            }, 2000);

            // A stored tourist uid that matches a saved account logs that account in directly,
            // without the captcha; otherwise a new default login goes through the captcha.
            String touristUid = SPutils.getUtils(SdkManager.getActivity()).getString("SP_WX_TOURIST_UID", "");
            if (!TextUtils.isEmpty(touristUid)) {
                List<UserInfo> list = UserDbManager.getInstance().getAccounts();
                if (list != null) {
                    for (UserInfo userInfo : list) {
                        if (userInfo != null) {
                            if (touristUid.equals(userInfo.getUid())) {
                                SdkManager.getInstance().loginAccount(userInfo);
                                dismissDialog();
                                return;

                            }
                        }
                    }
                }
            }
            //人机校验
            SdkManager.getInstance().checkCaptcha(new PCaptchaResultListener() {
                @Override
                public void onResultCallback(boolean success, String message) {
                    // Runs the default login only on captcha success and while a presenter exists.
                    if (success && presenter != null) {
                        ((MobileLoginPresenter) presenter).defaultLogin();
                    }
                }
            });
        } else if (id == accountLayout.getId()) {
            dismissDialog();
            SdkManager.getInstance().showAccountLoginPage();
        } else if (id == dropDownIcon.getId()) {//点击下拉图标
            // The drop-down lists saved mobile accounts, takes popLayout's width and is anchored
            // to it; picking one fills the number with the cursor at the end. With no mobile
            // accounts nothing opens.
            List<UserInfo> userInfoList = UserDbManager.getInstance().getAccounts();

            List<UserInfo> phoneUserList = new ArrayList<>();
            if (userInfoList != null && userInfoList.size() > 0) {
                for (UserInfo userInfo : userInfoList) {
                    if (userInfo.isIsmobile()) {
                        phoneUserList.add(userInfo);
                    }
                }
                if (phoneUserList.size() > 0) {
                    AccountPopupWindow.with(SdkManager.getActivity()).setAccounts(phoneUserList).setWidth(popLayout.getWidth()).setCallBack(new PPopCallBack() {
                        @Override
                        public void onClick(UserInfo user) {
                            if (user != null) {
                                mobileInput.setText(user.getAccount());
                                mobileInput.setSelection(mobileInput.length());
                            }
                        }
                    }).show(popLayout);
                }
            }
        } else if (id == accountDealText.getId()) {
            // Agreement pages are built from the pay base URL; any exception is printed and
            // otherwise ignored.
            try {
                SdkManager.getInstance().openWebPage(SdkManager.getPayUrl() + "/userprotocol_new.html");
            } catch (Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }


        } else if (id == secretDealText.getId()) {
            try {
                SdkManager.getInstance().openWebPage(SdkManager.getPayUrl() + "/private_new.html");
            } catch (Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }


        } else if (id == registerDealText.getId()) {
            try {
                SdkManager.getInstance().openWebPage(SdkManager.getPayUrl() + "/idcard.html");
            } catch (Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        } else if (id == kefuView.getId()) {
            // The help URL carries the site and device id as query parameters; it first tries an
            // external ACTION_VIEW intent and falls back to the SDK web page if starting it
            // throws.
            String kefuUrl = SdkManager.getPayUrl() + "/help/index?site=" + SdkManager.getInitInfo().getSite() + "&device=" + DeviceUtils.getDeviceId(SdkManager.getActivity());
            LogUtils.e("Point", "KEFU url ===> " + kefuUrl);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(kefuUrl));
                SdkManager.getActivity().startActivity(intent);
            } catch (Exception e) {
                SdkManager.getInstance().openWebPage(kefuUrl);
            }
        }
    }

    /**
     * Nulling the timer after the reset makes later send taps and resetCountDown skip it, so no
     * timer runs once the dialog is closed.
     */
    @Override
    public void dismissDialog() {
        super.dismissDialog();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
    }

    @Override
    protected String getTitle() {
        return "手机登录";
    }
}
