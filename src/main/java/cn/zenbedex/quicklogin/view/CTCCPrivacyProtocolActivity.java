/*
 * Shows a privacy-agreement page in a WebView, with a navigation bar styled from the UI config.
 * onCreate first takes the portrait config, then finds the views and sets up the WebView in
 * initViews. applyUiConfig then restyles those same views, and onConfigurationChanged runs it
 * again when the orientation changes. Back presses, whether from the navigation bar or the
 * hardware key, step back through the WebView history before the activity is closed. finish
 * replays the configured transition animations.
 */
package cn.zenbedex.quicklogin.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenbedex.quicklogin.tool.ZenbeDexUIConfig;
import cn.zenbedex.quicklogin.tool.UIConfigManager;
import cn.zenbedex.quicklogin.tool.UIHelper;
import cn.zenbedex.quicklogin.utils.Logger;
import cn.zenbedex.quicklogin.utils.ResourceLookup;
import cn.zenbedex.quicklogin.utils.StringUtils;

public class CTCCPrivacyProtocolActivity extends Activity {

  private WebView webView;
  private ImageView backButton;
  private TextView titleView;
  private View navigationBar;
  private RelativeLayout backRoot;
  private LinearLayout privacyLayout;
  /**
   * Holds the orientation last styled for, so configuration changes restyle only when it actually
   * differs.
   */
  private int orientation;
  /**
   * Starts as the portrait config and is swapped in applyUiConfig only when a landscape config
   * exists.
   */
  private ZenbeDexUIConfig uiConfig;

  private void setupBackButton() {
    backRoot.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (webView != null) {
          if (webView.canGoBack()) {
            webView.goBack();
          } else {
            CTCCPrivacyProtocolActivity.this.finish();
          }
        } else {
          CTCCPrivacyProtocolActivity.this.finish();
        }
      }
    });
  }

  private void loadPage(String url) {
      webView.loadUrl(url);
  }

  private void initViews() {
    // The transition runs when either animation name is set. The unset one is still looked up
    // through ResourceLookup.
    if (uiConfig.getPrivacyEnterAnim() != null || uiConfig.getPrivacyExitAnim() != null) {
      overridePendingTransition(ResourceLookup.getInstance(getApplicationContext())
              .getAnimId(uiConfig.getPrivacyEnterAnim()), ResourceLookup.getInstance(getApplicationContext())
              .getAnimId(uiConfig.getPrivacyExitAnim()));
    }

    Intent intent = getIntent();
    String url = intent.getStringExtra("url");
    String title = intent.getStringExtra("title");
    navigationBar = findViewById(ResourceLookup.getInstance(this)
            .getId("zenbedex_view_navigationbar_include"));
    backRoot = (RelativeLayout) findViewById(ResourceLookup.getInstance(this)
            .getId("zenbedex_view_navigationbar_back_root"));
    titleView = (TextView) findViewById(
            ResourceLookup.getInstance(this).getId("zenbedex_view_navigationbar_title"));
    backButton = (ImageView) findViewById(ResourceLookup.getInstance(this)
            .getId("zenbedex_view_navigationbar_back"));
    webView = (WebView) findViewById(ResourceLookup.getInstance(this).getId("zenbedex_view_baseweb_webview"));
    privacyLayout = (LinearLayout) findViewById(ResourceLookup.getInstance(this).getId("zenbedex_view_privacy_layout"));
    // This default is turned off again by applyUiConfig when the privacy page is full screen.
    if (privacyLayout != null) {
      privacyLayout.setFitsSystemWindows(true);
    }
    WebSettings ws = webView.getSettings();
    // Local file pages get file access but no JavaScript. Any other URL gets JavaScript, with all
    // file access turned off.
    if (StringUtils.isNotEmpty(url) && url.startsWith("file://")) {
      ws.setJavaScriptEnabled(false);
      ws.setAllowFileAccess(true);
    } else {
      ws.setJavaScriptEnabled(true);
      ws.setAllowFileAccess(false);
      ws.setAllowFileAccessFromFileURLs(false);
      ws.setAllowUniversalAccessFromFileURLs(false);
    }
    if (uiConfig.getViewPortEnabled()) {
      ws.setUseWideViewPort(true);
      ws.setLoadWithOverviewMode(true);
    }
    // Before API 17, the platform could expose these JavaScript interfaces on a WebView, so they
    // are removed there.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
      webView.removeJavascriptInterface("searchBoxJavaBridge_");
      webView.removeJavascriptInterface("accessibility");
      webView.removeJavascriptInterface("accessibilityTraversal");
    }
    ws.setSupportZoom(true);//支持缩放，是下面那个的前提。
    ws.setSavePassword(false);
    ws.setBuiltInZoomControls(true);//设置内置的缩放控件。
    ws.setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭webView中缓存
    ws.setSupportMultipleWindows(true);
    // Both branches above end with these two file-URL restrictions turned off.
    ws.setAllowFileAccessFromFileURLs(false);
    ws.setAllowUniversalAccessFromFileURLs(false);
    ws.setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()
    ws.setDomStorageEnabled(true);
    ws.setPluginState(WebSettings.PluginState.ON); //设置插件

    webView.setWebViewClient(new PrivacyWebViewClient());
    titleView.setText(title);
    // With a null or empty url, nothing is loaded and the page stays blank, but the title is still
    // set.
    if (StringUtils.isNotEmpty(url)) {
      loadPage(url);
    }
  }

  /**
   * Needs the views found by initViews, because navigationBar, titleView and backRoot are used
   * without null checks. Any exception is logged here and not passed on, so a styling failure
   * leaves the page open with partial styling.
   */
  private void applyUiConfig() {
    try {
      // Without a landscape config, the portrait config stays in use for both orientations.
      if (UIConfigManager.getInstance().getLandscapeConfig() != null) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
          uiConfig = UIConfigManager.getInstance().getPortraitConfig();
        } else {
          uiConfig = UIConfigManager.getInstance().getLandscapeConfig();
        }
      }
      // Full screen cancels the system-window padding set in initViews. Otherwise only the status
      // bar is styled.
      if (uiConfig.isPrivacyFullScreen()) {
        UIHelper.setFullScreen(this);
        if (privacyLayout != null) {
          privacyLayout.setFitsSystemWindows(false);
        }
      } else {
        UIHelper.applyStatusBar(getWindow(), uiConfig);
      }
      navigationBar.setBackgroundColor(uiConfig.getPrivacyNavColor());
      titleView.setTextColor(uiConfig.getPrivacyNavTextColor());
      // The title size is read either as dp or, through the single-argument setTextSize, as sp.
      if (uiConfig.getTextSizeIsdp()) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiConfig.getPrivacyNavTextSize());
      } else {
        titleView.setTextSize(uiConfig.getPrivacyNavTextSize());
      }
      if (uiConfig.getPrivacyNavTextBold()) {
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      }
      if (uiConfig.getPrivacyNavReturnImgPath() != null) {
        this.backButton.setImageDrawable(uiConfig.getPrivacyNavReturnImgPath());
      }
      if (uiConfig.isPrivacyNavReturnImgHidden()) {
        backRoot.setVisibility(View.GONE);
      } else {
        backRoot.setVisibility(View.VISIBLE);
        // The back button is laid out from its offsets and size only when it is visible.
        UIHelper.layoutReturnButton(getApplicationContext(), backRoot, uiConfig.getPrivacyNavReturnBtnOffsetX(),
                uiConfig.getPrivacyNavReturnBtnOffsetY(), uiConfig.getPrivacyNavReturnBtnOffsetRightX(),
                uiConfig.getPrivacyReturnBtnWidth(), uiConfig.getPrivacyReturnBtnHeight(), backButton);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Logger.error("ExceptionZenbeDexTask",
              "CTCCPrivacyProtocolActivity setViews Exception=", e);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceLookup.getInstance(this).getLayoutId("layout_zenbedex_privacy"));
    try {
      orientation = getResources().getConfiguration().orientation;
      // The portrait config is the starting point even when the activity opens in landscape.
      // applyUiConfig then corrects it.
      uiConfig = UIConfigManager.getInstance().getPortraitConfig();
      UIHelper.applyStatusBar(getWindow(), uiConfig);
      // Order matters here: applyUiConfig and setupBackButton use the views that initViews looks
      // up.
      initViews();
      applyUiConfig();
      setupBackButton();
    } catch (Exception e) {
      e.printStackTrace();
      Logger.error("ExceptionZenbeDexTask",
              "CTCCPrivacyProtocolActivity onCreate Exception=", e);
      // Any failure during setup closes the activity instead of leaving a half-built screen.
      finish();
    }
  }

  @Override
  public void finish() {
    super.finish();
    try {
      if (uiConfig.getPrivacyEnterAnim() != null || uiConfig.getPrivacyExitAnim() != null) {
        overridePendingTransition(ResourceLookup.getInstance(getApplicationContext())
                .getAnimId(uiConfig.getPrivacyEnterAnim()), ResourceLookup.getInstance(getApplicationContext())
                .getAnimId(uiConfig.getPrivacyExitAnim()));
      }
    } catch (Exception e) {
      e.printStackTrace();
      Logger.error("ExceptionZenbeDexTask",
              "CTCCPrivacyProtocolActivity finish Exception=", e);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Logger.debug("ProcessZenbeDexLogger",
            "CTCCPrivacyProtocolActivity onConfigurationChanged orientation",
            orientation, "newConfig.orientation", newConfig.orientation);
    try {
      // Rotations that end in the same orientation, and other configuration changes, skip the
      // restyle.
      if (orientation != newConfig.orientation) {
        orientation = newConfig.orientation;
        applyUiConfig();
      }
    } catch (Exception e) {
      e.printStackTrace();
      Logger.error("ExceptionZenbeDexTask",
              "CTCCPrivacyProtocolActivity onConfigurationChanged Exception=", e);
    }
  }

  class PrivacyWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
      return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // Pages with certificate errors are not loaded.
      handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      view.loadUrl(url);
      return true;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
      webView.goBack();
      return true;
    } else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
      this.finish();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }
}
