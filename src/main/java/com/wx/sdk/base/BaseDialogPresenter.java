/*
 * Base for the SDK's dialogs. The constructor builds a named dialog from the current activity,
 * wires its shared title, help and logo views, then pairs a presenter and a view made by the
 * subclass before calling initViews and initData. The class also acts as the BaseView that
 * receives login results. handleLoginResult saves the account, then takes one of three paths:
 * onAuthenticated when an ID card is present, onLoginSwitch when the remind flag is set, or
 * onLoginSuccess otherwise. Each path closes the dialog and releases the presenter, and the last
 * server data received is kept for the authentication-cancel path.
 */
package com.wx.sdk.base;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wx.sdk.callback.PAuthenticationCallListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.common.UserDbManager;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.SPutils;

public abstract class BaseDialogPresenter<V extends BaseView, P extends BasePresenter<V>> implements BaseView {

    /**
     * The view handed to the presenter. It is created once in the constructor by createView and
     * stays set after the presenter is released.
     */
    private V view;

    protected P presenter;
    /**
     * Stays null when no activity exists at construction, and dismissDialog sets it back to null
     * after a dismiss; showDialog does nothing while it is null.
     */
    protected PBaseDialog dialog = null;
    /** The same dialog, kept after dismissDialog clears {@link #dialog}. */
    protected PBaseDialog rootView;

    private LinearLayout titleLayout;
    protected View helpView;
    /**
     * Last server data received, set by the login callbacks and updateServerData; it is read later
     * when authentication is cancelled.
     */
    private ServerData serverData;

    /**
     * Subclass hooks (getDialogName, getLayoutName, isHelpVisible, getTitle, the factories,
     * initViews, initData) run here, before the subclass's own field initializers, so they must
     * not rely on subclass fields. Without an activity no views are wired, but the presenter,
     * view, initViews and initData still run.
     */
    public BaseDialogPresenter() {
        //初始化
        if (dialog == null && SdkManager.getActivity() != null) {
            dialog = PTools.getThisDialog(SdkManager.getActivity(), getDialogName(), getLayoutName());
            rootView = dialog;
            titleLayout = (LinearLayout) dialog.findViewByName("p_title_ll");

            if (titleLayout != null) {
                // The dialog is closed first, so onTitleClick runs with dialog already null and
                // the presenter detached.
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDialog();
                        onTitleClick();
                    }
                });
            }

            helpView = dialog.findViewByName("p_iv_help");
            if (helpView != null) {
                // Visibility is decided once, here; a later change in isHelpVisible's result has
                // no effect.
                helpView.setVisibility(isHelpVisible() ? View.VISIBLE : View.GONE);
                helpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHelpClick();
                    }
                });
            }

            ImageView logo = (ImageView) dialog.findViewByName("p_logo_l");
            if (logo != null) {
                logo.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            PTools.showToast(SdkManager.getActivity(), "6.3.13");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }

            TextView title = (TextView) dialog.findViewByName("p_title_tv");
            if (title != null) {
                title.setText(getTitle());
            }

            View divider = dialog.findViewByName("p_divider");
            if (divider != null) {
            }
        }

        // On first construction these fields still hold their defaults, so both factories are
        // always called.
        if (presenter == null) {
            presenter = createPresenter();
        }

        if (view == null) {
            view = createView();
        }

        // If either factory returns null, attachView is skipped and the presenter has no view.
        if (presenter != null && view != null) {
            presenter.attachView(view);
        }

        initViews();
        initData();
    }

    protected String getLayoutName() {
        return "p_dialog";
    }

    /**
     * 点击帮助#执行此方法，点击标题不执行
     */
    protected void onHelpClick() {
    }

    /**
     * 帮助按钮是否显示
     */
    protected boolean isHelpVisible() {
        return false;
    }

    /**
     * 标题文本
     */
    protected String getTitle() {
        return "";
    }

    private void releasePresenter() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    public void showDialog() {
        if (dialog != null && SdkManager.getActivity() != null) {
            dialog.show();
        }
    }

    /**
     * The presenter is released even when there is no dialog or activity. The dialog reference is
     * cleared only after a real dismiss. Exceptions are swallowed so callers in listener code
     * never see them.
     */
    public void dismissDialog() {
        try {
            releasePresenter();
            if (dialog != null && SdkManager.getActivity() != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
        }
    }

    protected void hideTitleLayout() {
        if (titleLayout != null) {
            // INVISIBLE keeps the title's space in the layout, unlike GONE.
            titleLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAuthenticated(final UserInfo info) {
        // Both preference flags are written before certification starts. dismissDialog runs
        // straight after the certification call, so the callbacks below must not touch dialog
        // views.
        SPutils.getUtils(SdkManager.getActivity()).putBoolean("SP_WX_AGREED", true);
        SPutils.getUtils(SdkManager.getActivity()).putBoolean("SP_WX_CHECK_SELF", false);

        SdkManager.idCardLogin = true;
        SdkManager.getInstance().certification(info.getUid(), info.getIdcard(), new PAuthenticationCallListener() {
            @Override
            public void onAuthenticationSucceed(String message) {
                PLoginListener loginListener = SdkManager.getLoginListener();
                if (loginListener != null && info != null) {
                    loginListener.onLoginSuccess(info.getUserEntity());
                }
            }

            @Override
            public void onAuthenticationCancel() {
                // Infant info comes from whichever data handleLoginResult or updateServerData
                // stored last; it is handled and its notice shown before the login is reported.
                if (serverData != null) {
                    SdkManager.getInstance().handleInfant(serverData.getInfant());
                    if (serverData.getInfant() != null) {
                        showMessage(serverData.getInfant().getNotice());
                    }
                }
                PLoginListener loginListener = SdkManager.getLoginListener();
                if (loginListener != null && info != null) {
                    loginListener.onLoginSuccess(info.getUserEntity());
                }
            }
        });
        dismissDialog();
    }

    @Override
    public void showMessage(String message) {
        if (SdkManager.getActivity() != null && !TextUtils.isEmpty(message)) {
            PAlertManager.showMessageOK(SdkManager.getActivity(), message, null);
        }
    }

    @Override
    public void onLoginSuccess(ServerData serverData) {
        // The listener is told before the dialog closes and before loginAccount and handleInfant
        // run; serverData must be non-null, because its user entity is read without a check.
        this.serverData = serverData;
        SPutils.getUtils(SdkManager.getActivity()).putBoolean("SP_WX_AGREED", true);
        SPutils.getUtils(SdkManager.getActivity()).putBoolean("SP_WX_CHECK_SELF", false);

        PLoginListener loginListener = SdkManager.getLoginListener();
        if (loginListener != null) {
            loginListener.onLoginSuccess(serverData.getUserEntity());
        }
        dismissDialog();
        SdkManager.getInstance().loginAccount(serverData.getUserEntity(), false);
        SdkManager.getInstance().handleInfant(serverData.getInfant());
        if (serverData.getInfant() != null) {
            showMessage(serverData.getInfant().getNotice());
        }
    }

    @Override
    public void onLoginSwitch(ServerData serverData, String type) {
        this.serverData = serverData;
        dismissDialog();
        SdkManager.getInstance().showTouristTip(serverData, type);
    }

    @Override
    public void handleLoginResult(ServerData serverData) {
        // Null data is logged and dropped. Otherwise the account is saved first, then routed: with
        // an idcard of "" and isRemind false, the call ends in onLoginSuccess.
        if (serverData == null) {
            Log.i("wx_Point", "handleLoginSuccess... 登录异常 userEntity is null");
            return;
        }
        this.serverData = serverData;
        UserDbManager.getInstance().saveAccount(serverData.getUserInfo());
        if (!TextUtils.isEmpty(serverData.getIdcard())) {
            onAuthenticated(serverData.getUserInfo());
        } else {
            if (serverData.isRemind()) {
                onLoginSwitch(serverData, "switchUI");
            } else {
                onLoginSuccess(serverData);
            }
        }
    }

    /**
     * 从平台服务器拿到的数据对象
     */
    @Override
    public void updateServerData(ServerData serverData) {
        // Null is ignored, so a missing update never erases earlier data.
        if (serverData != null) {
            this.serverData = serverData;
        }
    }

    /**
     * 创建Presenter
     */
    protected abstract P createPresenter();

    /**
     * 创建对应的View
     */
    protected abstract V createView();

    /**
     * 初始化UI
     */
    protected abstract void initViews();

    /**
     * 当title点击时的回调
     */
    protected abstract void onTitleClick();

    /**
     * 初始化绑定默认数据
     */
    protected abstract void initData();

    /**
     * Name passed to PTools.getThisDialog in the constructor, before subclass fields are set.
     */
    protected abstract String getDialogName();
}
