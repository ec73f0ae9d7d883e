/*
 * Hosts a payment web page and turns its outcome into a PPayListener callback. The page URL and
 * two order ids arrive as intent extras. The page loads in a WebView box centred on screen. Links
 * with either of two app schemes are handed to an external app. When the page reaches the success
 * path, or the user presses the back button, the activity closes and asks the server for the order
 * status. A status of 0 or 2 is reported as failure and any other as success, each with the game's
 * order id. The hardware back key is swallowed, so those two routes are the only ways to leave.
 */
package com.wx.sdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.callback.PPayListener;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.http.ApiRequests;
import com.wx.sdk.model.PayResult;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PTools;

public class WXPActivity extends Activity {
    private WebView webView;
    private LinearLayout containerLl;
    private ProgressBar progressBar;
    /**
     * orderId is what the server status query uses. cpOrderId is only echoed back to the pay
     * listener, so the game can match the result to its own order.
     */
    private String orderId;
    private String cpOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is looked up by name through PTools, using SdkManager's stored activity
        // rather than this one.
        setContentView(PTools.getResId(SdkManager.getActivity(), "layout", "p_pay_webview"));
        bindViews();
        setupWebView();
    }

    protected void bindViews() {
        webView = (WebView) findViewById(PTools.getResId(this, "id", "p_pay_wv"));
        progressBar = (ProgressBar)findViewById(PTools.getResId(this, "id", "p_pay_pb"));
        containerLl = (LinearLayout) findViewById(PTools.getResId(this, "id", "p_pay_ll"));
        Display display = getWindowManager().getDefaultDisplay();
        // The container is sized from the display, not the layout. A 1080 by 1920 display gives
        // 1026 by 1536 pixels, centred by the gravity below.
        int width = (int)(display.getWidth() * 0.95);
        int height = (int)(display.getHeight() * 0.8);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        containerLl.setLayoutParams(params);

        String url = getIntent().getStringExtra("pay_url");
        orderId = getIntent().getStringExtra("order_id");
        cpOrderId = getIntent().getStringExtra("cp_order_id");

        // When no pay_url extra is given, nothing is loaded and the page stays blank until the
        // back button closes it.
        if (url != null) {
            PTools.load(webView, url);
        }
    }

    protected void setupWebView() {
        configureWebView();
    }

    private void configureWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            /** 设置点击网页里面的链接还是在当前的 webview 里跳转 */
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links starting with either scheme prefix are opened by an external app through
                // ACTION_VIEW. Returning true keeps the WebView from trying to load them itself.
                // If no app can handle the link, a toast is shown and the page stays open.
                if (url.startsWith("PwePixinP:P".replace("P", "")) || url.startsWith("PalPipaysP:P".replace("P", ""))) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(WXPActivity.this, "\u8bf7\u68c0\u6d4b\u662f\u5426\u5b89\u88c5\u5ba2\u6237\u7aef", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (url.contains(SdkManager.getPayUrl() + "/pay/success")) {
                    queryAndReportPayResult();
                    finish();
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so a page with a certificate problem never
                // shows.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown on every progress update and hidden once progress reaches 100.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.requestFocusFromTouch();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, plain-http resources are blocked inside secure pages.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        findViewById(PTools.getResId(this, "id", "p_pay_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button closes the page first and then queries the order. Its callback
                // therefore runs after finish and reports only through the pay listener.
                finish();
                ApiRequests.queryPayResult(SdkManager.getUserInfo().getUid(), orderId, new PCallBack<PayResult>() {
                    @Override
                    public void onSuccess(PayResult data) {
                        handlePayResult(data);
                    }

                    public void handlePayResult(PayResult data) {
                        // A pay_status of 0 or 2 is a failure and carries the server's status
                        // name. Any other value, such as 1, is reported as success with a fixed
                        // message.
                        if (data.getPay_status() == 0 || 2 == data.getPay_status()) {
                            LogUtils.d("Point", "PayResult_" + data.getStatus_name());
                            PPayListener payListener = SdkManager.getPayListener();
                            if (payListener != null) {
                                payListener.onPayFailure(data.getStatus_name(), cpOrderId);
                            }
                        } else {
                            LogUtils.d("Point", "PayResult_\u652f\u4ed8\u6210\u529f");
                            PPayListener payListener = SdkManager.getPayListener();
                            if (payListener != null) {
                                payListener.onPaySuccess("\u652f\u4ed8\u6210\u529f", cpOrderId);
                            }
                        }
                    }
                });
            }
        });
    }

    private void queryAndReportPayResult() {
        // The same status mapping as the back-button path, used when the page reached the success
        // URL.
        ApiRequests.queryPayResult(SdkManager.getUserInfo().getUid(), orderId, new PCallBack<PayResult>() {
            @Override
            public void onSuccess(PayResult result) {
                PPayListener payListener = SdkManager.getPayListener();
                if (result.getPay_status() == 0 || 2 == result.getPay_status()) {
                    LogUtils.d("Point", "PayResult_" + result.getStatus_name());
                    if (payListener != null) {
                        payListener.onPayFailure(result.getStatus_name(), cpOrderId);
                    }
                } else {
                    LogUtils.d("Point", "UrlLoading_Payment success");
                    if (payListener != null) {
                        payListener.onPaySuccess("\u652f\u4ed8\u6210\u529f", cpOrderId);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Swallowing the back key keeps the page from closing without going through a status
            // query.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Loading is stopped and the WebView destroyed, then the field is nulled so that
            // nothing touches a destroyed view.
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }
}
