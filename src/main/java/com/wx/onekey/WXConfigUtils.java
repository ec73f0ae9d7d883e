/*
 * Builds configuration objects for the one-key phone login library's authorization dialog in four
 * variants: login or phone binding, each in a narrower and a wider layout. Each builder looks up
 * its drawables, a color and two layouts by name through getResId, inflates a hidden loading view
 * and a custom panel of alternative actions, and wires that panel through otherLogin. It then
 * passes everything into a ZenbeDexUIConfig.Builder. The two login builders also install an action
 * listener on the OneKeyLoginManager singleton and set the static checkboxStatus, which the guest
 * button's click handler in otherLogin reads at click time. Because that flag is static, every
 * panel built so far sees the value left by the latest builder call or listener event.
 */
package com.wx.onekey;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbedex.quicklogin.OneKeyLoginManager;
import cn.zenbedex.quicklogin.listener.ActionListener;
import cn.zenbedex.quicklogin.tool.ZenbeDexUIConfig;

import com.wx.platform.callback.WXOnekeyCallback;

/**
 * All members are static, so callers use the builders without creating an instance; checkboxStatus
 * is the only state.
 */
public class WXConfigUtils {
    /**
     * Whether the agreement checkbox is currently ticked, as seen by the guest button in
     * otherLogin. One value serves every dialog: the login builders set its starting value and
     * their listener updates it, while the binding builders leave it as it was.
     */
    private static boolean checkboxStatus = false;

    /**
     *
     * @param context 上下文
     * @param wxOnekeyCallback 回调
     * @param text1 协议一名称
     * @param url1 协议一链接url
     * @param text2 协议二名称
     * @param url2 协议二链接url
     * @param text3 协议三名称
     * @param url3 协议三链接url
     * @param isKefuSwitch 是否打开客服
     * @param guestSwitch 是否打开游客
     * @param isAccountLoginSwitch 是否打开账号密码登入
     * @return ZenbeDexUIConfig 配置
     */
    public static ZenbeDexUIConfig getDialogUiConfig(Context context, WXOnekeyCallback wxOnekeyCallback,
                                                    String text1, final String url1, String text2, final String url2,
                                                    String text3, final String url3, boolean isKefuSwitch,
                                                    boolean isCheckSelf, boolean guestSwitch, boolean isAccountLoginSwitch) {
        // 是否自动勾选协议开关
        checkboxStatus = !isCheckSelf;
        // With no first agreement name or link there is nothing to agree to. A listener that
        // ignores every event replaces the one on the singleton, and the flag is forced to true
        // below, so the guest button proceeds whatever isCheckSelf is.
        if (TextUtils.isEmpty(text1) && TextUtils.isEmpty(url1)) {
            // checkbox监听
            OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
                @Override
                public void ActionListner(int type, int code, String result) {
                }
            });
            // Overrides the !isCheckSelf value set at the top; e.g. isCheckSelf=true with empty
            // text1 and url1 still ends with true.
            checkboxStatus = true;
        } else {
            // checkbox监听
            OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
                @Override
                public void ActionListner(int type, int code, String result) {
                    // Logs every event but acts only on type 2, and within it only on codes 0 and
                    // 1; any other type or code leaves checkboxStatus untouched.
                    Log.e("wx_onekey","type:code:message ===> "+type +":"+code+":"+result);
                    switch (type) {
                        case 1:
                            break;
                        case 2:
                            // Code 0 means the box was cleared and 1 that it was ticked, as the
                            // log lines state. The flag mirrors it so the guest button can refuse
                            // until the box is ticked.
                            if (code == 0) {
                                Log.i("wx_onekey", "未选中");
                                checkboxStatus = false;
                            } else if (code == 1) {
                                Log.i("wx_onekey", "选中");
                                checkboxStatus = true;
                            }
                            break;
                    }
                }
            });
        }
        String privacyHead;
        // The leading privacy phrase matches the checkbox mode. With isCheckSelf the user must
        // tick a visible box, so the text says they have read and agree. Otherwise the box is
        // hidden and preselected, and the text says that logging in means agreeing.
        if (isCheckSelf) {
            privacyHead = "我已详细阅读并同意";
        } else {
            privacyHead = "登录即代表同意";
        }
        TextView otherTV = new TextView(context);
        otherTV.setText("其他方式登录");

        LayoutInflater inflater_dialog = LayoutInflater.from(context);
        // Inflated without a parent and hidden, then centered by the RelativeLayout rule; it is
        // handed to the builder as the loading view.
        RelativeLayout view_dialog = (RelativeLayout) inflater_dialog.inflate(getResId(context,"layout","p_onekey_login_demo_dialog_layout"), null);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view_dialog.setLayoutParams(loadingParams);
        view_dialog.setVisibility(View.GONE);

        LayoutInflater inflaterOther = LayoutInflater.from(context);
        // Panel holding the alternative login options. otherLogin wires it before it is added as a
        // custom view, so its listeners and visibility are fixed when the config is built.
        RelativeLayout relativeLayout = (RelativeLayout) inflaterOther.inflate(getResId(context, "layout", "p_onekey_other_login"), null);
        RelativeLayout.LayoutParams layoutParamsOther = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsOther.setMargins(0, 0, 0, 0);
        layoutParamsOther.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.setLayoutParams(layoutParamsOther);

        boolean isXieyiSwitch = false;
        // True only when the first and second agreements both have neither name nor link; the
        // third agreement is not part of the test. otherLogin keeps the help icon visible only in
        // that case.
        if (TextUtils.isEmpty(text1) && TextUtils.isEmpty(url1) && TextUtils.isEmpty(text2) && TextUtils.isEmpty(url2)) {// 未配置协议
            isXieyiSwitch = true;
        } else {
            isXieyiSwitch = false;
        }
        // Must follow the inflation above, since it looks up views inside relativeLayout.
        otherLogin(context, isXieyiSwitch,guestSwitch, isKefuSwitch, isAccountLoginSwitch,relativeLayout,wxOnekeyCallback);
        Drawable authBG = context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_shape_bg_white"));
        Drawable navReturnImgPath = context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_close"));
        Drawable logBtnImgPath = context.getResources().getDrawable(getResId(context, "drawable", "p_shape_graint_btn"));
        // getResId returns 0 when the color name is missing, and looking up color 0 throws, so the
        // catch below then leaves the phone number black.
        int numColorId = getResId(context, "color", "p_onekey_btn_text");
        int numColor = Color.parseColor("#000000");
        try {
            // Context.getColor exists only from API 23 (M); older devices use the Resources
            // variant, which takes no theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                numColor = context.getColor(numColorId);
            } else {
                numColor = context.getResources().getColor(numColorId);
            }
        } catch (Exception e) {
            numColor = Color.parseColor("#000000");
        }

        int layoutHeight ;
        // A true guestSwitch hides the guest row in otherLogin, so the taller 290 is used when any
        // of the account, service or guest rows will show. Example: account off, service off,
        // guestSwitch true gives 230, which is the same case in which otherLogin hides the whole
        // row container.
        if (isAccountLoginSwitch||isKefuSwitch||!guestSwitch){
            layoutHeight = 290;
        }else {
            layoutHeight = 230;
        }

        // Width 310 and the chosen height size the dialog. The checkbox is hidden and the
        // agreement preselected exactly when isCheckSelf is false, matching the starting value
        // given to checkboxStatus above.
        return new ZenbeDexUIConfig.Builder()
                // 对话框模式开启
                .setDialogTheme(true, 310, layoutHeight, 0, 0, false)
                .setAuthBGImgPath(authBG)
                .setAuthNavHidden(true)//授权页导航栏隐藏
                .setNavReturnImgHidden(true)
                .setNavText("")// 授权页标题
                .setNavReturnImgPath(navReturnImgPath)
                .setNavReturnBtnWidth(18)
                .setNavReturnBtnHeight(18)
                .setNavReturnBtnOffsetRightX(15)
                .setLogoHidden(true)
                .setNumberColor(numColor)//手机号出的字体颜色
                .setNumFieldOffsetY(35)
                .setNumberSize(18)
                .setNumberBold(true)// 手机号是否设置为粗体
                .setLogBtnText("手机号一键登录")// 一键登录按钮上的文字
                .setLogBtnOffsetY(75)
                .setLogBtnTextSize(16)
                .setLogBtnWidth(250)
                .setLogBtnHeight(40)
                .setLogBtnImgPath(logBtnImgPath)
                .setPrivacyText(privacyHead, "", "", "和", "并授权本游戏获取本机号码")// 其他文本
                .setAppPrivacyOne(text1, url1)// 协议一
                .setAppPrivacyTwo(text2, url2)// 协议二
                .setAppPrivacyThree(text3, url3)// 协议三
                .setPrivacyTextSize(12)// 协议文字大小
                .setTextSizeIsdp(true)// 文字大小的dp
                .setAppPrivacyColor(Color.parseColor("#a0a0a0"), Color.parseColor("#fa772d"))// 协议字段颜色
                .setPrivacyOffsetY(155)
                .setPrivacyOffsetGravityLeft(true)
                .setOperatorPrivacyAtLast(true)// 运营商协议放后面
                .setPrivacyOffsetX(30)
                .setcheckBoxOffsetXY(0, 0)// 选择框偏移量
                .setCheckBoxHidden(!isCheckSelf)
                .setCheckBoxWH(20, 20)
                .setUncheckedImgPath(context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_checkbox_unchecked")))
                .setCheckedImgPath(context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_checkbox_checked")))
                .setPrivacyState(!isCheckSelf)// 协议是否默认选择
                .setSloganOffsetY(-100)
                .setLoadingView(view_dialog)
                .addCustomView(relativeLayout, false,false,null)
                .build();
    }

    /**
     * Follows the same steps as getDialogUiConfig, including the singleton listener and the flag
     * setup. Only the dialog width (348 instead of 310) and the login button width (288 instead of
     * 250) differ.
     */
    public static ZenbeDexUIConfig getLandscapeUiConfig(Context context, WXOnekeyCallback wxOnekeyCallback,
                                                       String text1, final String url1, String text2, final String url2,
                                                       String text3, final String url3, boolean isKefuSwitch,
                                                       boolean isCheckSelf, boolean guestSwitch, boolean isAccountLoginSwitch) {
        // 是否自动勾选协议开关
        checkboxStatus = !isCheckSelf;
        // As in the portrait builder, an empty first agreement installs a listener that ignores
        // events and forces the flag to true.
        if (TextUtils.isEmpty(text1) && TextUtils.isEmpty(url1)) {
            // checkbox监听
            OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
                @Override
                public void ActionListner(int type, int code, String result) {
                }
            });
            checkboxStatus = true;
        } else {
            // checkbox监听
            OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
                @Override
                public void ActionListner(int type, int code, String result) {
                    // Type 2 with code 0 or 1 clears or sets the shared flag; anything else is
                    // only logged.
                    Log.e("wx_onekey","type:code:message ===> "+type +":"+code+":"+result);
                    switch (type) {
                        case 1:
                            break;
                        case 2:
                            if (code == 0) {
                                Log.i("wx_onekey", "未选中");
                                checkboxStatus = false;
                            } else if (code == 1) {
                                Log.i("wx_onekey", "选中");
                                checkboxStatus = true;
                            }
                            break;
                    }
                }
            });
        }
        String privacyHead;
        if (isCheckSelf) {
            privacyHead = "我已详细阅读并同意";
        } else {
            privacyHead = "登录即代表同意";
        }

        // 其他方式的视图
        TextView otherTV = new TextView(context);
        otherTV.setText("其他方式登录");

        LayoutInflater inflater_dialog = LayoutInflater.from(context);
        RelativeLayout view_dialog = (RelativeLayout) inflater_dialog.inflate(getResId(context,"layout","p_onekey_login_demo_dialog_layout"), null);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view_dialog.setLayoutParams(loadingParams);
        view_dialog.setVisibility(View.GONE);

        LayoutInflater inflaterOther = LayoutInflater.from(context);
        RelativeLayout relativeLayout = (RelativeLayout) inflaterOther.inflate(getResId(context, "layout", "p_onekey_other_login"), null);
        RelativeLayout.LayoutParams layoutParamsOther = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsOther.setMargins(0, 0, 0, 0);
        layoutParamsOther.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.setLayoutParams(layoutParamsOther);

        boolean isXieyiSwitch = false;
        // The help icon stays visible only when the first two agreements are both entirely empty.
        if (TextUtils.isEmpty(text1) && TextUtils.isEmpty(url1) && TextUtils.isEmpty(text2) && TextUtils.isEmpty(url2)) {// 未配置协议
            isXieyiSwitch = true;
        } else {
            isXieyiSwitch = false;
        }
        otherLogin(context, isXieyiSwitch,guestSwitch, isKefuSwitch, isAccountLoginSwitch,relativeLayout,wxOnekeyCallback);

        Drawable authBG = context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_shape_bg_white"));
        Drawable navReturnImgPath = context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_close"));
        Drawable logBtnImgPath = context.getResources().getDrawable(getResId(context, "drawable", "p_shape_graint_btn"));
        int numColorId = getResId(context, "color", "p_onekey_btn_text");
        int numColor = Color.parseColor("#000000");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                numColor = context.getColor(numColorId);
            } else {
                numColor = context.getResources().getColor(numColorId);
            }
        } catch (Exception e) {
            numColor = Color.parseColor("#000000");
        }

        int layoutHeight ;
        // 290 when any account, service or guest row will show, else 230, as in the portrait
        // builder.
        if (isAccountLoginSwitch||isKefuSwitch||!guestSwitch){
            layoutHeight = 290;
        }else {
            layoutHeight = 230;
        }

        // Apart from width 348 and button width 288, every setting equals the portrait login
        // dialog.
        return new ZenbeDexUIConfig.Builder()
                .setDialogTheme(true, 348, layoutHeight, 0, 0, false)
                .setAuthBGImgPath(authBG)
                .setAuthNavHidden(true)//授权页导航栏隐藏
                .setNavReturnImgHidden(true)
                .setNavText("")// 授权页标题
                .setNavReturnImgPath(navReturnImgPath)
                .setNavReturnBtnWidth(18)
                .setNavReturnBtnHeight(18)
                .setNavReturnBtnOffsetRightX(15)
                .setLogoHidden(true)
                .setNumberColor(numColor)//手机号出的字体颜色
                .setNumFieldOffsetY(35)
                .setNumberSize(18)
                .setNumberBold(true)// 手机号是否设置为粗体
                .setLogBtnText("手机号一键登录")// 一键登录按钮上的文字
                .setLogBtnOffsetY(75)
                .setLogBtnTextSize(16)
                .setLogBtnWidth(288)
                .setLogBtnHeight(40)
                .setLogBtnImgPath(logBtnImgPath)
                .setPrivacyText(privacyHead, "", "", "和", "并授权本游戏获取本机号码")// 其他文本
                .setAppPrivacyOne(text1, url1)// 协议一
                .setAppPrivacyTwo(text2, url2)// 协议二
                .setAppPrivacyThree(text3, url3)// 协议三
                .setPrivacyTextSize(12)// 协议文字大小
                .setTextSizeIsdp(true)// 文字大小的dp
                .setAppPrivacyColor(Color.parseColor("#a0a0a0"), Color.parseColor("#fa772d"))// 协议字段颜色
                .setPrivacyOffsetY(155)
                .setPrivacyOffsetGravityLeft(true)
                .setOperatorPrivacyAtLast(true)// 运营商协议放后面
                .setPrivacyOffsetX(30)
                .setcheckBoxOffsetXY(0, 0)// 选择框偏移量
                .setCheckBoxHidden(!isCheckSelf)
                .setCheckBoxWH(20, 20)
                .setUncheckedImgPath(context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_checkbox_unchecked")))
                .setCheckedImgPath(context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_checkbox_checked")))
                .setPrivacyState(!isCheckSelf)// 协议是否默认选择
                .setSloganOffsetY(-100)
                .setLoadingView(view_dialog)
                .addCustomView(relativeLayout, false,false,null)
                .build();
    }

    /**
     *
     * @param dealString 非空时替换隐私协议开头的文字
     */
    public static ZenbeDexUIConfig getBindingDialogUiConfig(Context context, WXOnekeyCallback wxOnekeyCallback,
                                                    String text1, final String url1, String text2, final String url2,
                                                    String text3, final String url3, boolean isCheckSelf, String dealString) {
        // Binding variant: no action listener is installed and checkboxStatus is not set, so the
        // flag keeps whatever an earlier login builder or listener event left.
        String privacyHead;
        if (isCheckSelf) {
            privacyHead = "我已详细阅读并同意";
        } else {
            privacyHead = "登录即代表同意";
        }
        // A non-empty dealString replaces either default phrase; e.g. isCheckSelf=true with
        // dealString set still shows dealString, while null or empty keeps the default.
        if (!TextUtils.isEmpty(dealString)){
            privacyHead = dealString;
        }
        // 其他方式的视图
        TextView otherTV = new TextView(context);
        otherTV.setText("其他方式登录");

        LayoutInflater inflater_dialog = LayoutInflater.from(context);
        RelativeLayout view_dialog = (RelativeLayout) inflater_dialog.inflate(getResId(context, "layout", "p_onekey_login_demo_dialog_layout"), null);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view_dialog.setLayoutParams(loadingParams);
        view_dialog.setVisibility(View.GONE);

        LayoutInflater inflaterOther = LayoutInflater.from(context);
        // Uses the binding panel layout, pushed down by a top margin of 90 dp converted to pixels
        // for the device.
        RelativeLayout relativeLayout = (RelativeLayout) inflaterOther.inflate(getResId(context, "layout", "p_onekey_other_binding"), null);
        RelativeLayout.LayoutParams layoutParamsOther = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsOther.setMargins(0, dp2px(context, 90), 0, 0);
        layoutParamsOther.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.setLayoutParams(layoutParamsOther);

        // The flags are fixed. The help icon is hidden if the layout has one, the guest row is
        // hidden, and the account and service rows are hidden where present. Since guest is hidden
        // and the other two are off, the row container is hidden as well.
        otherLogin(context, false,true, false, false,relativeLayout,wxOnekeyCallback);

        Drawable authBG = context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_shape_bg_white"));
        Drawable navReturnImgPath = context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_close"));
        Drawable logBtnImgPath = context.getResources().getDrawable(getResId(context, "drawable", "p_shape_graint_btn"));
        int numColorId = getResId(context, "color", "p_onekey_btn_text");
        int numColor = Color.parseColor("#000000");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                numColor = context.getColor(numColorId);
            } else {
                numColor = context.getResources().getColor(numColorId);
            }
        } catch (Exception e) {
            numColor = Color.parseColor("#000000");
        }
        // The height is fixed at 250 whatever the options are. Unlike the login builders, this one
        // sets no navigation-bar or return-image hiding. The number and button sit higher (offsets
        // 1 and 40), the privacy text sits at 120, and the button offers to bind this phone
        // number.
        return new ZenbeDexUIConfig.Builder()
                // 对话框模式开启
                .setDialogTheme(true, 310, 250, 0, 0, false)
                .setAuthBGImgPath(authBG)
                .setNavText("")// 授权页标题
                .setNavReturnImgPath(navReturnImgPath)
                .setNavReturnBtnWidth(18)
                .setNavReturnBtnHeight(18)
                .setNavReturnBtnOffsetRightX(15)
                .setLogoHidden(true)
                .setNumberColor(numColor)//手机号出的字体颜色
                .setNumFieldOffsetY(1)
                .setNumberSize(18)
                .setNumberBold(true)// 手机号是否设置为粗体
                .setLogBtnText("绑定本手机号")// 一键登录按钮上的文字
                .setLogBtnOffsetY(40)
                .setLogBtnTextSize(16)
                .setLogBtnWidth(250)
                .setLogBtnHeight(40)
                .setLogBtnImgPath(logBtnImgPath)
                .setPrivacyText(privacyHead, "", "", "和", "并授权本游戏获取本机号码")// 其他文本
                .setAppPrivacyOne(text1, url1)// 协议一
                .setAppPrivacyTwo(text2, url2)// 协议二
                .setAppPrivacyThree(text3, url3)// 协议三
                .setPrivacyTextSize(12)// 协议文字大小
                .setTextSizeIsdp(true)// 文字大小的dp
                .setAppPrivacyColor(Color.parseColor("#a0a0a0"), Color.parseColor("#fa772d"))// 协议字段颜色
                .setPrivacyOffsetY(120)
                .setPrivacyOffsetGravityLeft(true)
                .setOperatorPrivacyAtLast(true)// 运营商协议放后面
                .setPrivacyOffsetX(30)
                .setcheckBoxOffsetXY(0, 0)// 选择框偏移量
                .setCheckBoxHidden(!isCheckSelf)
                .setCheckBoxWH(20, 20)
                .setUncheckedImgPath(context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_checkbox_unchecked")))
                .setCheckedImgPath(context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_checkbox_checked")))
                .setPrivacyState(!isCheckSelf)// 协议是否默认选择
                .setSloganOffsetY(-100)
                .setLoadingView(view_dialog)
                .addCustomView(relativeLayout, false,false,null)
                .build();
    }

    /**
     * Same as getBindingDialogUiConfig except for dialog width 348 and login button width 288.
     */
    public static ZenbeDexUIConfig getBindingLandscapeUiConfig(Context context, WXOnekeyCallback wxOnekeyCallback,
                                                              String text1, final String url1, String text2, final String url2,
                                                              String text3, final String url3, boolean isCheckSelf, String dealString) {
        String privacyHead;
        if (isCheckSelf) {
            privacyHead = "我已详细阅读并同意";
        } else {
            privacyHead = "登录即代表同意";
        }
        // A non-empty dealString overrides the default privacy phrase.
        if (!TextUtils.isEmpty(dealString)){
            privacyHead = dealString;
        }

        // 其他方式的视图
        TextView otherTV = new TextView(context);
        otherTV.setText("其他方式登录");

        LayoutInflater inflater_dialog = LayoutInflater.from(context);
        RelativeLayout view_dialog = (RelativeLayout) inflater_dialog.inflate(getResId(context, "layout", "p_onekey_login_demo_dialog_layout"), null);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view_dialog.setLayoutParams(loadingParams);
        view_dialog.setVisibility(View.GONE);

        LayoutInflater inflaterOther = LayoutInflater.from(context);
        RelativeLayout relativeLayout = (RelativeLayout) inflaterOther.inflate(getResId(context, "layout", "p_onekey_other_binding"), null);
        RelativeLayout.LayoutParams layoutParamsOther = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Same 90 dp top margin as the portrait binding panel.
        layoutParamsOther.setMargins(0, dp2px(context, 90), 0, 0);
        layoutParamsOther.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.setLayoutParams(layoutParamsOther);

        otherLogin(context, false,true, false, false,relativeLayout,wxOnekeyCallback);

        Drawable authBG = context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_shape_bg_white"));
        Drawable navReturnImgPath = context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_close"));
        Drawable logBtnImgPath = context.getResources().getDrawable(getResId(context, "drawable", "p_shape_graint_btn"));
        int numColorId = getResId(context, "color", "p_onekey_btn_text");
        int numColor = Color.parseColor("#000000");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                numColor = context.getColor(numColorId);
            } else {
                numColor = context.getResources().getColor(numColorId);
            }
        } catch (Exception e) {
            numColor = Color.parseColor("#000000");
        }
        // Fixed height 250, as in the portrait binding dialog.
        return new ZenbeDexUIConfig.Builder()
                // 对话框模式开启
                .setDialogTheme(true, 348, 250, 0, 0, false)
                .setAuthBGImgPath(authBG)
                .setNavText("")// 授权页标题
                .setNavReturnImgPath(navReturnImgPath)
                .setNavReturnBtnWidth(18)
                .setNavReturnBtnHeight(18)
                .setNavReturnBtnOffsetRightX(15)
                .setLogoHidden(true)
                .setNumberColor(numColor)//手机号出的字体颜色
                .setNumFieldOffsetY(1)
                .setNumberSize(18)
                .setNumberBold(true)// 手机号是否设置为粗体
                .setLogBtnText("绑定本手机号")// 一键登录按钮上的文字
                .setLogBtnOffsetY(40)
                .setLogBtnTextSize(16)
                .setLogBtnWidth(288)
                .setLogBtnHeight(40)
                .setLogBtnImgPath(logBtnImgPath)
                .setPrivacyText(privacyHead, "", "", "和", "并授权本游戏获取本机号码")// 其他文本
                .setAppPrivacyOne(text1, url1)// 协议一
                .setAppPrivacyTwo(text2, url2)// 协议二
                .setAppPrivacyThree(text3, url3)// 协议三
                .setPrivacyTextSize(12)// 协议文字大小
                .setTextSizeIsdp(true)// 文字大小的dp
                .setAppPrivacyColor(Color.parseColor("#a0a0a0"), Color.parseColor("#fa772d"))// 协议字段颜色
                .setPrivacyOffsetY(120)
                .setPrivacyOffsetGravityLeft(true)
                .setOperatorPrivacyAtLast(true)// 运营商协议放后面
                .setPrivacyOffsetX(30)
                .setcheckBoxOffsetXY(0, 0)// 选择框偏移量
                .setCheckBoxHidden(!isCheckSelf)
                .setCheckBoxWH(20, 20)
                .setUncheckedImgPath(context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_checkbox_unchecked")))
                .setCheckedImgPath(context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_checkbox_checked")))
                .setPrivacyState(!isCheckSelf)// 协议是否默认选择
                .setSloganOffsetY(-100)
                .setLoadingView(view_dialog)
                .addCustomView(relativeLayout, false,false,null)
                .build();
    }

    /**
     * 其他登录方式的视图
     * @param context 上下文
     * @param isXieyiSwitch 协议开关
     * @param guestSwitch 游客开关
     * @param isKefuSwitch 客服开关
     * @param isAccountLoginSwitch 账号密码登入开关
     * @param relativeLayout view
     * @param wxOnekeyCallback 回调
     */
    private static void otherLogin(Context context, boolean isXieyiSwitch,boolean guestSwitch, boolean isKefuSwitch, boolean isAccountLoginSwitch,
                                   RelativeLayout relativeLayout,WXOnekeyCallback wxOnekeyCallback){
        // 配置了协议时隐藏帮助
        View p_onekey_iv_help = relativeLayout.findViewById(getResId(context, "id","p_onekey_iv_help"));
        // The help icon may be absent from the layout. When present, it is hidden whenever
        // agreements are configured but still gets a click listener; only this callback checks
        // wxOnekeyCallback for null.
        if (p_onekey_iv_help != null){
            if (!isXieyiSwitch) {
                p_onekey_iv_help.setVisibility(View.GONE);
            }
            p_onekey_iv_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (wxOnekeyCallback!=null){
                        wxOnekeyCallback.onClickHelp();
                    }
                }
            });
        }
        View login_dmeo_relative = relativeLayout.findViewById(getResId(context, "id","login_dmeo_relative"));
        // The row container is hidden only when the guest row is hidden (guestSwitch true) and
        // both service and account are off, that is, when no row inside it would show.
        if (guestSwitch && !isKefuSwitch && !isAccountLoginSwitch) {
            login_dmeo_relative.setVisibility(View.GONE);
        }
        // 获取按钮，并添加点击事件
        View p_onekey_bt_other_phone_login = relativeLayout.findViewById(getResId(context, "id","p_onekey_bt_other_phone_login"));
        // Forwards to the caller whatever the agreement state is; unlike the guest button, this
        // one is not gated by checkboxStatus.
        p_onekey_bt_other_phone_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxOnekeyCallback.onClickOtherPhone();
            }
        });
        View p_onekey_ll_youke = relativeLayout.findViewById(getResId(context, "id","p_onekey_ll_youke"));
        // A true guestSwitch hides the guest row; the click listener below is attached either way.
        if (guestSwitch){
            p_onekey_ll_youke.setVisibility(View.GONE);
        }
        p_onekey_ll_youke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the shared static flag at click time, so a tick made after the dialog
                // opened counts, through the listener set by the login builders.
                if (!checkboxStatus){
                    Toast.makeText(context,"请先同意协议",Toast.LENGTH_SHORT).show();
                }else {
                    // Makes the row unclickable for 2000 ms, re-enabling it through the main
                    // looper before calling back, so repeated taps in that window don't call
                    // onClickVisitor again.
                    p_onekey_ll_youke.setClickable(false);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            p_onekey_ll_youke.setClickable(true);
                        }
                    },2000);
                    wxOnekeyCallback.onClickVisitor();
                }
            }
        });
        View p_onekey_ll_account = relativeLayout.findViewById(getResId(context, "id","p_onekey_ll_account"));
        // The account row's visibility follows isAccountLoginSwitch exactly. If the layout lacks
        // this view, neither it nor the service row below is touched.
        if (p_onekey_ll_account!=null){
            p_onekey_ll_account.setVisibility(isAccountLoginSwitch?View.VISIBLE:View.GONE);
            p_onekey_ll_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wxOnekeyCallback.onClickAccount();
                }
            });
            // Looked up only inside the account branch, so the service row is set up only in
            // layouts that also contain the account row; its visibility follows isKefuSwitch.
            View p_onekey_ll_kefu = relativeLayout.findViewById(getResId(context, "id","p_onekey_ll_kefu"));
            if (p_onekey_ll_kefu!=null){
                p_onekey_ll_kefu.setVisibility(isKefuSwitch?View.VISIBLE:View.GONE);
                p_onekey_ll_kefu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wxOnekeyCallback.onClickKefu();
                    }
                });
            }
        }
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
     * values to the nearest pixel; e.g. 90 dp at density 2.75 gives 247.5 + 0.5 = 248 px.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Resolves a resource by type and name in the app's own package at run time and returns 0 when
     * none exists. Every layout, drawable, color and view id in this class goes through it.
     */
    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

}
