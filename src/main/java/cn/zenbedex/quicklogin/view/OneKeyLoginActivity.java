/*
 * Shows the one-key login page and reports its events to the OneKeyLoginManager singleton.
 * onCreate picks the UI config by orientation, sizes the window and styles each view from that
 * config. It then adds the app's custom views and the loading view, and only after that calls
 * onAuthPageCreated. The one-key button fetches the token only while the agreement box is ticked,
 * and it stays disabled until hideLoading re-enables it. Back, from either the navigation button
 * or the system key, delivers a cancel result and finishes; onDestroy tells the manager the page
 * is gone.
 */
package cn.zenbedex.quicklogin.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbedex.quicklogin.OneKeyLoginManager;
import cn.zenbedex.quicklogin.QuickLoginConstants;
import cn.zenbedex.quicklogin.listener.ActionListener;
import cn.zenbedex.quicklogin.tool.CustomViewSetting;
import cn.zenbedex.quicklogin.tool.PrivacySpanHelper;
import cn.zenbedex.quicklogin.tool.UIConfigManager;
import cn.zenbedex.quicklogin.tool.UIHelper;
import cn.zenbedex.quicklogin.tool.ZenbeDexUIConfig;
import cn.zenbedex.quicklogin.utils.DisplayUtil;
import cn.zenbedex.quicklogin.utils.ResourceLookup;
import cn.zenbedex.quicklogin.utils.StringUtils;

/**
 * The auth page: the masked number, the agreement with its checkbox, the one-key button, the
 * loading view and the app's custom views, styled by the portrait or landscape config.
 */
public class OneKeyLoginActivity extends Activity {
    /**
     * Chosen once in onCreate, then read by every later styling step and by showCheckState.
     */
    private ZenbeDexUIConfig config;
    private CheckBox checkBox;
    private Button loginButton;
    private View loadingView;
    /**
     * The TypedValue unit for all text sizes; it is set from the config before any view is styled.
     */
    private int unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIConfigManager ui = UIConfigManager.getInstance();
        // The landscape config is used only in landscape and only when it is set. Otherwise the
        // portrait one is used, and if that is also null a default-built config, so config is
        // never null afterwards.
        boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        config = land && ui.getLandscapeConfig() != null ? ui.getLandscapeConfig() : ui.getPortraitConfig();
        if (config == null) {
            config = new ZenbeDexUIConfig.Builder().build();
        }
        // Dip sizes ignore the user's font scale; sp sizes follow it.
        unit = config.getTextSizeIsdp() ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_SP;
        ResourceLookup res = ResourceLookup.getInstance(this);
        // Layout and view ids are resolved by name at run time through ResourceLookup.
        setContentView(res.getLayoutId("layout_zenbedex_login"));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A dialog-themed page gets a window sized in dp and offset from the bottom or the centre;
        // otherwise the window fills the screen. Changed attributes take effect only once they are
        // set back with setAttributes.
        if (config.isDialogTheme()) {
            lp.width = dp(config.getDialogWidth());
            lp.height = dp(config.getDialogHeight());
            lp.x = dp(config.getDialogOffsetX());
            lp.y = dp(config.getDialogOffsetY());
            lp.gravity = config.isDialogBottom() ? Gravity.BOTTOM : Gravity.CENTER;
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        getWindow().setAttributes(lp);

        RelativeLayout root = (RelativeLayout) findViewById(res.getId("zenbedex_view_login_layout"));
        // The config value is a drawable; when it is null the layout's own background stays.
        if (config.getAuthBGImgPath() != null) {
            root.setBackground(config.getAuthBGImgPath());
        }
        RelativeLayout nav = (RelativeLayout) findViewById(res.getId("zenbedex_view_navigationbar_include"));
        RelativeLayout backRoot = (RelativeLayout) findViewById(res.getId("zenbedex_view_navigationbar_back_root"));
        ImageView back = (ImageView) findViewById(res.getId("zenbedex_view_navigationbar_back"));
        nav.setVisibility(config.isAuthNavHidden() ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(res.getId("zenbedex_view_navigationbar_title"))).setText(config.getNavText());
        if (config.getNavReturnImgPath() != null) {
            back.setImageDrawable(config.getNavReturnImgPath());
        }
        // Hiding the back root hides the clickable area as well as the icon.
        if (config.isNavReturnImgHidden()) {
            backRoot.setVisibility(View.GONE);
        } else {
            UIHelper.layoutReturnButton(this, backRoot, 12, 0, config.getNavReturnBtnOffsetRightX(),
                    config.getNavReturnBtnWidth(), config.getNavReturnBtnHeight(), back);
        }
        // Takes the same path as the system back key.
        backRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        OneKeyLoginManager manager = OneKeyLoginManager.getInstance();
        // Any operator other than "CTCC" or "CUCC", null included, gets the CMCC slogan and
        // protocol.
        String operator = manager.getOperator();
        findViewById(res.getId("zenbedex_view_log_image")).setVisibility(config.isLogoHidden() ? View.GONE : View.VISIBLE);
        TextView number = (TextView) findViewById(res.getId("zenbedex_view_tv_per_code"));
        number.setText(manager.getMaskedNumber());
        number.setTextColor(config.getNumberColor());
        number.setTextSize(unit, config.getNumberSize());
        if (config.isNumberBold()) {
            number.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        placeY(number, config.getNumFieldOffsetY());

        loginButton = (Button) findViewById(res.getId("zenbedex_view_bt_one_key_login"));
        loginButton.setText(config.getLogBtnText());
        loginButton.setTextSize(unit, config.getLogBtnTextSize());
        if (config.getLogBtnImgPath() != null) {
            loginButton.setBackground(config.getLogBtnImgPath());
        }
        ViewGroup.LayoutParams bp = loginButton.getLayoutParams();
        // A width or height of 0 or less keeps the size given by the layout.
        bp.width = config.getLogBtnWidth() > 0 ? dp(config.getLogBtnWidth()) : bp.width;
        bp.height = config.getLogBtnHeight() > 0 ? dp(config.getLogBtnHeight()) : bp.height;
        placeY(loginButton, config.getLogBtnOffsetY());
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });

        TextView slogan = (TextView) findViewById(res.getId("zenbedex_view_slogan"));
        slogan.setText("CTCC".equals(operator) ? QuickLoginConstants.CTCC_SLOGAN
                : "CUCC".equals(operator) ? QuickLoginConstants.CUCC_SLOGAN : QuickLoginConstants.CMCC_SLOGAN);
        placeY(slogan, config.getSloganOffsetY());

        setupPrivacy(res, operator);

        RelativeLayout body = (RelativeLayout) findViewById(res.getId("zenbedex_view_login_boby"));
        // Custom views are moved into this page. A view may have only one parent, so addView would
        // throw if the old parent were kept.
        for (final CustomViewSetting setting : config.getCustomViews()) {
            final View view = setting.getView();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Params are built only for a view that has none of its own. Width and height are
            // passed as given; the margins are converted from dp.
            if (view.getLayoutParams() == null) {
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(setting.getWidth(), setting.getHeight());
                p.setMargins(dp(setting.getMarginLeft()), dp(setting.getMarginTop()), dp(setting.getMarginRight()), dp(setting.getMarginBottom()));
                p.addRule(setting.getVerticalRule());
                p.addRule(setting.getHorizontalRule());
                view.setLayoutParams(p);
            }
            // type true puts the view in the navigation bar, false in the page body
            (setting.getType() ? nav : body).addView(view);
            // A listener is set only when there is something to do; otherwise any listener the app
            // put on the view stays. The app callback runs before the optional finish.
            if (setting.getShanYanCustomInterface() != null || setting.isFinish()) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (setting.getShanYanCustomInterface() != null) {
                            setting.getShanYanCustomInterface().onClick(OneKeyLoginActivity.this, view);
                        }
                        if (setting.isFinish()) {
                            finish();
                        }
                    }
                });
            }
        }

        // An app-supplied loading view is moved onto the root and added last, so it lies over the
        // other views. Without one, the layout's own loading view is used, and either view starts
        // hidden.
        loadingView = config.getLoadingView();
        if (loadingView == null) {
            loadingView = findViewById(res.getId("zenbedex_view_onkeylogin_loading"));
        } else {
            if (loadingView.getParent() != null) {
                ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            }
            root.addView(loadingView);
        }
        loadingView.setVisibility(View.GONE);
        // Called last, after every view has been set up.
        manager.onAuthPageCreated(this);
    }

    private void setupPrivacy(ResourceLookup res, String operator) {
        checkBox = (CheckBox) findViewById(res.getId("zenbedex_view_privacy_checkbox"));
        checkBox.setVisibility(config.isCheckBoxHidden() ? View.GONE : View.VISIBLE);
        // Size and offsets are dp values from the config; the cast needs margin layout params from
        // the layout.
        ViewGroup.MarginLayoutParams cp = (ViewGroup.MarginLayoutParams) checkBox.getLayoutParams();
        cp.width = dp(config.getCheckBoxWidth());
        cp.height = dp(config.getCheckBoxHeight());
        cp.leftMargin = dp(config.getCheckBoxOffsetX());
        cp.topMargin = dp(config.getCheckBoxOffsetY());
        // setChecked runs before the listener is registered, so setup raises no action event;
        // showCheckState is called directly to draw the first state.
        checkBox.setChecked(config.isPrivacyState());
        showCheckState(config.isPrivacyState());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showCheckState(isChecked);
                ActionListener listener = OneKeyLoginManager.getInstance().getActionListener();
                if (listener != null) {
                    // Action type 2 carries 1 when ticked and 0 when not.
                    listener.ActionListner(2, isChecked ? 1 : 0, isChecked ? "选中协议" : "未选中协议");
                }
            }
        });
        TextView text = (TextView) findViewById(res.getId("zenbedex_view_privacy_text"));
        text.setTextSize(unit, config.getPrivacyTextSize());
        String name = "CTCC".equals(operator) ? QuickLoginConstants.CTCC_PROTOCOL_NAME
                : "CUCC".equals(operator) ? QuickLoginConstants.CUCC_PROTOCOL_NAME : QuickLoginConstants.CMCC_PROTOCOL_NAME;
        String url = "CTCC".equals(operator) ? QuickLoginConstants.CTCC_PROTOCOL_URL
                : "CUCC".equals(operator) ? QuickLoginConstants.CUCC_PROTOCOL_URL : QuickLoginConstants.CMCC_PROTOCOL_URL;
        // The operator's protocol name and URL are passed along with the app's three clause names,
        // their URLs and the two colours.
        PrivacySpanHelper.setPrivacyText(config, this, text, name, config.getClauseName(), config.getClauseNameTwo(),
                config.getClauseNameThree(), url, config.getClauseUrl(), config.getClauseUrlTwo(), config.getClauseUrlThree(),
                config.getPrivacyClauseColor(), config.getPrivacyBaseColor(), findViewById(res.getId("zenbedex_view_privacy_include")),
                config.getPrivacyOffsetY(), 0, config.getPrivacyOffsetX(), operator);
    }

    private void showCheckState(boolean checked) {
        // The drawable is swapped only when the config has one for that state; otherwise the
        // current button drawable stays.
        if (checked ? config.getCheckedImgPath() != null : config.getUncheckedImgPath() != null) {
            checkBox.setButtonDrawable(checked ? config.getCheckedImgPath() : config.getUncheckedImgPath());
        }
    }

    /** Unticked, the login is refused with the hint; ticked, the token is fetched. */
    private void onLoginClick() {
        if (!checkBox.isChecked()) {
            Toast.makeText(this, QuickLoginConstants.CHECK_PROTOCOL_HINT, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled so that repeated taps cannot start another token request before hideLoading
        // re-enables the button.
        loginButton.setEnabled(false);
        // The loading view is shown only when the manager asks for it.
        if (OneKeyLoginManager.getInstance().isLoadingVisible()) {
            loadingView.setVisibility(View.VISIBLE);
        }
        OneKeyLoginManager.getInstance().loginToken(this);
    }

    /**
     * The null checks let this run even before onCreate has set the views.
     */
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (loginButton != null) {
            loginButton.setEnabled(true);
        }
    }

    private void cancel() {
        // Code 1011 marks a user cancel; the result is delivered before finish.
        OneKeyLoginManager.getInstance().deliver(1011, StringUtils.buildMessage(1011, "用户取消免密登录", "用户取消免密登录"));
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the manager on every destroy, whether the page was cancelled, finished or closed
        // by the system.
        OneKeyLoginManager.getInstance().onAuthPageDestroyed(this);
    }

    /** Puts a body view at offsetY dp from the top; -1 keeps the layout's place. */
    private void placeY(View view, int offsetY) {
        // Removing BELOW unchains the view from the sibling above it and pins it to the top: an
        // offset of 100 at density 2 gives a 200 px top margin. The cast needs a RelativeLayout
        // parent.
        if (offsetY != -1) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();
            p.removeRule(RelativeLayout.BELOW);
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            p.topMargin = dp(offsetY);
            view.setLayoutParams(p);
        }
    }

    /**
     * Rounds to the nearest pixel through DisplayUtil.
     */
    private int dp(int value) {
        return DisplayUtil.dip2px(this, value);
    }
}
