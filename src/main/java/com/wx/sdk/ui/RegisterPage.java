/*
 * Dialog page for quick registration. On show it asks RegisterPresenter for a guest account, which
 * comes back through fillAccount. The register button sends the current account and password once
 * the agreement box is checked. When onVerifyError is reported, a refresh button appears; clicking
 * it hides the button and requests a new guest account. The page also toggles password visibility
 * and opens the user protocol and privacy pages under SdkManager.getPayUrl().
 */
package com.wx.sdk.ui;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wx.sdk.base.BaseDialogPresenter;
import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.base.BaseView;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.contract.RegisterView;
import com.wx.sdk.presenter.RegisterPresenter;
import com.wx.sdk.utils.PTools;

/**
 * 快注册登陆
 *
 */
public class RegisterPage extends BaseDialogPresenter implements View.OnClickListener, RegisterView {
    /**
     * 账号
     */
    private EditText accountInput;
    /**
     * 密码
     */
    private EditText passwordInput;
    /**
     * 注册按钮
     */
    private Button registerButton;
    /**
     * 密码眼睛
     */
    private ImageView eyeButton;
    /**
     * 注册协议文字
     */
    private TextView agreeText;
    /**
     * 是否同意注册协议
     */
    private CheckBox agreeCheck;
    /**
     * 复选框说明
     */
    private TextView checkHintText;
    /**
     * 用户协议
     */
    private TextView userProtocolText;
    /**
     * 隐私政策
     */
    private TextView privacyText;
    /**
     * 账号随机按钮
     */
    private ImageView refreshButton;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public BaseView createView() {
        return getView();
    }

    public RegisterPresenter newPresenter() {
        return new RegisterPresenter();
    }

    public RegisterView getView() {
        return this;
    }

    /**
     * 初始化布局
     */
    @Override
    public void initViews() {
        accountInput = (EditText) dialog.findViewByName("p_register_account_et");
        passwordInput = (EditText) dialog.findViewByName("p_register_password_et");
        registerButton = (Button) dialog.findViewByName("p_register_button");
        eyeButton = (ImageView) dialog.findViewByName("p_register_eye");
        agreeCheck = (CheckBox) dialog.findViewByName("p_register_cb");
        agreeText = (TextView) dialog.findViewByName("p_register_agree");
        checkHintText = (TextView) dialog.findViewByName("p_tv_check");
        // Each time the views are set up, the agreement box starts unchecked and visible with its
        // hint, and the separate agreement text is hidden.
        agreeCheck.setVisibility(View.VISIBLE);
        agreeCheck.setChecked(false);
        checkHintText.setVisibility(View.VISIBLE);
        agreeText.setVisibility(View.GONE);
        userProtocolText = (TextView) dialog.findViewByName("p_register_user_protocol");
        privacyText = (TextView) dialog.findViewByName("p_register_user_yinsi");
        refreshButton = (ImageView) dialog.findViewByName("p_account_refresh");
    }

    /**
     * 设置点击事件
     */
    @Override
    public void initData() {
        registerButton.setOnClickListener(this);
        eyeButton.setOnClickListener(this);
        agreeText.setOnClickListener(this);
        userProtocolText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
    }

    /**
     *
     * @return ui文件名字
     */
    @Override
    public String getDialogName() {
        return "p_register_account";
    }

    @Override
    protected void onTitleClick() {
        // The title action returns to the account login page.
        SdkManager.getInstance().showAccountLoginPage();
    }

    @Override
    public void showDialog() {
        // A guest account is requested after the dialog is shown, so every showing asks the
        // presenter for a new one.
        super.showDialog();
        ((RegisterPresenter) presenter).loadGuestAccount();
    }

    /**
     * 显示账号刷新按钮
     */
    @Override
    public void onVerifyError(String msg) {
        // Makes the refresh button visible so the user can request another account.
        if (refreshButton != null) refreshButton.setVisibility(View.VISIBLE);
    }

    /**
     * 填充账号密码
     * @param account
     * @param password
     */
    @Override
    public void fillAccount(String account, String password) {
        // Both values must be non-empty, otherwise the inputs keep what they had; the cursor goes
        // to the end of the account text.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            accountInput.setText(account);
            accountInput.setSelection(account.length());
            passwordInput.setText(password);
        }
    }

    /**
     * 注册点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        if (vid == registerButton.getId()) {
            final String account = accountInput.getText().toString().trim();
            final String passwd = passwordInput.getText().toString().trim();
            // Here registration requires only the checked box; empty fields are passed to the
            // presenter as they are.
            if (!agreeCheck.isChecked()) {
                PTools.showToast(SdkManager.getActivity(), "请阅读并同意《服务协议》《隐私政策》");
            } else {
                if (null != presenter) {
                    ((RegisterPresenter) presenter).register(account, passwd);
                }
            }
        } else if (vid == eyeButton.getId()) {
            // 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), the hidden type
            // set in the else branch. Any other type, such as plain text, switches back to hidden.
            if (129 == passwordInput.getInputType()) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                eyeButton.setImageResource(PTools.getResId(SdkManager.getActivity(), "drawable", "p_eye_on"));
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eyeButton.setImageResource(PTools.getResId(SdkManager.getActivity(), "drawable", "p_eye_off"));
            }
            passwordInput.setSelection(passwordInput.length());
        } else if (vid == agreeText.getId() || vid == agreeCheck.getId()) {
            // A click on either view flips the checked state of the box.
            if (agreeCheck.isChecked()) {
                agreeCheck.setChecked(false);
            } else {
                agreeCheck.setChecked(true);
            }
        } else if (vid == userProtocolText.getId()) {
            try {
                // Both documents live under the pay URL. An exception while opening one is only
                // printed, and the dialog stays as it is.
                SdkManager.getInstance().openWebPage(SdkManager.getPayUrl() + "/userprotocol_new.html");
            } catch (Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        } else if (vid == privacyText.getId()) {
            try {
                SdkManager.getInstance().openWebPage(SdkManager.getPayUrl() + "/private_new.html");
            } catch (Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        } else if (vid == refreshButton.getId()) {
            // The button hides itself until the next onVerifyError, and a new guest account is
            // requested.
            if (refreshButton != null) refreshButton.setVisibility(View.INVISIBLE);
            ((RegisterPresenter) presenter).loadGuestAccount();
        }
    }

    @Override
    protected String getTitle() {
        return "新用户注册";
    }
}
