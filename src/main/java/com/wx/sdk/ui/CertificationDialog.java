/*
 * Real-name verification dialog that collects a name and an identity code for the account passed
 * to the constructor. Submitting requires the agreement box to be ticked, then hands account, name
 * and code to RealNamePresenter.verifyRealName. Outcomes arrive through this class's RealNameView
 * methods: onAuthSuccess, showError and onAuthClose. While the dialog is shown,
 * SdkManager.floatToolSuppressed is held true, and dismissDialog resets it to false. The
 * PAuthenticationCallListener is notified only when it is set and the account is non-empty.
 */
package com.wx.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wx.sdk.base.BaseDialogPresenter;
import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.base.BaseView;
import com.wx.sdk.callback.PAuthenticationCallListener;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.contract.RealNameView;
import com.wx.sdk.presenter.RealNamePresenter;
import com.wx.sdk.utils.PTools;

/**
 * 实名认证
 */
public class CertificationDialog extends BaseDialogPresenter implements View.OnClickListener, RealNameView {

    private TextView protocolText;
    private LinearLayout agreeLayout;
    private EditText nameInput;
    private EditText codeInput;
    private CheckBox agreeCheck;
    private Button submitButton;
    private String account;
    private TextView messageText;
    private PAuthenticationCallListener authListener;
    /**
     * True only when the constructor argument is exactly "0"; any other value, null included,
     * gives false.
     */
    private boolean mandatory;
    private ImageView titleBack;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so a subclass can override that hook to supply another
        // RealNamePresenter.
        return newPresenter();
    }

    @Override
    protected BaseView createView() {
        return getViewCallback();
    }

    public CertificationDialog(String account, String mandatory){
        this.account = account;
        this.mandatory = "0".equals(mandatory);
        // titleBack is assigned only in initViews, so the visibility change is skipped while it is
        // still null.
        if (!this.mandatory && titleBack != null){
            titleBack.setVisibility(View.INVISIBLE);
        }
    }

    protected RealNamePresenter newPresenter() {
        return new RealNamePresenter();
    }

    protected RealNameView getViewCallback() {
        return this;
    }

    @Override
    protected void initViews() {
        messageText = rootView.findViewByName("p_tv_cer_tips");
        nameInput = rootView.findViewByName("p_certification_name");
        codeInput = rootView.findViewByName("p_certification_code");
        submitButton = rootView.findViewByName("p_certification_button");
        agreeLayout = rootView.findViewByName("p_certification_agree");
        agreeCheck = rootView.findViewByName("p_certification_cb");
        protocolText = rootView.findViewByName("p_certification_protocol");
        titleBack = rootView.findViewByName("p_title_back");
    }

    @Override
    protected void initData() {
        submitButton.setOnClickListener(this);
        agreeCheck.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        titleBack.setOnClickListener(this);
    }

    @Override
    protected String getDialogName() {
        return "p_certification_main";
    }

    @Override
    protected void onTitleClick() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == submitButton.getId()) {
            //实名注册
            if (!agreeCheck.isChecked()) {
                showError("请先阅读并同意实名认证协议");
                return;
            }
            String name = nameInput.getText().toString().trim();
            String code = codeInput.getText().toString().trim();
            // Name and code are only trimmed, so empty strings still reach the presenter. Nothing
            // is sent when there is no presenter or the account is empty.
            if (presenter != null && !TextUtils.isEmpty(account)){
                ((RealNamePresenter)presenter).verifyRealName(account, name, code);
            }
        } else if (id == agreeLayout.getId()) {
            // Tapping the surrounding row flips the checkbox, so the whole row acts as the toggle.
            if (agreeCheck.isChecked()) {
                agreeCheck.setChecked(false);
            } else {
                agreeCheck.setChecked(true);
            }
        } else if (id == protocolText.getId()) {
            try {
                // Failures while opening the page are printed and swallowed, so the dialog stays
                // open.
                SdkManager.getInstance().openWebPage(SdkManager.getPayUrl() + "/idcard.html");
            } catch (Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        } else if (id == titleBack.getId()) {
            // The cancel callback depends on the listener and account, but the dialog is dismissed
            // either way.
            if (authListener != null && !TextUtils.isEmpty(account)){
                authListener.onAuthenticationCancel();
            }
            dismissDialog();
        }
    }

    @Override
    public void onAuthSuccess(String message) {
        // Shows the message, reports success with the account, then dismisses.
        PTools.showToast(SdkManager.getActivity(), message);
        if (authListener != null && !TextUtils.isEmpty(account)){
            authListener.onAuthenticationSucceed(account);
        }
        dismissDialog();
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // super.showDialog runs first; the flag stays true until dismissDialog clears it.
        SdkManager.getInstance().floatToolSuppressed = true;
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        SdkManager.getInstance().floatToolSuppressed = false;
    }

    @Override
    public void showError(String message) {
        PTools.showToast(SdkManager.getActivity(), message);
    }

    @Override
    protected String getTitle() {
        return "";
    }

    @Override
    public void onAuthClose() {
        // When there is no logged-in user, or the identity-card login flag is set, the session is
        // torn down. The flag is cleared, auto-login is disabled, the user is logged out, and
        // switches are reloaded. In every case the dialog then closes.
        if (SdkManager.getUserInfo() == null || SdkManager.idCardLogin) {
            SdkManager.idCardLogin = false;
            SdkManager.getInstance().setAutoLogin(false);
            SdkManager.getInstance().logout();
            SdkManager.getInstance().ensureSwitchesLoaded();
        }

        dismissDialog();
    }

    public void setAuthListener(PAuthenticationCallListener listener){
        authListener = listener;
    }

    public void setMessage(String message){
        // Has no effect before initViews binds messageText, or when the message is empty.
        if (messageText != null && !TextUtils.isEmpty(message)){
            messageText.setText(message);
        }
    }
}
