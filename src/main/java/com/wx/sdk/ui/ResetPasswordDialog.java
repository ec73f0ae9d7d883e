/*
 * Runs the forgot-password step, where the user enters a new password and an SMS code sent to the
 * account's security phone. Construction starts the 60-second resend countdown right away and asks
 * the ResetPasswordPresenter to send a code. The presenter answers through the SmsView callbacks:
 * they show toasts, stop the countdown, or on success close this dialog and open the account login
 * page. The countdown timer is shared by the constructor, the resend button, resetCountDown and
 * dismissDialog. dismissDialog sets it to null, so no later resend can start it again.
 */
package com.wx.sdk.ui;

import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wx.sdk.base.BaseDialogPresenter;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.contract.SmsView;
import com.wx.sdk.presenter.ResetPasswordPresenter;
import com.wx.sdk.utils.PTools;

/**
 * 重置密码
 */
public class ResetPasswordDialog extends BaseDialogPresenter<SmsView, ResetPasswordPresenter> implements View.OnClickListener, SmsView {
    private TextView mobileText;
    private ImageView eyeButton;
    private EditText passwordInput;
    private EditText codeInput;
    private TextView resendButton;
    private Button submitButton;
    /**
     * Full phone number and account name given at construction. Both are sent with the new
     * password and code on submit, and the phone number is used again for each resend.
     */
    private String phoneNumber;
    private String account;

    /**
     * Counts down 60 seconds in one-second ticks while the resend button is disabled. Every stop
     * path calls onFinish by hand after cancel, because cancel alone does not run it, so the
     * button is always re-enabled and relabelled.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long leftTime) {
            // Shows whole seconds left, truncated: a tick with 59,400 ms left reads 59.
            resendButton.setText("重新发送" + leftTime / 1000);
        }

        @Override
        public void onFinish() {
            resendButton.setEnabled(true);
            resendButton.setText("获取验证码");
        }
    };

    @Override
    protected String getTitle() {
        return "忘记密码";
    }

    public ResetPasswordDialog(String mobile, String account) {
        this.phoneNumber=mobile;
        this.account=account;

        // 开启倒计时, 发送验证码
        if (countDownTimer != null) {
            // The timer, resendButton, presenter and mobileText must all be set by this point, or
            // the constructor throws. The timer starts and the button is disabled before the
            // request, so the user cannot trigger a second send.
            countDownTimer.start();
            resendButton.setEnabled(false);
            presenter.sendResetCode(mobile);
        }
        // Masks the middle of the number and keeps the first three and last four characters:
        // 13812345678 becomes 138****5678. A number shorter than four characters makes substring
        // throw.
        mobileText.setText("您的密保手机是" + mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4) + ",请查收");
    }

    @Override
    public void initViews() {
        mobileText = (TextView) dialog.findView("p_reset_mobile_number");
        eyeButton = (ImageView) dialog.findView("p_reset_eye");
        passwordInput = (EditText) dialog.findView("p_reset_pwd_et");
        resendButton = (TextView) dialog.findView("p_reset_again");
        codeInput = (EditText) dialog.findView("p_reset_code_et");
        submitButton = (Button) dialog.findView("p_reset_button");
    }

    @Override
    public void initData() {
        eyeButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void resetCountDown() {
        // Lets the presenter stop the countdown early. Calling onFinish by hand restores the
        // resend button at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    @Override
    public void onResetSuccess(String msg) {
        // After a successful reset the dialog closes before the login page opens, and closing also
        // stops the countdown.
        PTools.showToast(SdkManager.getActivity(),msg);
        dismissDialog();
        SdkManager.getInstance().showAccountLoginPage();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSendSuccess(String data) {
        PTools.showToast(SdkManager.getActivity(),data);
    }

    @Override
    public String getDialogName() {
        return "p_reset_password_check";
    }

    @Override
    public ResetPasswordPresenter createPresenter() {
        return new ResetPasswordPresenter();
    }

    @Override
    public SmsView createView() {
        return this;
    }

    @Override
    protected void onTitleClick() {
        // The title goes back to the find-password page instead of only closing.
        SdkManager.getInstance().showFindPasswordPage();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == submitButton.getId()) {
            // 有数据 就提交
            String password = passwordInput.getText().toString().trim();
            String code = codeInput.getText().toString().trim();
            // Length is checked after trimming, and both limits are inclusive. 6 and 30 characters
            // pass; 5 or 31 get a toast and nothing is sent.
            if (password.length() <6|| password.length()>30) {
                PTools.showToast(SdkManager.getActivity(),"密码长度不能小于6位,大于30位");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                PTools.showToast(SdkManager.getActivity(),"验证码不能为空");
                return;
            }
            presenter.resetPassword(account, phoneNumber, password, code);
        } else if (viewId == eyeButton.getId()) {
            // 密码的明文和暗文切换
            if (129 == passwordInput.getInputType()) {
                // 129 equals TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, the masked type the
                // else branch sets. A masked field therefore switches to plain text with the
                // open-eye icon, and any other type switches back to masked.
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                eyeButton.setImageResource(PTools.getResId(SdkManager.getActivity(),"drawable","p_eye_on"));
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eyeButton.setImageResource(PTools.getResId(SdkManager.getActivity(),"drawable","p_eye_off"));
            }
            // Changing the input type can move the cursor, so it is put back at the end of the
            // text.
            passwordInput.setSelection(passwordInput.length());
        } else if (viewId == resendButton.getId()) {
            // 重新发送
            if (countDownTimer != null) {
                // Once dismissDialog has set the timer to null, this branch does nothing, so no
                // code is sent after the dialog is gone.
                countDownTimer.start();
                resendButton.setEnabled(false);
                presenter.sendResetCode(phoneNumber);
            }
        }
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // Stops the countdown so its ticks no longer touch the closed dialog's button. Clearing
        // the reference makes every later timer check in this class skip.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
    }
}
