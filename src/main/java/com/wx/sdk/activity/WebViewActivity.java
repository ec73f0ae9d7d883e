/*
 * Shows a general web page given by the url intent extra and lets its script drive a login.
 * JsBridge is exposed to the page as WXJsCallBack. When the page calls loadOpenId, WXLogin runs,
 * and the code it returns is pushed back into the page through a sendCode script call. A failure
 * is shown as a toast. Links starting with mqqwpa: open in an external app and close this page.
 * The hardware back key is swallowed, so one on-screen button closes the page and the other walks
 * back through the history first.
 */
package com.wx.sdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.wx.sdk.callback.WXCallListener;
import com.wx.sdk.common.WXLogin;
import com.wx.sdk.custom.PwebView;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PTools;

import org.json.JSONObject;

public class WebViewActivity extends Activity {
    private PwebView webView;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PTools.getResId(this, "layout", "p_webview_main"));
        bindViews();
        setupListeners();
        String url = getIntent().getStringExtra("url");

        // With an empty url or no WebView in the layout, nothing loads and neither the bridge nor
        // the client is installed.
        if (!TextUtils.isEmpty(url) && webView != null) {
            webView.getSettings().setTextZoom(100);
            // Text zoom is fixed at 100 so the page keeps its own font sizes. The load starts
            // before the bridge and client below are attached.
            webView.loadUrl(url);
            //加这个是为了让js和androidSdk有交互
            webView.addJavascriptInterface(new JsBridge(), "WXJsCallBack");

            // Both shouldOverrideUrlLoading overloads are implemented with the same rule. The
            // request-based one is called on newer Android versions and the String one on older
            // versions, so mqqwpa: links behave the same everywhere.
            webView.setWebViewClient(new WebViewClient () {
                @Override
                /** 设置点击网页里面的链接还是在当前的 webview 里跳转 */
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
                    if (request.getUrl().toString().startsWith("mqqwpa:")) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(request.getUrl().toString()));
                            startActivity(intent);
                            // After an external app is launched for the link, this page closes. If
                            // no app handles it, a toast is shown and the page stays.
                            finish();
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(WebViewActivity.this,"\u8bf7\u68c0\u6d4b\u662f\u5426\u5b89\u88c5\u5ba2\u6237\u7aef",Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                /** 设置点击网页里面的链接还是在当前的 webview 里跳转 */
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("mqqwpa:")) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            startActivity(intent);
                            finish();
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(WebViewActivity.this,"\u8bf7\u68c0\u6d4b\u662f\u5426\u5b89\u88c5\u5ba2\u6237\u7aef",Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any SSL error cancels the load rather than showing the page.
                    handler.cancel();
                }
            });
        }
    }

    //回传给js
    private void sendCodeToJs(String code){
        if (webView == null) {   // the page was closed while the login was pending
            return;
        }
        // JSONObject.quote turns the code into a quoted, escaped JavaScript string. For example,
        // abc"d becomes "abc\"d", so quotes or backslashes in the code cannot break the call.
        String callbackFun = "javascript:sendCode(" + JSONObject.quote(code) + ")";
        LogUtils.e("js","sendCode");
        // evaluateJavascript is used from KitKat on. Older versions run the same script by loading
        // it as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(callbackFun, null);
        } else {
            webView.loadUrl(callbackFun);
        }

    }

    //js调用android
    public class JsBridge {

        /**
         * Called from page script as WXJsCallBack.loadOpenId. It returns without doing anything if
         * the openId is empty or the page has already been destroyed.
         */
        @JavascriptInterface
        public void loadOpenId(String openId) {
            LogUtils.e("js","loadOpenId:"+openId);

            if (webView == null || TextUtils.isEmpty(openId))
                return;

            WXLogin.getInstance().wxLogin(WebViewActivity.this, openId, new WXCallListener() {
                @Override
                public void wxLoginSuccess(String code) {
                    sendCodeToJs(code);
                }

                @Override
                public void wxLoginFailure(String error) {
                    PTools.showToast(WebViewActivity.this,error);
                }
            });
        }
    }

    private void bindViews() {
        webView = (PwebView) findViewById(PTools.getResId(this, "id", "p_webview_wv"));
        progressBar = (ProgressBar)findViewById(PTools.getResId(this, "id", "p_webview_pb"));
    }

    private void setupListeners() {
        if (progressBar != null) {
            // The progress client is only installed when the layout has a progress bar; it is
            // shown during loads and hidden at 100.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                    if (newProgress >= 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }

        // This button always closes the page, whatever the browsing history.
        findViewById(PTools.getResId(this, "id", "p_webview_backgame")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDestroy();
                finish();
            }
        });
        findViewById(PTools.getResId(this, "id", "p_webview_pack")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button steps back through the WebView history while there is any, and
                // closes the page once there is none.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onDestroy();
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key is consumed, so only the two on-screen buttons leave the page.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is nulled after destroy. sendCodeToJs and loadOpenId check it, so a login that
        // finishes later does nothing.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }
}
