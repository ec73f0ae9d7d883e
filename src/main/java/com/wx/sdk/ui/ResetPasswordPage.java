/*
 * Shows the forgot-password dialog: the user types an account, the reset button passes it to
 * CheckPhonePresenter, and the presenter answers through CheckPhoneView with either an error toast
 * or onResetSuccess.
 */
package com.wx.sdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wx.sdk.base.BaseDialogPresenter;
import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.base.BaseView;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.contract.CheckPhoneView;
import com.wx.sdk.presenter.CheckPhonePresenter;
import com.wx.sdk.utils.PTools;

/**
 * 重置密码(忘记密码)
 */
public class ResetPasswordPage extends BaseDialogPresenter implements View.OnClickListener, CheckPhoneView {
    private Button resetButton;
    private EditText accountInput;
    /**
     * Holds the last submitted account text, trimmed.
     */
    private String account;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public BaseView createView() {
        return getView();
    }

    public CheckPhonePresenter newPresenter() {
        return new CheckPhonePresenter();
    }

    public CheckPhoneView getView() {
        return this;
    }

    @Override
    public void initViews() {
        accountInput = (EditText) dialog.findViewByName("p_reset_account_et");
        resetButton = (Button) dialog.findViewByName("p_reset_button");
    }

    @Override
    public void initData() {
        resetButton.setOnClickListener(this);
    }

    @Override
    public String getDialogName() {
        return "p_reset_password";
    }

    @Override
    protected void onTitleClick() {
        // The title click returns to account login.
        SdkManager.getInstance().showAccountLoginPage();
    }

    /**
     * On success, shows the server message, closes this page and opens the bind page with the
     * returned phone and account.
     */
    @Override
    public void onResetSuccess(String phone, String account, String interfaceMsg) {
        PTools.showToast(SdkManager.getActivity(), interfaceMsg);
        //弹出的原账号密码登录界面
        dismissDialog();
        SdkManager.getInstance().showResetPasswordPage(phone, account);
    }

    @Override
    public void showErrorMessage(String msg) {
        PTools.showToast(SdkManager.getActivity(), msg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == resetButton.getId()) {
            // The input is trimmed but not checked here, so an empty string goes to the presenter
            // as is.
            account = accountInput.getText().toString().trim();

            ((CheckPhonePresenter) presenter).checkPhone(account);
        }
    }

    @Override
    protected String getTitle() {
        return "忘记密码";
    }

}
