/*
 * Account-and-password login panel. The account field can be filled from saved accounts in
 * UserDbManager, either at construction or from a drop-down popup. Login and the register link
 * both pass through SdkManager.checkCaptcha first. Only a successful captcha calls
 * LoginPresenter.login or opens the register page. Login also requires the agreement box to be
 * ticked. Whether that box is shown, or silently pre-ticked, comes from the shared-preference keys
 * SP_WX_AGREED, SP_WX_FIRST_DEAL_SWITCH_STATUS and SP_WX_CHECK_SELF. The same status key also
 * controls whether the help entry is visible.
 */
package com.wx.sdk.ui;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.wx.sdk.contract.LoginView;
import com.wx.sdk.custom.AccountPopupWindow;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.presenter.LoginPresenter;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.SPutils;

import java.util.List;

/**
 * 账号登录面板
 */
public class LoginUI extends BaseDialogPresenter implements View.OnClickListener, View.OnLongClickListener, LoginView {

    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    private ImageView dropDownButton;
    private TextView findPasswordText;
    private TextView registerText;
    private int retryCount = 0;
    private TextView bindingText;
    private int loginMode = 1;
    private RelativeLayout popLayout;
    private TextView accountDealText;
    private TextView secretDealText;
    private TextView regDealText;
    private CheckBox agreeCheck;
    private TextView agreedText;
    private TextView checkHintText;
    /**
     * Row holding the agreement links and checkbox; initViews hides it whenever agreement is
     * treated as already given.
     */
    private View dealLayout;


    /**
     * Prefills the newest saved entry, index 0, unless cloud gaming is on, and only when the input
     * fields are already bound. The account is set before the password, as in the popup callback.
     */
    public LoginUI(){
        List<UserInfo> accounts = UserDbManager.getInstance().getAccounts();
        if (!SdkManager.getInstance().cloudGaming){
            if (accounts != null && accounts.size() > 0 && accountInput != null){
                accountInput.setText(accounts.get(0).getAccount());
                accountInput.setSelection(accounts.get(0).getAccount().length());
                passwordInput.setText(TextUtils.isEmpty(accounts.get(0).getPassword()) ? "" : accounts.get(0).getPassword());
            }
        }
    }


    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public BaseView createView() {
        return getViewCallback();
    }

    public LoginPresenter newPresenter(){
        return new LoginPresenter();
    }

    public LoginView getViewCallback(){
        return this;
    }

    @Override
    public void initViews() {
        accountInput = rootView.findViewByName("p_login_username_et");
        passwordInput = rootView.findViewByName("p_login_password_et");
        loginButton = rootView.findViewByName("p_login_button");
        dropDownButton = rootView.findViewByName("p_login_drop_down");
        // Cloud gaming hides the saved-account drop-down, just as the constructor skips the
        // prefill.
        if (SdkManager.getInstance().cloudGaming){
            dropDownButton.setVisibility(View.GONE);
        }
        findPasswordText = rootView.findViewByName("p_login_find_password");
        findPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerText = rootView.findViewByName("p_login_register_tv");
        registerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The register link shows only when SdkManager.isUserRegEnabled() is true.
        registerText.setVisibility(SdkManager.isUserRegEnabled() ? View.VISIBLE : View.GONE);
        bindingText = rootView.findViewByName("p_login_binding_tv");
        bindingText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        popLayout = rootView.findViewByName("p_pop");
        accountDealText = rootView.findViewByName("p_tv_account_deal");
        secretDealText = rootView.findViewByName("p_tv_secret_deal");
        regDealText = rootView.findViewByName("p_tv_reg_deal");
        agreeCheck = rootView.findViewByName("p_cb_check");
        checkHintText = rootView.findViewByName("p_tv_check");
        agreedText = rootView.findViewByName("p_tv_read");
        dealLayout = rootView.findViewByName("p_hs_deal");

        // First pass, from SP_WX_AGREED alone: if not yet agreed, show an unticked checkbox with
        // its hint; otherwise hide the box but keep it ticked, so login is allowed.
        if (!SPutils.getUtils(SdkManager.getActivity()).getBoolean("SP_WX_AGREED", false)){
            agreeCheck.setVisibility(View.VISIBLE);
            agreeCheck.setChecked(false);
            checkHintText.setVisibility(View.VISIBLE);
            agreedText.setVisibility(View.GONE);
        } else {
            agreeCheck.setVisibility(View.GONE);
            agreeCheck.setChecked(true);
            checkHintText.setVisibility(View.GONE);
            agreedText.setVisibility(View.VISIBLE);
        }

        //开关为1时隐藏协议勾选
        if (1 == SPutils.getUtils(SdkManager.getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1)){
            // A switch status of 1 overrides the first pass: the whole agreement row is hidden and
            // the box is ticked.
            dealLayout.setVisibility(View.GONE);
            agreeCheck.setVisibility(View.GONE);
            agreeCheck.setChecked(true);
            checkHintText.setVisibility(View.GONE);
            agreedText.setVisibility(View.VISIBLE);
        } else if (SPutils.getUtils(SdkManager.getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1) == 0){
            if (!(SPutils.getUtils(SdkManager.getActivity()).getBoolean("SP_WX_CHECK_SELF", true))){
                dealLayout.setVisibility(View.GONE);
                agreeCheck.setVisibility(View.GONE);
                agreeCheck.setChecked(true);
                checkHintText.setVisibility(View.GONE);
                agreedText.setVisibility(View.VISIBLE);
            } else if (SPutils.getUtils(SdkManager.getActivity()).getBoolean("SP_WX_AGREED", false)){
                //已同意,则不显示勾选
                dealLayout.setVisibility(View.GONE);
                agreeCheck.setVisibility(View.GONE);
                agreeCheck.setChecked(true);
                checkHintText.setVisibility(View.GONE);
                agreedText.setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    public void initData() {
        regDealText.setOnClickListener(this);
        accountDealText.setOnClickListener(this);
        secretDealText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        dropDownButton.setOnClickListener(this);
        findPasswordText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        registerText.setClickable(true);
        registerText.setFocusable(true);
        //绑定游戏账号
        bindingText.setOnClickListener(this);
        //文本改变监听
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Any edit to the account clears the password, so a password never stays paired
                // with a different account. This is why callers set the account before the
                // password.
                passwordInput.setText("");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onTitleClick() {
        SdkManager.getInstance().showOneKeyLogin("MobileRegisterUI");
    }


    @Override
    protected boolean isHelpVisible() {
        // Status 1 gives true, status 0 gives the stored agreement flag, and anything else,
        // including -1, gives false. Example: status 0 with agreed false hides the help entry.
        if (1 == SPutils.getUtils(SdkManager.getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1)){
            return true;
        } else if (SPutils.getUtils(SdkManager.getActivity()).getInt("SP_WX_FIRST_DEAL_SWITCH_STATUS", -1) == 0){
            return (SPutils.getUtils(SdkManager.getActivity()).getBoolean("SP_WX_AGREED", false));
        }
        return false;
    }

    @Override
    protected void onHelpClick() {
        super.onHelpClick();
        // Opens the help page for account login and then closes this panel; HelpUI's back action
        // reopens the account login page.
        SdkManager.getInstance().openPageForType(HelpUI.LoginType.ACCOUNT_LOGIN);
        dismissDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == findPasswordText.getId()) {
            SdkManager.getInstance().showFindPasswordPage();
            dismissDialog();

        } else if (id == loginButton.getId()) {
            // Values are captured before the captcha, so the login uses what was typed at click
            // time.
            final String account = accountInput.getText().toString().trim();
            final String password = passwordInput.getText().toString().trim();
            // The agreement check comes before the captcha, so an unticked box never triggers the
            // captcha.
            if (!agreeCheck.isChecked()) {
                PTools.showToast(SdkManager.getActivity(), "请先阅读并同意协议");
                return;
            }
            // A failed captcha does nothing here, and neither does a missing presenter; the panel
            // stays open.
            SdkManager.getInstance().checkCaptcha(new PCaptchaResultListener() {
                @Override
                public void onResultCallback(boolean success, String result) {
                    if (success && presenter != null) {
                        ((LoginPresenter) presenter).login(account, password);
                    }
                }
            });
        } else if (id == dropDownButton.getId()) {
            List<UserInfo> accounts = UserDbManager.getInstance().getAccounts();
            // The popup is as wide as popLayout and drops below it; picking an entry fills both
            // fields.
            AccountPopupWindow.from(SdkManager.getActivity()).
                    setAccounts(accounts).
                    setWidth(popLayout.getWidth()).
                    setCallBack(new PPopCallBack() {
				@Override
				public void onClick(UserInfo bean) {
					// The account is set first, because the account watcher clears the password
					// and would otherwise wipe the value set next.
					accountInput.setText(bean.getAccount());
					accountInput.setSelection(accountInput.length());
					passwordInput.setText(TextUtils.isEmpty(bean.getPassword()) ? "" : bean.getPassword());
                }
			}).
                    showAsDropDown(popLayout);

        } else if (id == bindingText.getId()) {
            // Opens the binding page with no server argument, then closes this panel.
            SdkManager.getInstance().showServerPage(null, "bindingUI");
            dismissDialog();

        } else if (id == registerText.getId()) {
            // Registration is gated by the captcha; the panel closes only after a successful
            // result.
            SdkManager.getInstance().checkCaptcha(new PCaptchaResultListener() {
                @Override
                public void onResultCallback(boolean success, String result) {
                    if (success){
                        SdkManager.getInstance().showRegisterPage();
                        dismissDialog();
                    }
                }
            });
        } else if (id == accountDealText.getId()) {
            try {
                // Open failures are printed and swallowed so the panel stays usable.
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
        } else if (id == regDealText.getId()) {
            try {
                SdkManager.getInstance().openWebPage(SdkManager.getPayUrl() + "/idcard.html");
            } catch (Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // Also closes the account popup obtained through AccountPopupWindow.from.
        AccountPopupWindow.from(SdkManager.getActivity()).dismiss();
    }

    @Override
    public boolean onLongClick(View v) {
        PTools.showToast(SdkManager.getActivity(), "\u7248\u672c\u53f7\u7b49\u5f85\u5f00\u53d1");
        // Returning false reports the long press as not consumed.
        return false;
    }

    @Override
    public String getDialogName() {
        return "p_account_login";
    }

    @Override
    protected String getTitle() {
        return "";
    }
}
