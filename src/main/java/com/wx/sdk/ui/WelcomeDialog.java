/*
 * Shows a welcome popup for a saved account, with the account masked for display, in a mode chosen
 * by showConfirmButton. In auto-login mode a loading layout shows and a two-second Timer posts
 * presenter.welcome to the UI thread; otherwise a greeting shows and showDialog closes the popup
 * two seconds later. The switch button cancels a pending timer, logs out and turns auto-login off.
 * onLoginSuccess fades in the greeting, notifies the login listener, dismisses and forwards the
 * infant data.
 */
package com.wx.sdk.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wx.sdk.base.BaseDialogPresenter;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.contract.WelcomeView;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.presenter.WelcomePresenter;
import com.wx.sdk.utils.PTools;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeDialog extends BaseDialogPresenter<WelcomeView, WelcomePresenter>  implements View.OnClickListener, WelcomeView {

    private TextView accountText;
    private TextView switchButton;

    private RelativeLayout loadingLayout;
    private RelativeLayout displayLayout;
    private TextView greetText;

    private ImageView circleImage;

    private AlphaAnimation alphaAnimation;
    private RotateAnimation rotateAnimation;

    /**
     * Kept so onClick can cancel the auto-login before it fires; null when none is pending.
     */
    private Timer autoLoginTimer = null;

    /**
     * displayAccount is the masked text shown on screen; account keeps the raw value for routing
     * in onRegister.
     */
    private String displayAccount = "";
    private String account = "";
    private boolean autoLogin = false;

    @Override
    protected WelcomePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected WelcomeView createView() {
        return getViewContract();
    }

    public WelcomeDialog(final UserEntity userEntity, boolean showConfirmButton) {
        autoLogin = showConfirmButton;
        displayAccount = userEntity.getAccount();
        account = userEntity.getAccount();
        try {
            // Mailbox accounts show only the part before '@'; others of 11 or more characters keep
            // the first 3 and last 4, so "abcdefghijk" shows as "abc****hijk", and shorter ones
            // are shown whole.
            if (PTools.checkMailBox(userEntity.getAccount())) {
                displayAccount = userEntity.getAccount().split("@")[0];
            } else {
                if (userEntity.getAccount().length() >= 11) {
                    displayAccount = userEntity.getAccount().substring(0, 3) + "****" +
                            userEntity.getAccount().substring(userEntity.getAccount().length() - 4);
                }
            }
        } catch (Exception e) {
            // Any failure while masking falls back to the unmasked account.
            displayAccount = userEntity.getAccount();
            if (e != null) {
                e.printStackTrace();
            }
        }
        if (showConfirmButton) {
            loadingLayout.setVisibility(View.VISIBLE);
            accountText.setText(displayAccount);
            // The local final is what the TimerTask captures; the field copy lets onClick cancel
            // it.
            final Timer timer = new Timer();
            autoLoginTimer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();   // a one-off: its thread ends here
                    // TimerTask runs on the Timer's own thread, so views are touched only inside
                    // runOnUiThread; with no activity nothing happens.
                    if (SdkManager.getActivity() != null) {
                        SdkManager.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The switch is disabled and hidden before the request is sent, so
                                // it can no longer be clicked from here on.
                                switchButton.setEnabled(false);
                                switchButton.setVisibility(View.INVISIBLE);
                                // With no presenter the auto-login is skipped and the account
                                // login page opens instead.
                                if (presenter != null) {
                                    presenter.welcome(userEntity.getAccount(), userEntity.getUid(), userEntity.getPassword(), userEntity.getSessionid());
                                } else {
                                    SdkManager.getInstance().showAccountLoginPage();
                                }
                            }
                        });
                    }
                }
            }, 2000);
        } else {
            displayLayout.setVisibility(View.VISIBLE);
            greetText.setText(displayAccount);
        }
    }

    protected WelcomePresenter newPresenter() {
        return new WelcomePresenter();
    }

    protected WelcomeView getViewContract() {
        return this;
    }

    @Override
    protected void initViews() {
        // The window animation style is looked up by name; gravity TOP with y=100 places the popup
        // 100 pixels below the top edge.
        dialog.getWindow().setWindowAnimations(PTools.getResId(SdkManager.getActivity(), "style", "p_auto_anim"));  //添加动画,该样式中放自定义的动画.anim文件
        dialog.getWindow().setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.y = 100;
        dialog.getWindow().setAttributes(params);

        accountText = (TextView) dialog.findView("p_welcome_account");
        switchButton = (TextView) dialog.findView("p_welcome_switch");

        loadingLayout = (RelativeLayout) dialog.findView("p_welcome_loading");
        displayLayout = (RelativeLayout) dialog.findView("p_welcome_display");
        greetText = (TextView) dialog.findView("p_welcome_greet");

        circleImage = (ImageView) dialog.findView("p_welcome_circle");
    }

    @Override
    protected void initData() {
        switchButton.setOnClickListener(this);
    }

    @Override
    protected String getDialogName() {
        return "p_welcome_main";
    }

    @Override
    protected void onTitleClick() {
    }

    @Override
    public void onLoginSuccess(final ServerData data) {
        // Fades the greeting layout from transparent to opaque over 800 ms after swapping out the
        // loading layout.
        alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(800);
        loadingLayout.setVisibility(View.GONE);
        displayLayout.setVisibility(View.VISIBLE);
        displayLayout.startAnimation(alphaAnimation);
        greetText.setText(displayAccount);

        if (autoLogin) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 1000);
        }
        PLoginListener listener = SdkManager.getLoginListener();
        if (listener != null) {
            listener.onLoginSuccess(data.getUserEntity());
        }
        dismissDialog();
        // handleInfant receives the value even when null; the notice is shown only for a non-null
        // value.
        SdkManager.getInstance().handleInfant(data.getInfant());
        if(data.getInfant() != null){
            showMessage(data.getInfant().getNotice());
        }
    }

    /**
     * Routes by the raw account: a non-empty account passing checkPhoneNumber, or an empty one,
     * opens one-key login with "MobileRegisterUI", any other goes to the account login page; the
     * popup is dismissed in every case.
     */
    @Override
    public void onRegister() {
        if (!TextUtils.isEmpty(account)) {
            if (PTools.checkPhoneNumber(account)) {
                SdkManager.getInstance().showOneKeyLogin("MobileRegisterUI");
            }else{
                SdkManager.getInstance().showAccountLoginPage();
            }
        } else {
            SdkManager.getInstance().showOneKeyLogin("MobileRegisterUI");
        }
        dismissDialog();
    }

    @Override
    public void onCancel() {
        dismissDialog();
    }

    /**
     * Base dismissal first, then any animation still held is cancelled and cleared, so repeat
     * calls from the delayed and immediate dismissals skip the cancel.
     */
    @Override
    public void dismissDialog() {
        super.dismissDialog();
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
            alphaAnimation = null;
        }
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Only the greeting mode self-closes, two seconds after showing; new Handler() uses the
        // calling thread's Looper, so this must run on a thread that has one, such as the UI
        // thread.
        if (!autoLogin) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 2000);
        }
    }

    @Override
    public void onClick(View view) {
        // Cancelling the pending timer stops the auto-login from starting after the logout below;
        // a task already running is not stopped by cancel.
        if (autoLoginTimer != null) {
            autoLoginTimer.cancel();
            autoLoginTimer = null;
        }
        SdkManager.getInstance().logout();
        SdkManager.getInstance().setAutoLogin(false);
        SdkManager.getInstance().ensureSwitchesLoaded();
        dismissDialog();
    }
}
