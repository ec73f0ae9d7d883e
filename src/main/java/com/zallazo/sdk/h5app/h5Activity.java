/*
 * Hosts an H5 game in a WebView and bridges it to the platform SDK. onCreate builds the page
 * settings, then either starts SDK init at once or first shows a privacy dialog whose acceptance
 * is stored in preferences. The SDK callback loads the game URL and relays login, pay, ad, logout
 * and switch results into page JavaScript functions. The page finishing its load and the SDK
 * reporting success both feed checkInit, which sends initResult once when both are true. Load
 * errors insert an error view with a retry button above the WebView.
 */
package com.zallazo.sdk.h5app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zallazo.sdk.OnlyJSinterface;
import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.ProductQueryResult;
import com.zallazo.sdk.dialog.SYDialog;
import com.zallazo.sdk.platform.OnlyExitListener;
import com.zallazo.sdk.platform.OnlyInitListener;
import com.zallazo.sdk.platform.OnlyPlatform;
import com.zallazo.sdk.util.CommParams;
import com.zallazo.sdk.util.SpUtil;
import com.zallazo.sdk.util.Utils;
import com.zallazo.sdk.verify.OToken;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * Lifecycle, permission and new-intent events are forwarded to OnlySDK, and the back key is routed
 * through the platform exit flow.
 */
public class h5Activity extends Activity {
    static private  String TAG="OnlySDK";
    private ImageView ivSplash;
    private ImageView ivLogo;
    private WebView mWebView;
    /**
     * Result code from the SDK init callback; 1 marks success, which blocks a second sdkInit and
     * lets checkInit go on.
     */
    private int initCode;
    private String initMsg;
    /**
     * Static, so the flag is shared by every instance; it is set on login success and cleared on
     * logout, restart and destroy.
     */
    public static boolean isLogin;
    /**
     * Static guard that makes checkInit send initResult only once; onDestroy clears it so a new
     * instance can send it again.
     */
    public static boolean isInit;
    private OnlyJSinterface jsInterface;
    private String versionname;
    /**
     * Set by onPageFinished and never reset, so a later page load does not hold back checkInit.
     */
    private boolean isPageFinished;


    private RelativeLayout loading_over;
    /**
     * Looks up views by name through Utils, configures the WebView and installs its clients; it
     * must run before sdkInit, since the SDK callbacks load URLs into mWebView.
     */
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    private void init() {
        mWebView = findViewById(Utils.getInstance(this).getId("webview","id"));
        loading_over = findViewById(Utils.getInstance(this).getId("loading_over","id"));

        // The bridge object is exposed to page scripts as window.OnlySDK by addJavascriptInterface
        // below.
        jsInterface=new OnlyJSinterface(this,mWebView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //使用localStorage则必须打开
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.addJavascriptInterface(jsInterface, "OnlySDK");

        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true); // 支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件。
        webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setNeedInitialFocus(true);//当webview调用requestFocus时为webview设置节点
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载所有图片
        // From Jelly Bean on the setter is called directly; on older releases it is looked up by
        // reflection, and any failure is only logged so setup goes on.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        } else {
            try {
                Method method= mWebView.getSettings().getClass()
                        .getMethod("setAllowUniversalAccessFromFileURLs", new Class[] { boolean.class });

                if( method!=null){
                    method.invoke(mWebView.getSettings(), new Object[] { true });
                }
            } catch (NoSuchMethodException e) {
                Log.e(TAG,""+e.getMessage());
            } catch (InvocationTargetException e) {
                Log.e(TAG,""+e.getMessage());
            } catch (IllegalAccessException e) {
                Log.e(TAG,""+e.getMessage());
            }
        }
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e(TAG, url);
                // Hides the loading cover and records the finished page, then checkInit can send
                // initResult if the SDK has already reported success.
                loading_over.setVisibility(View.GONE);
                isPageFinished=true;
                checkInit();

            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loading_over.setVisibility(View.VISIBLE);
                // Three children means showErrorPage already inserted an error view at index 0;
                // removing it here lets a retried load show the WebView again.
                LinearLayout mParent= (LinearLayout) mWebView.getParent();
                if(mParent.getChildCount() == 3){
                    mParent.removeViewAt(0);
                }

                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Only this older error callback is overridden, so the error page appears for the
                // failures the WebView reports through it.
                showErrorPage();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                //输出H5的log到控制台，log标记OnlySDK
                Log.e(TAG,
                        "["
                                + consoleMessage.messageLevel()
                                + "] "
                                + consoleMessage.message()
                                + "("
                                + consoleMessage.sourceId()
                                + ":"
                                + consoleMessage.lineNumber()
                                + ")");

                // Logs each console line as level, message, source and line number, then keeps the
                // default handling.
                return super.onConsoleMessage(consoleMessage);
            }
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        //获取渠道号
        OnlySDK.getInstance().getCurrChannel();

        PackageManager pm = getPackageManager();
        // Stays empty if the package lookup throws NameNotFoundException.
        versionname = "";
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(this.getPackageName(), 0);
            versionname = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Focusable in touch mode so the WebView can take key input on touch devices; onResume
        // asks for focus again.
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus();
    }

    //显示隐私弹框
    private void showPrivateDialog() {
        boolean isAgreePrivate=SpUtil.getBoolean("setting","isAgreePrivate");
        if (isAgreePrivate){
            sdkInit();
        }else {
            // Channel id read from manifest meta-data; it forms part of both policy page URLs
            // opened from the dialog.
            int channelId=Utils.getMateDataInt(this,"begindChannelId");
            h5Activity activity=this;
            new SYDialog.Builder(this)

                    .setDialogView(R.layout.layout_dialog_default)
                    .setAnimStyle(R.style.begind_translate_style)
                    .setScreenWidthP(0.85f)
                    .setGravity(Gravity.CENTER)
                    .setWindowBackgroundP(0.5f)
                    .setCancelable(false)
                    .setCancelableOutSide(false)
                    .setOnDismissListener(dialog -> {
                        Log.d("OnlySdk", " dialog dismissed");
                    })
                    .setBuildChildListener((dialog, view, layoutRes) -> {
                        TextView tvContent=view.findViewById(R.id.tv_dialog_content);
                        SpannableStringBuilder sp = new SpannableStringBuilder();
//介绍
                        sp.append(activity.getResources().getString(Utils.getInstance( activity).getId("begind_agreement","string")));
                        // Fixed character ranges 44–50 and 51–57 of the agreement string become
                        // links, so editing that string resource requires updating these offsets.
                        sp.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                activity.toWebView("https://gw.sdkhost.example/policy/c/"+channelId+"/protocol.html");
                            }
                        },44, 50, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        sp.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                activity.toWebView("https://gw.sdkhost.example/policy/c/"+channelId+"/privacy.html");
                            }
                        },51, 57, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        tvContent.setText(sp);
                        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
                        tvContent.setMovementMethod(LinkMovementMethod.getInstance());


                        Button btnOk=view.findViewById(R.id.btn_ok);
                        btnOk.setOnClickListener(okV -> {
                            // Acceptance is saved before init, so later launches go straight to
                            // sdkInit.
                            SpUtil.setBoolean("setting","isAgreePrivate",true);
                            dialog.dismiss();
                            activity.sdkInit();
                        });
                        TextView tvCancel=view.findViewById(R.id.tv_cancel);

                        tvCancel.setOnClickListener(cancelV->{
                            dialog.dismiss();
                            activity.finish();
                            // Declining finishes the activity and ends the process, so the SDK is
                            // never initialised without acceptance.
                            System.exit(0);
                        });
                    })
                    .show();
        }


    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW; a failed parse or a missing handler is
     * caught and logged.
     */
    final void toWebView(String url) {
        Log.d("OnlySdk index:", url);
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Log.e("OnlySdk open url error", e.toString());
        }
    }
    /**
     * Left empty so the system back action does nothing; back presses are handled in onKeyDown
     * through the exit flow.
     */
    @Override
    public void onBackPressed() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

       // Layout and view ids are resolved by resource name at run time, so the names must match
       // the resources bundled with the app.
       setContentView(Utils.getInstance(this).getId("activity_h5","layout"));//键值谨慎

        initCode=0;
        isLogin=false;
        ivSplash = findViewById(Utils.getInstance( this).getId("iv_splash","id"));//键值谨慎
        // The splash is shown only when the manifest flag is true; a missing ic_splash drawable is
        // caught and logged.
        if (Utils.getMateDataBoolean(this,"isShowSplash")) {
            ivSplash.setVisibility(View.VISIBLE);//设置为可见，默认为不可见
            try {
                ivSplash.setImageResource(Utils.getInstance(this).getId("ic_splash", "drawable"));
            }catch (Exception e) {
                Log.d("OnlySdk", "set splash image error:"+e.toString());
            }
        }

        ivLogo=findViewById(Utils.getInstance( this).getId("iv_logo","id"));//键值谨慎
        if (!Utils.getMateDataBoolean(this,"isShowLogo")) {
            ivLogo.setVisibility(View.GONE);//隐藏Logo
        }

        // Views and WebView clients must exist before init starts, because the SDK callback loads
        // URLs into mWebView.
        init();
        if(!Utils.getMateDataBoolean(this,"isShowPrivateDialog")){
            sdkInit();
        }else {
            showPrivateDialog();

        }
    }

    @Override
    public void onPause() {
        OnlySDK.getInstance().onPause();
        Log.e(TAG, "h5 pause");
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRestart() {

        // Login state is cleared on every restart.
        isLogin=false;
       OnlySDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onStart() {


        OnlySDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.e(TAG, "h5 resume");
        OnlySDK.getInstance().onResume();
        try {
            // Guarded with a catch because focus is requested on each resume.
            if(!mWebView.hasFocus()){
                mWebView.requestFocus();
            }
        }catch (Exception e){
            Log.e(TAG, "h5 resume error:"+e.toString());
        }

        super.onResume();
    }

    @Override
    public void onStop() {
        Log.e(TAG, "h5 stop");
        OnlySDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The static flags are cleared before the WebView is destroyed, so a later instance starts
        // with neither flag set.
        isInit=false;
        isLogin=false;
        mWebView.removeAllViews();
        mWebView.destroy();
        OnlySDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key-down and lets the platform run its exit flow; onGameExit then
        // shows a confirm dialog.
        if (keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
            OnlyPlatform.getInstance().exitSDK(new OnlyExitListener() {
                @Override
                public void onGameExit() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(h5Activity.this);
                    builder.setTitle("退出确认");
                    builder.setMessage("道友大大，现在还早，要不要再玩一会？");
                    builder.setCancelable(true);
                    // The positive button does nothing but close the dialog, leaving the game
                    // running; only the neutral button finishes and exits.
                    builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            h5Activity.this.finish();
                            System.exit(0);
                        }
                    });
                    builder.show();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "h5 onActivityResult requestCode=" +requestCode +" resultCode= "+ resultCode);

        OnlySDK.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onNewIntent(Intent intent) {
        OnlySDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
       OnlySDK.getInstance().onRequestPermissionResult(requestCode,permissions,grantResults);
    }

    //转成JS字符串字面量，避免内容中的引号破坏脚本
    private static String jsQuote(String value) {
        // Produces a double-quoted JavaScript literal with quotes and backslashes escaped; null
        // becomes the text null first. For example, a'b"c becomes "a'b\"c", which stays one
        // argument inside javascript:f(...).
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Returns early once initCode is 1, so repeat calls after a successful init do nothing.
     */
    public  void sdkInit() {
        if(initCode==1){
            return;
        }
        //sdk初始化
        OnlyPlatform.getInstance().init(h5Activity.this, new OnlyInitListener() {
            @Override
            public void onInitResult(int code, String msg) {
                // The code and message are stored before the game URL loads; this callback then
                // calls checkInit itself, in case the page finished before the SDK answered.
                initCode=code;
                initMsg=msg;
                String url=OnlyPlatform.getInstance().getH5gameUrl();
                Log.d(TAG, "open gameUrl ="+url);
                //加载H5
                mWebView.loadUrl(url);

                checkInit();
            }

            @Override
            public void onResult(int code, String msg) {
                Log.e(TAG, "onResult : i="+code+",  msg="+msg);
                // The integer code is placed inside single quotes, so the page receives it as a
                // string, while msg goes through jsQuote.
                mWebView.loadUrl("javascript:sdkResult('"+code+"',"+jsQuote(msg)+")");
            }

            @Override
            public void onPayResult(int code, String msg) {
                mWebView.loadUrl("javascript:payResult('"+code+"',"+jsQuote(msg)+")");
            }

            @Override
            public void onAdResult(int code, String msg) {
                Log.e(TAG, "onAdResult : i="+code+",  msg="+msg);
                // Unlike the other callbacks, this one queues loadUrl with the WebView's post
                // instead of calling it directly.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:adResult('"+code+"',"+jsQuote(msg)+")");
                    }
                });

            }

            @Override
            public void onLogout() {
                isLogin=false;
                Log.e(TAG, "onLogout");
                mWebView.loadUrl("javascript:logoutSuc()");
            }

            @Override
            public void onLoginResult(int code, OToken otoken) {
                Log.e(TAG, "code = " + code);
                if (otoken!=null) {
                    if (otoken.isSuc()) {
                        isLogin=true;
                        // A JSON round trip gives a separate OToken, so clearing its extension
                        // leaves the SDK's own token unchanged before it is sent to the page.
                        OToken newToken= JSON.parseObject(JSON.toJSONString(otoken), OToken.class);
                        newToken.setExtension("");

                        String token=JSON.toJSONString(newToken);
                        Log.e(TAG, "login suc");
                        mWebView.loadUrl("javascript:loginSuc("+jsQuote(token)+")");
                    }else {
                        String message=otoken.getMsg();
                        Log.e(TAG, "login_failed ");
                        Log.e(TAG, "msg");
                        // The failure message is both toasted and passed to loginFail.
                        Toast.makeText(h5Activity.this, message, Toast.LENGTH_LONG).show();
                        mWebView.loadUrl("javascript:loginFail('"+code+"',"+jsQuote(message)+")");
                    }
                }else {
                    Log.e(TAG, "login_failed otoken ");
                    // A null token is reported with the fixed message failed alongside the code.
                    mWebView.loadUrl("javascript:loginFail('"+code+"','"+"failed"+"')");

                }
            }

            @Override
            public void onSwitchAccount(OToken otoken) {
                if (otoken.isSuc()) {
                    String token=JSON.toJSONString(otoken);
                    mWebView.loadUrl("javascript:switchSuc("+jsQuote(token)+")");
                }else{
                    // Sends two arguments: an empty string and failed.
                    mWebView.loadUrl("javascript:switchFail('"+"','failed"+"')");
                }
            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> list) {

            }


        });
    }

    //检查H5页面和SDK是否都加载完成
    public void checkInit() {
        // Both initCode equal to 1 and a finished page are needed; since the SDK callback and
        // onPageFinished each call this, whichever finishes last sends initResult.
        Log.e(TAG, "initCode:"+initCode);
        if (initCode != 1) {
            return;
        } else if (!isPageFinished) {
            return;
        }

        if (isInit) {
            return;
        }
        isInit = true;
        try {
           JSONObject extparam=new JSONObject();
           extparam.put("os","android");
            extparam.put("appID", OnlySDK.getInstance().getAppID());
            extparam.put("channelID",OnlySDK.getInstance().getCurrChannel());
            // The JSON object's text is wrapped in single quotes, so the page receives a string
            // like {"os":"android","appID":...,"channelID":...} instead of an object.
            mWebView.loadUrl("javascript:initResult('1','unkown','" + extparam + "')");
        } catch (Exception e) {
            Log.e(TAG, "channelId json err");
        }
        Log.e(TAG, "send init suc");

        // Runs only after initResult was attempted, and only once per isInit cycle.
        CommParams.init(this);

    }
    /**
     * Builds the error view once and reuses it; retry reloads the WebView, and the resulting
     * onPageStarted removes the error view.
     */
    protected void initErrorPage(){
        if(mErrorView == null){
            mErrorView = View.inflate(this,R.layout.error_view, null);
            RelativeLayout retryBtn = mErrorView.findViewById(R.id.online_error_btn_retry);
            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mWebView.reload();
                }
            });
            // Setting a listener, even null, makes the view clickable, so taps on the error page
            // do not reach views behind it.
            mErrorView.setOnClickListener(null);
        }
    }
    private View mErrorView;
    boolean mIsErrorPage;
    /**
     * Removes any earlier error view at index 0, then inserts the error view at index 0 filling
     * the parent.
     */
    public void showErrorPage() {

        LinearLayout mParent= (LinearLayout) mWebView.getParent();
        initErrorPage();
        if(mParent.getChildCount() == 3){
            mParent.removeViewAt(0);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mParent.addView(mErrorView, 0, params);
        mIsErrorPage = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        // Above KitKat the immersive full-screen flags are set again on every focus change.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            //沉浸式全屏，隐藏状态栏和导航栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
