/*
 * Help dialog with two optional rows that open the user-protocol and privacy pages under
 * SdkManager.getPayUrl(). The LoginType given at construction decides which login page the title
 * (back) action returns to. LoginUI opens it with ACCOUNT_LOGIN, so going back reopens the account
 * login page.
 */
package com.wx.sdk.ui;

import android.view.View;

import com.wx.sdk.base.BaseDialogPresenter;
import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.base.BaseView;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.utils.LogUtils;

public class HelpUI extends BaseDialogPresenter {

    /**
     * Fixed at construction; only onTitleClick reads it.
     */
    private final LoginType loginType;
    private View privacyLayout,checkUserLayout;

    public HelpUI(LoginType type){
        loginType = type;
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
        checkUserLayout = rootView.findViewByName("p_ll_check_user");
        privacyLayout = rootView.findViewByName("p_ll_check_private");
    }

    @Override
    protected void initData() {
        // Each row is optional: a view the layout does not contain gets no listener instead of
        // failing.
        if (checkUserLayout != null){
            checkUserLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Open failures are printed and swallowed, so the dialog stays on screen.
                        SdkManager.getInstance().openWebPage(SdkManager.getPayUrl()+"/userprotocol_new.html");
                    } catch (Exception e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        if (privacyLayout != null){
            privacyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SdkManager.getInstance().openWebPage(SdkManager.getPayUrl()+"/private_new.html");
                    } catch (Exception e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected String getDialogName() {
        return "p_ui_help";
    }

    @Override
    protected void onTitleClick() {
        LogUtils.e("HelpUI", "GO BACK.....");
        // ONKEY_LOGIN reopens one-key login, PHONE_LOGIN the mobile register page, and
        // ACCOUNT_LOGIN the account login page. A null type matches no branch, so nothing is
        // shown.
        if (loginType == LoginType.ONKEY_LOGIN){
            SdkManager.getInstance().showOneKeyLogin("MobileRegisterUI");
        } else if (loginType == LoginType.PHONE_LOGIN){
            SdkManager.getInstance().showMobileRegisterPage();
        } else if (loginType == LoginType.ACCOUNT_LOGIN){
            SdkManager.getInstance().showAccountLoginPage();
        }
    }

    /**
     * Identifies the login page the help dialog was opened from.
     */
    public enum LoginType {
        ONKEY_LOGIN, PHONE_LOGIN, ACCOUNT_LOGIN
    }
}
