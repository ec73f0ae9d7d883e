/*
 * Dialog page for binding a phone number to an account: it collects account, password, phone
 * number and SMS code, and hands them to a BindPresenter. The constructor prefills the first saved
 * account from UserDbManager. The drop-down lets the user pick another saved account, and that
 * choice also decides whether the password field is locked. Requesting a code starts a 60-second
 * CountDownTimer that keeps the send-code text disabled until the timer finishes, resetCountDown
 * is called, or the dialog is dismissed. A captcha check runs before submitting only when uiType
 * is "bindingUI", and the title action also branches on uiType.
 */
package com.wx.sdk.ui;

import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wx.sdk.base.BaseDialogPresenter;
import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.base.BaseView;
import com.wx.sdk.callback.PCaptchaResultListener;
import com.wx.sdk.callback.PPopCallBack;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.common.UserDbManager;
import com.wx.sdk.contract.BindView;
import com.wx.sdk.custom.AccountPopupWindow;
import com.wx.sdk.model.Message;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.presenter.BindPresenter;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.PTools;

import java.util.List;

/**
 * 手机绑定页面
 *
 */
public class BindPage extends BaseDialogPresenter implements View.OnClickListener, BindView {

    /**
     * 手机号码
     */
    private EditText mobileInput;
    /**
     * 密码眼睛
     */
    private ImageView eyeButton;
    /**
     * 密码输入框
     */
    private EditText passwordInput;
    /**
     * 重发倒计时
     */
    private TextView sendCodeText;
    /**
     * 验证码输入框
     */
    private EditText codeInput;
    /**
     * 确认按钮
     */
    private Button submitButton;
    /**
     * 下拉图标
     */
    private ImageView dropDownIcon;
    /**
     * 账号输入框
     */
    private EditText accountInput;
    /**
     * 绑定布局
     */
    private RelativeLayout bindLayout;
    /**
     * Anchor for the account drop-down; its width also sets the width of the popup.
     */
    private RelativeLayout popLayout;

    /**
     * 倒计时时间
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1 * 60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished is truncated to whole seconds, so with 59,400 ms left the text
            // reads "重新发送 59"; the timer runs 60,000 ms in 1,000 ms steps.
            sendCodeText.setText("重新发送 " + (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Re-enables the send-code text so a new code can be requested. resetCountDown and
            // dismissDialog call this by hand, because cancel alone does not run onFinish.
            sendCodeText.setEnabled(true);
            sendCodeText.setText("获取验证码");
        }
    };
    /**
     * 当前账号信息
     */
    private UserInfo currentUser;
    /**
     * Server data from the constructor, passed on to the tourist tip in onTitleClick.
     */
    private ServerData serverInfo;
    /**
     * Name of the screen this page was opened from. It selects the title action and whether submit
     * needs a captcha, and it can lock the account field.
     */
    private String uiType;

    @Override
    public BasePresenter createPresenter() {
        // Returns a new BindPresenter through the public newPresenter, so a subclass can supply
        // its own presenter.
        return newPresenter();
    }

    @Override
    public BaseView createView() {
        // The page is its own BindView and receives results through showResult, resetCountDown and
        // onBindSuccess.
        return getView();
    }

    public BindPresenter newPresenter() {
        return new BindPresenter();
    }

    public BindView getView() {
        return this;
    }

    /**
     * 找到控件
     */
    @Override
    public void initViews() {
        mobileInput = (EditText) dialog.findViewByName("p_binding_mobile_number");
        eyeButton = (ImageView) dialog.findViewByName("p_binding_eye");
        passwordInput = (EditText) dialog.findViewByName("p_binding_pwd_et");
        sendCodeText = (TextView) dialog.findViewByName("p_binding_again");
        codeInput = (EditText) dialog.findViewByName("p_binding_code_et");
        submitButton = (Button) dialog.findViewByName("p_binding_button");
        dropDownIcon = (ImageView) dialog.findViewByName("p_binding_drop_down");
        // When the game runs as a cloud game, the account drop-down is removed entirely
        // and never opens.
        if (SdkManager.getInstance().cloudGaming) {
            dropDownIcon.setVisibility(View.GONE);
        }
        accountInput = (EditText) dialog.findViewByName("p_binding_username_et");
        bindLayout = (RelativeLayout) dialog.findViewByName("p_binding_rl");
        popLayout = (RelativeLayout) dialog.findViewByName("p_pop");
    }

    /**
     * 给控件设置点击事件
     */
    @Override
    public void initData() {
        // Only these four views get the click listener, and onClick tells them apart by view id.
        eyeButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        dropDownIcon.setOnClickListener(this);
    }

    /**
     * @return ui文件名字
     */
    @Override
    public String getDialogName() {
        return "p_binding_mobile";
    }

    @Override
    protected void onTitleClick() {
        // Each of these four screens shows the tourist tip with the stored server data.
        // "bindingUI" returns to account login. Any other uiType, including null, leaves the title
        // click without effect.
        if ("oneKeyUI".equals(uiType) || "switchUI".equals(uiType) || "loginUI".equals(uiType)
                || "mobileUI".equals(uiType)
        ) {
            SdkManager.getInstance().showTouristTip(serverInfo, uiType);
        } else if ("bindingUI".equals(uiType)) {
            SdkManager.getInstance().showAccountLoginPage();
        }
    }

    /**
     * 初始化手机号，账号，密码输入框
     *
     * @param data 服务器数据
     * @param ui   uiType
     */
    public BindPage(ServerData data, String ui) {
        this.serverInfo = data;
        this.uiType = ui;
        // Only the first entry of the saved account list is used for the prefill.
        List<UserInfo> accounts = UserDbManager.getInstance().getAccounts();
        // The prefill runs only when a saved account exists, the game is not a cloud game,
        // and the inputs are already found (accountInput non-null); otherwise the fields stay
        // empty.
        if (!SdkManager.getInstance().cloudGaming && accounts != null && accounts.size() > 0 && null != accountInput) {
            currentUser = accounts.get(0);
            // An account whose istemp is "3" gets its stored password filled in, with both fields
            // locked and the eye hidden, so the stored credentials are sent unchanged.
            if ("3".equals(currentUser.getIstemp())) {
                eyeButton.setVisibility(View.INVISIBLE);
                passwordInput.setText(currentUser.getPassword());
                passwordInput.setEnabled(false);
                accountInput.setEnabled(false);
            }
            // From these screens the account cannot be changed: the drop-down is hidden and the
            // field locked, so the bind targets the prefilled account.
            if ("oneKeyUI".equals(uiType) || "payUI".equals(uiType) || "switchUI".equals(uiType) || "loginUI".equals(uiType) || "mobileUI".equals(uiType)) {
                dropDownIcon.setVisibility(View.INVISIBLE);
                accountInput.setEnabled(false);
            }
            accountInput.setText(currentUser.getAccount());
        }
    }

    /**
     * 显示结果的消息
     *
     * @param message 消息
     */
    @Override
    public void showResult(Message message) {
        // The toast always shows msg; a non-empty bind text is also shown in a separate alert
        // through PAlertManager.
        PTools.showToast(SdkManager.getActivity(), message.msg);
        if (!TextUtils.isEmpty(message.bind)) {
            PAlertManager.showMessageOK(SdkManager.getActivity(), message.bind, null);
        }
    }

    /**
     * 重置倒计时
     */
    @Override
    public void resetCountDown() {
        // cancel stops the ticks but does not run onFinish, so onFinish is called by hand to
        // re-enable the send-code text and restore its label. The null check is needed because
        // dismissDialog clears the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    @Override
    public void onBindSuccess(String uid) {

    }

    /**
     * 绑定流程
     *
     * @param v 点击事件
     */
    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        // All four trimmed fields must be non-empty. For example, a code made only of spaces trims
        // to empty, and only the toast is shown.
        if (vid == submitButton.getId()) {
            final String mobileNumber = mobileInput.getText().toString().trim();
            final String userName = accountInput.getText().toString().trim();
            final String password = passwordInput.getText().toString().trim();
            final String verifyCode = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode) ||
                    TextUtils.isEmpty(mobileNumber) ||
                    TextUtils.isEmpty(userName) ||
                    TextUtils.isEmpty(password)) {
                PTools.showToast(SdkManager.getActivity(), "账号,密码,手机号,验证码不能为空");
            } else {
                //绑定界面提交按钮(验证码)
                if ("bindingUI".equals(uiType)) {
                    // On "bindingUI" the bind request waits for the captcha. If the check fails,
                    // nothing more happens here. The entered values are held in final locals so
                    // the callback can use them.
                    SdkManager.getInstance().checkCaptcha(new PCaptchaResultListener() {
                        @Override
                        public void onResultCallback(boolean success, String code) {
                            if (success) {
                                if (null != presenter) {
                                    ((BindPresenter) presenter).bindAccount(userName, password, mobileNumber, verifyCode);
                                }
                            }
                        }
                    });
                } else {
                    // Other screens bind directly; the null check skips the request when no
                    // presenter is set.
                    if (null != presenter) {
                        ((BindPresenter) presenter).bindAccount(userName, password, mobileNumber, verifyCode);
                    }
                }
            }
        } else if (vid == eyeButton.getId()) {
            // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD is the visible state set below; unlike
            // RegisterPage, the visible type here carries no text class bit.
            if (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD != passwordInput.getInputType()) {
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                eyeButton.setImageResource(PTools.getResId(SdkManager.getActivity(), "drawable", "p_eye_on"));
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eyeButton.setImageResource(PTools.getResId(SdkManager.getActivity(), "drawable", "p_eye_off"));
            }
            // After the input type changes, the cursor is moved to the end so typing continues
            // after the existing characters.
            passwordInput.setSelection(passwordInput.length());
        } else if (vid == sendCodeText.getId()) {
            final String mobileNumber = mobileInput.getText().toString().trim();
            // A code is requested only while the timer exists and PTools.checkPhoneNumber accepts
            // the trimmed number. The timer starts and the text is disabled before the request, so
            // repeated clicks cannot send again during the 60 seconds.
            if (null != countDownTimer && PTools.checkPhoneNumber(mobileNumber)) {
                countDownTimer.start();
                sendCodeText.setEnabled(false);
                ((BindPresenter) presenter).sendBindCode(mobileNumber);
            } else {
                PTools.showToast(SdkManager.getActivity(), "请输入正确的手机号");
            }
        } else if (vid == dropDownIcon.getId()) {
            // Accounts are read again each time the drop-down opens, so the list reflects the
            // current store.
            List<UserInfo> accounts = UserDbManager.getInstance().getAccounts();
            AccountPopupWindow.getInstance(SdkManager.getActivity())
                    .setAccounts(accounts)
                    .setWidth(popLayout.getWidth())
                    .setCallBack(new PPopCallBack() {
                        @Override
                        public void onClick(UserInfo userInfo) {
                            // Picking an account replaces currentUser and resets the inputs. An
                            // istemp of "3" fills in and locks the stored password, as in the
                            // constructor; any other value clears the password and unlocks both
                            // fields for typing.
                            currentUser = userInfo;
                            if ("3".equals(currentUser.getIstemp())) {
                                eyeButton.setVisibility(View.INVISIBLE);
                                passwordInput.setText(currentUser.getPassword());
                                passwordInput.setEnabled(false);
                                accountInput.setEnabled(false);
                            } else {
                                eyeButton.setVisibility(View.VISIBLE);
                                passwordInput.setText(null);
                                passwordInput.setEnabled(true);
                                accountInput.setEnabled(true);
                            }
                            // A rotation of 360 degrees draws the same as 0, so the icon shows in
                            // its resting orientation.
                            dropDownIcon.setRotation(360);
                            accountInput.setText(userInfo.getAccount());
                            accountInput.setSelection(accountInput.length());
                        }
                    }).show(popLayout);
        }
    }

    @Override
    public void dismissDialog() {
        // Besides closing the dialog, this stops the countdown, restores the send-code text and
        // drops the timer, so resetCountDown does nothing afterwards. The shared
        // AccountPopupWindow is dismissed too, so it does not stay on screen without the page.
        super.dismissDialog();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
        AccountPopupWindow.getInstance(SdkManager.getActivity()).dismiss();
    }

    @Override
    protected String getTitle() {
        return "绑定手机";
    }

}
