/*
 * Prompts the user to bind a phone, with a bind-now button and a continue option. The ServerData
 * and source string come from the constructor. Binding closes this dialog and passes both to the
 * one-key binding page. Continuing finishes login through the base class handlers. The title click
 * closes the dialog and reopens the page named by source.
 */
package com.wx.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wx.sdk.base.BaseDialogPresenter;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.contract.TouristTipView;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.presenter.TouristTipPresenter;

/**
 * 游客提示弹窗
 */
public class TouristTipDialog extends BaseDialogPresenter<TouristTipView, TouristTipPresenter> implements View.OnClickListener, TouristTipView {
    private TextView tipView;
    private Button tipButton;
    private TextView continueView;
    private ServerData serverData;
    /**
     * Name of the page that opened this dialog. onTitleClick knows loginUI, switchUI, mobileUI and
     * oneKeyUI; any other value, or null, only closes the dialog.
     */
    private String source;

    @Override
    protected String getDialogName() {
        return "p_tourist_tip";
    }

    @Override
    protected TouristTipPresenter createPresenter() {
        return new TouristTipPresenter();
    }

    @Override
    protected TouristTipView createView() {
        return this;
    }

    @Override
    protected void onTitleClick() {
        // The dialog closes first, then the page for the source is requested. equals is called on
        // the constant, so a null source falls through without an exception.
        dismissDialog();
        if ("loginUI".equals(source)) {
            SdkManager.getInstance().showAccountLoginPage();
        } else if ("switchUI".equals(source)) {
            SdkManager.getInstance().showLoginPage();
        } else if ("mobileUI".equals(source)) {
            SdkManager.getInstance().showMobileRegisterPage();
        } else if ("oneKeyUI".equals(source)) {
            SdkManager.getInstance().showOneKeyLogin("mobileregisterui");
        }
    }

    public TouristTipDialog(ServerData serverData, String source) {
        this.serverData = serverData;
        this.source = source;
    }

    @Override
    protected void initViews() {
        tipView = (TextView) dialog.findView("p_tip_tv");
        tipButton = (Button) dialog.findView("p_tips_button");
        continueView = (TextView) dialog.findView("p_tips_continue");
    }

    @Override
    protected void initData() {
        tipView.setOnClickListener(this);
        tipButton.setOnClickListener(this);
        continueView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Taps on the tip text are caught but do nothing.
        if (viewId == tipView.getId()) {// 立即绑定的文本
        } else if (viewId == tipButton.getId()) {// 立即绑定按钮
            // The dialog closes before binding opens, and the same ServerData and source are
            // passed on.
            dismissDialog();
            SdkManager.getInstance().showOneKeyBinding(serverData, source);
        } else if (viewId == continueView.getId()) {// 继续进行
            // Continuing does not close this dialog itself. With null data nothing happens. A
            // reply with an ID card goes through updateServerData and onAuthenticated; any other
            // reply goes through onLoginSuccess.
            if (serverData != null) {
                if (!TextUtils.isEmpty(serverData.getIdcard())) {
                    updateServerData(serverData);
                    onAuthenticated(serverData.getUserInfo());
                }else{
                    onLoginSuccess(serverData);
                }
            }
        }
    }
}
