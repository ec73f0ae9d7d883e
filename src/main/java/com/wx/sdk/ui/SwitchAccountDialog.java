/*
 * Offers quick login with an account saved on the device. currentUser starts as the first stored
 * account and can be changed from a drop-down popup. Login first passes a captcha check, then the
 * SessionPresenter checks that account's saved uid and session. When the auth flow reports closed,
 * phone-number accounts go to one-key login, and so does the case with no account selected; any
 * other account goes to the account login page. Showing and dismissing the dialog set SdkManager's
 * isReady flag.
 */
package com.wx.sdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wx.sdk.base.BaseDialogPresenter;
import com.wx.sdk.callback.PCaptchaResultListener;
import com.wx.sdk.callback.PPopCallBack;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.common.UserDbManager;
import com.wx.sdk.contract.AuthView;
import com.wx.sdk.custom.AccountPopupWindow;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.presenter.SessionPresenter;
import com.wx.sdk.utils.PTools;

import java.util.List;

public class SwitchAccountDialog extends BaseDialogPresenter<AuthView, SessionPresenter> implements View.OnClickListener, AuthView {
    private ImageView dropDownIcon;
    private Button loginButton;
    private TextView moreView;
    private EditText usernameInput;
    private RelativeLayout popRoot;

    /**
     * Account that login uses. The text in usernameInput only displays it, so typing a name there
     * does not change which account is checked.
     */
    private UserInfo currentUser;

    public SwitchAccountDialog() {
        // The title bar is hidden, so onTitleClick has no visible trigger.
        this.hideTitleLayout();

        // 查询所有账号
        List<UserInfo> accounts = UserDbManager.getInstance().getAccounts();
        // 将第一条账号显示在输入框
        if (accounts != null && accounts.size() > 0 && usernameInput != null) {
            // Only the first stored account is preselected, and only when the list is non-empty
            // and the input is already bound. Otherwise currentUser stays null and the login
            // button does nothing.
            currentUser = accounts.get(0);
            usernameInput.setText(accounts.get(0).getAccount());
        }
    }


    @Override
    protected String getDialogName() {
        return "p_switch_account";
    }

    @Override
    protected void onTitleClick() {

    }

    @Override
    protected SessionPresenter createPresenter() {
        return new SessionPresenter();
    }

    @Override
    protected AuthView createView() {
        return this;
    }

    @Override
    protected void initViews() {
        dropDownIcon = (ImageView) dialog.findView("p_switch_account_drop_down");
        loginButton = (Button) dialog.findView("p_switch_account_button");
        moreView = (TextView) dialog.findView("p_switch_account_more");
        usernameInput = (EditText) dialog.findView("p_switch_account_username_et");
        popRoot = (RelativeLayout) dialog.findView("p_pop");
    }

    @Override
    protected void initData() {
        // 设置监听回调
        dropDownIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        moreView.setOnClickListener(this);
    }

    @Override
    public void onAuthClose() {
        // A phone-number account goes to one-key login in its register mode and any other account
        // to the password login page. With no selected account it falls back to one-key login. The
        // dialog closes after the next page is requested.
        if (currentUser != null) {
            if (PTools.checkPhoneNumber(currentUser.getAccount())) {
                SdkManager.getInstance().showOneKeyLogin("MobileRegisterUI");
            } else {
                SdkManager.getInstance().showAccountLoginPage();
            }
        } else {
            SdkManager.getInstance().showOneKeyLogin("MobileRegisterUI");
        }
        dismissDialog();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == dropDownIcon.getId()) {
            // 显示账号列表弹窗
            List<UserInfo> userInfos = UserDbManager.getInstance().getAccounts();
            // The popup is sized to popRoot's width and anchored to it. Picking an entry replaces
            // currentUser and the shown name, moves the cursor to the end and resets the arrow
            // rotation.
            AccountPopupWindow.create(SdkManager.getActivity())
                    .setAccounts(userInfos)
                    .setWidth(popRoot.getWidth())
                    .setCallBack(new PPopCallBack() {
                        @Override
                        public void onClick(UserInfo info) {
                            currentUser = info;
                            usernameInput.setText(info.getAccount());
                            usernameInput.setSelection(usernameInput.length());
                            dropDownIcon.setRotation(360);
                        }
                    })
                    .show(popRoot);
        } else if (id == loginButton.getId()) {
            // Without a selected account the button does nothing. With one, the session check runs
            // only after the captcha reports success, and a failed captcha leaves the dialog open.
            if (currentUser != null) {
                SdkManager.getInstance().checkCaptcha(new PCaptchaResultListener() {
                    @Override
                    public void onResultCallback(boolean success, String msg) {
                        if (success) {
                            presenter.checkSession(currentUser.getAccount(), currentUser.getUid(),currentUser.getSessionid());
                        }
                    }
                });

            }
        } else if (id == moreView.getId()) {
            // The dialog closes before one-key login is shown in register mode.
            dismissDialog();
            // 显示一键登录 登录的字段是注册
            SdkManager.getInstance().showOneKeyLogin("MobileRegisterUI");
        }
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // isReady is true only between this dialog's showDialog and dismissDialog. The account
        // popup is dismissed as well when the dialog closes.
        SdkManager.getInstance().isReady = false;
        AccountPopupWindow.create(SdkManager.getActivity()).dismiss();
    }

    @Override
    public void showDialog() {
        super.showDialog();
        SdkManager.getInstance().isReady = true;
    }
}
