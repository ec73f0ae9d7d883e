/*
 * Shows a web page in a dialog sized from the activity's display and lets the page close or tint
 * it. initViews sizes the window, finds views by name and calls setupWebView, which keeps
 * navigation inside the WebView, drives the progress bar and registers JsBridge as WXJsCallBack.
 * The back button and the page's closewebview call both end in closeWebView, which destroys the
 * WebView and dismisses the dialog.
 */
package com.wx.sdk.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wx.sdk.base.BaseDialogPresenter;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.contract.PayWebView;
import com.wx.sdk.presenter.PayPresenter;

public class PayDialog extends BaseDialogPresenter<PayWebView, PayPresenter>  implements View.OnClickListener, PayWebView {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView backButton;

    @Override
    protected PayPresenter createPresenter() {
        // Goes through newPresenter so a subclass can supply a different presenter.
        return newPresenter();
    }

    @Override
    protected PayWebView createView() {
        return getViewContract();
    }

    protected PayPresenter newPresenter() {
        return new PayPresenter();
    }

    protected PayWebView getViewContract() {
        return this;
    }

    @Override
    protected void initViews() {
        // Size is a fraction of the default display, truncated by the int cast: a 1080x1920
        // display gives width (int)(1080*0.95)=1026 and height (int)(1920*0.8)=1536.
        Window w = dialog.getWindow();
        Display d = SdkManager.getActivity().getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = w.getAttributes();  // 获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
        p.width = (int) (d.getWidth() * 0.95);    // 宽度设置为屏幕的0.95
        w.setAttributes(p);
        // Views are looked up by resource name; webView must be assigned before setupWebView,
        // which dereferences it right away.
        webView = (WebView) dialog.findView("p_pay_wv");
        progressBar = (ProgressBar) dialog.findView("p_pay_pb");
        backButton = (TextView) dialog.findView("p_pay_back");
        setupWebView();
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected String getDialogName() {
        return "p_pay_webview";
    }

    @Override
    protected void onTitleClick() {
    }

    /**
     * The URL is loaded only if webView is already assigned when this body runs; otherwise nothing
     * is loaded here.
     */
    public PayDialog(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        closeWebView();
    }

    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Returning true after loadUrl keeps each link inside this WebView instead of letting
            // the system open it elsewhere.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前的webview中跳转到新的url
                view.loadUrl(url);
                return true;
            }

            // Overload used from API 24; it does the same in-place load from the request's URL.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书有误时不继续加载
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is made visible on every update and hidden at 100, so each new page load
                // shows it again.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true); // 设置支持JavaScript
        webView.getSettings().setUseWideViewPort(true); // 是网页自适应屏幕 当false为缩放
        webView.getSettings().setLoadWithOverviewMode(true);// 页面自适应宽度
        // Page scripts reach the @JavascriptInterface methods of JsBridge as WXJsCallBack, e.g.
        // WXJsCallBack.closewebview(); such calls arrive off the UI thread.
        webView.addJavascriptInterface(new JsBridge(), "WXJsCallBack");
        webView.requestFocusFromTouch();

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // setMixedContentMode exists from API 21 only; compatibility mode lets an HTTPS page load
        // some HTTP sub-resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
    }

    /**
     * Detaches the WebView (parent cast to LinearLayout), stops it, clears its children and
     * destroys it, then clears the field; an exception skips the remaining steps but dismissDialog
     * still runs, and once the field is null a repeat call only dismisses.
     */
    private void closeWebView() {
        if (webView != null) {
            try {
                ((LinearLayout) webView.getParent()).removeView(webView);
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            } catch (Exception e) {

            }
        }
        dismissDialog();
    }

    public class JsBridge {

        /**
         * 支付界面使用，关闭webview的回调
         */
        @JavascriptInterface
        public void closewebview() {
            // Bridge calls come in on a non-UI thread, so the teardown, which touches views, is
            // posted to the UI thread.
            SdkManager.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    closeWebView();
                }
            });
        }

        @JavascriptInterface
        public void loginreturn(String appkeySign) {
        }

        /**
         * 支付界面使用，toast的回调
         */
        @JavascriptInterface
        public void Toast(String message) {
        }

        @JavascriptInterface
        public void setAlpha(String alpha) {
            try {
                // Integer.valueOf throws NumberFormatException on non-numeric text, caught below;
                // only 1 to 255 is applied, so "128" gives half-transparent white while "0" or
                // "256" changes nothing.
                final int alphaValue = Integer.valueOf(alpha);
                if (alphaValue > 0 && alphaValue < 256) {
                    // Views are touched on the UI thread only.
                    SdkManager.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // closeWebView may have cleared the field before this runnable runs.
                            if (webView != null) {
                                webView.setBackgroundColor(Color.argb(alphaValue, 255, 255, 255));
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
