/*
 * Dialog page that binds a phone number to one given account and reports the outcome to a
 * PBindCallListener. The constructor shows the passed account in a locked field and chooses
 * between a close button and a back area depending on whether uiType is empty. Submit sends
 * account, password, phone number and code through BindPresenter.bindPhone. Success arrives
 * through onBindSuccess, which passes the uid to the listener and closes the page. Closing reports
 * onBindFailure with a cancel text, while back reopens the binding flow through SdkManager with
 * the same listener.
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
import com.wx.sdk.callback.PBindCallListener;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.contract.BindView;
import com.wx.sdk.model.Message;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.presenter.BindPresenter;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.PTools;

/**
 * 手机绑定页面
 *
 */
public class BindRebatePage extends BaseDialogPresenter implements View.OnClickListener, BindView {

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
    private RelativeLayout popLayout;

    /**
     * 倒计时时间
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1 * 60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, e.g. 30,900 ms gives 30; the timer lasts 60,000 ms with
            // 1,000 ms ticks.
            sendCodeText.setText("重新发送 " + (millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Restores the send-code text. resetCountDown and dismissDialog call this directly
            // after cancel, since cancel does not run it.
            sendCodeText.setEnabled(true);
            sendCodeText.setText("获取验证码");
        }
    };
    /**
     * 当前账号信息
     */
    private UserInfo user;
    /**
     * Empty or null means the page shows a close button; any other value shows the back area
     * instead.
     */
    private String uiType;
    private ImageView closeButton;
    private View backLayout;
    /**
     * Receives onBindSucceed and onBindFailure. While it is null, which lasts until
     * setBindListener is called, results are not reported.
     */
    private PBindCallListener bindListener;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public BaseView createView() {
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
        // Both header views get the click listener in initData and lead to the two exit paths in
        // onClick.
        backLayout = dialog.findViewByName("p_ll_left");
        closeButton = (ImageView) dialog.findViewByName("p_iv_right_close");
        mobileInput = (EditText) dialog.findViewByName("p_binding_mobile_number");
        eyeButton = (ImageView) dialog.findViewByName("p_binding_eye");
        passwordInput = (EditText) dialog.findViewByName("p_binding_pwd_et");
        sendCodeText = (TextView) dialog.findViewByName("p_binding_again");
        codeInput = (EditText) dialog.findViewByName("p_binding_code_et");
        submitButton = (Button) dialog.findViewByName("p_binding_button");
        dropDownIcon = (ImageView) dialog.findViewByName("p_binding_drop_down");
        accountInput = (EditText) dialog.findViewByName("p_binding_username_et");
        bindLayout = (RelativeLayout) dialog.findViewByName("p_binding_rl");
        popLayout = (RelativeLayout) dialog.findViewByName("p_pop");
    }

    /**
     * 给控件设置点击事件
     */
    @Override
    public void initData() {
        eyeButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        dropDownIcon.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    /**
     * @return ui文件名字
     */
    @Override
    public String getDialogName() {
        return "p_binding_rebate";
    }

    @Override
    protected void onTitleClick() {
        // Serves as the cancel path: the close button dismisses the page first and then calls
        // this, reporting "用户取消" as a failure.
        if (bindListener != null) {
            bindListener.onBindFailure("用户取消");
        }
    }

    /**
     * 初始化手机号，账号，密码输入框
     *
     * @param user 账号信息
     * @param ui   uiType
     */
    public BindRebatePage(UserInfo user, String ui) {
        this.user = user;
        this.uiType = ui;
        // The constructor body dereferences these views, so they must already be found when it
        // runs. An empty ui gives the close button; otherwise the back area is shown.
        if (TextUtils.isEmpty(ui)) {
            closeButton.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.GONE);
            backLayout.setVisibility(View.VISIBLE);
        }
        // For an istemp of "3" the stored password is filled in and locked, with the eye hidden.
        if ("3".equals(this.user.getIstemp())) {
            eyeButton.setVisibility(View.INVISIBLE);
            passwordInput.setText(this.user.getPassword());
            passwordInput.setEnabled(false);
            accountInput.setEnabled(false);
        }
        // The account field is locked in every case, so the bind always uses the account passed
        // in.
        accountInput.setEnabled(false);
        accountInput.setText(this.user.getAccount());
    }

    /**
     * 显示结果的消息
     *
     * @param message 消息
     */
    @Override
    public void showResult(Message message) {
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
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    @Override
    public void onBindSuccess(String uid) {
        // The listener is told first and the page dismissed afterwards, so the listener sees
        // success before the page closes.
        if (bindListener != null) {
            bindListener.onBindSucceed(uid);
        }
        dismissDialog();
    }

    /**
     * 绑定流程
     *
     * @param v 点击事件
     */
    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        // All four trimmed fields must be non-empty. No captcha step runs here; bindPhone is
        // called with empty strings as its third and fourth arguments.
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
                ((BindPresenter) presenter).bindPhone(userName, password, "", "", mobileNumber, verifyCode);
            }
        } else if (vid == eyeButton.getId()) {
            if (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD != passwordInput.getInputType()) {
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                eyeButton.setImageResource(PTools.getResId(SdkManager.getActivity(), "drawable", "p_eye_on"));
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eyeButton.setImageResource(PTools.getResId(SdkManager.getActivity(), "drawable", "p_eye_off"));
            }
            passwordInput.setSelection(passwordInput.length());
        } else if (vid == sendCodeText.getId()) {
            final String mobileNumber = mobileInput.getText().toString().trim();
            // A code is sent only when the timer is present and checkPhoneNumber accepts the
            // number; the text stays disabled while the 60-second count runs.
            if (null != countDownTimer && PTools.checkPhoneNumber(mobileNumber)) {
                countDownTimer.start();
                sendCodeText.setEnabled(false);
                ((BindPresenter) presenter).sendBindCode(mobileNumber);
            } else {
                PTools.showToast(SdkManager.getActivity(), "请输入正确的手机号");
            }
        } else if (vid == dropDownIcon.getId()) {
            // 此页面下拉图标不做处理
        } else if (vid == closeButton.getId()) {
            // The page is dismissed before the listener is told, so it is already gone when
            // onBindFailure fires.
            dismissDialog();
            onTitleClick();
        } else if (vid == backLayout.getId()) {
            // Back closes this page and asks SdkManager to show the binding rebate flow again,
            // handing it the same listener.
            dismissDialog();
            SdkManager.getInstance().showBindingRebate(bindListener);
        }
    }

    @Override
    public void dismissDialog() {
        // Stops and clears the countdown after closing and restores the send-code text;
        // resetCountDown does nothing afterwards.
        super.dismissDialog();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
    }

    /**
     * Call this before the user can act; a later call replaces the listener.
     */
    public void setBindListener(PBindCallListener listener) {
        this.bindListener = listener;
    }

}
