/*
 * Builds and shows the SDK's full-screen dialogs: a one-button tip, a spinning loading indicator,
 * and a chain of prompts asking the user to accept the privacy policy and service agreement. Each
 * dialog comes from PTools.getThisDialog using named layout and style resources, and its views are
 * looked up by resource name through findView. The consent dialogs resolve two document links
 * against the stored "rg_url" base, put them as anchors in an HTML message, and open tapped links
 * in WebViewActivity. Declining the first consent dialog opens the repeat dialog rather than
 * reporting the decline. The loading indicator keeps its dialog and animator in instance fields,
 * so showLoadingView, changTips and dissmissLoadingView must be called on the same instance.
 */
package com.wx.sdk.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wx.sdk.activity.WebViewActivity;
import com.wx.sdk.base.PBaseDialog;

public class PAlertManager {
    private static PAlertManager manager = null;

    /**
     * Callback for the single button of showMessageOK; it runs before the dialog is dismissed.
     */
    public interface onClickListener {
        void onClick();
    }

    /**
     * Does nothing when context is null or message is empty. A message with an underscore is split
     * at its first one: "Notice_Saved" gives title "Notice" and body "Saved", while "Saved" alone
     * becomes the whole body and the layout's own title stays.
     */
    public static  void showMessageOK (final Activity context, final String message, final onClickListener clickListener){
        if (context != null && !TextUtils.isEmpty(message)){
            // Layout "p_tips" inflated with the "p_tip_dialog" style; touching outside does not
            // cancel it.
            final PBaseDialog thisDialog = PTools.getThisDialog(context, "p_tips", "p_tip_dialog");
            if (thisDialog != null) {
                TextView tv_tips_title = thisDialog.findView("p_tv_tips_title");
                TextView tv_tips_text = thisDialog.findView("p_tips_text");
                TextView tv_tips_button = thisDialog.findView("p_tips_button");

                if (!TextUtils.isEmpty(message)) {
                    int splitIndex = message.indexOf("_");
                    if (splitIndex >= 0){
                        // indexOf("_") here is the same index as splitIndex, so later underscores
                        // stay in the content: "A_B_C" gives title "A" and body "B_C".
                        String title = message.substring(0, message.indexOf("_"));
                        String content = message.substring(splitIndex + 1);

                        // An underscore at index 0 yields an empty title, so the layout's title
                        // text is kept and only the body changes.
                        if (!TextUtils.isEmpty(title) && tv_tips_title != null) {
                            tv_tips_title.setText(title);
                        }
                        tv_tips_text.setText(content);

                    }else {
                        tv_tips_text.setText(message);
                    }
                }else {
                    tv_tips_text.setText("");
                }


                tv_tips_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onClick();
                        }
                        // The listener runs before dismiss, so it can still read the dialog's
                        // state.
                        thisDialog.dismiss();
                    }
                });

                thisDialog.show();
            }
        }
    }

    /**
     * loading proggressbar
     */
    private PBaseDialog wx_loading;
    /**
     * Counts through one turn of the loading icon; kept as a field so dissmissLoadingView can stop
     * its infinite repeat.
     */
    private ValueAnimator animator;

    /**
     * Creates a new dialog and animator on each call and overwrites both fields, so only the most
     * recent loading dialog can later be updated or dismissed.
     */
    public void showLoadingView(Activity context, String message) {
        wx_loading = PTools.getThisDialog(context, "p_loading", "p_dialog");
        final ImageView loadingIcon = wx_loading.findView("p_loading_iv");
        TextView loadingText = wx_loading.findView("wx_loading_tv");
        loadingText.setText(message);

        // Values 0 to 12 over 960 ms give one 30-degree step about every 80 ms, so the icon turns
        // a full 360 degrees per cycle; 12 (360 degrees) looks the same as the next cycle's 0.
        animator = ValueAnimator.ofInt(0, 12);
        animator.setDuration(960);
        animator.setInterpolator(new LinearInterpolator());
        // INFINITE keeps the rotation going until dissmissLoadingView cancels it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a boxed Integer; it is turned into a float through its
                // text, so value 4 gives a 120-degree rotation.
                loadingIcon.setRotation(30 * Float.parseFloat(animation.getAnimatedValue() + ""));
            }
        });
        animator.start();
        wx_loading.show();
    }

    /**
     * Ignored once dissmissLoadingView has cleared wx_loading, so late progress updates are
     * harmless.
     */
    public void changTips(String message) {
        if (wx_loading != null) {
            TextView loadingText = wx_loading.findView("wx_loading_tv");
            loadingText.setText(message);
        }
    }

    /**
     * Cancels the animator before dismissing the dialog; clearing both fields lets this run again
     * with no effect.
     */
    public void dissmissLoadingView() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        if (wx_loading != null) {
            wx_loading.dismiss();
            wx_loading = null;
        }
    }


    /**
     * HTML shown in the first consent dialog's WebView; because it is static, it must be set
     * before showDealAlertDialog runs to change that dialog.
     */
    public static String firstDealContent = "";

    /**
     * In the consent dialogs the left button declines and the right button agrees.
     */
    public interface OnWxAlertDialogClickListener{
        void onClickLeftBtn();
        void onClickRightBtn();
    }

    /**
     * 首次隐私协议
     */
    public static void showDealAlertDialog(final Activity context, final String privacyUrl, final String userUrl,
        final OnWxAlertDialogClickListener clickListener){
        // First consent dialog. Agree dismisses it and calls onClickRightBtn; disagree dismisses
        // it and opens showRepeatDealAlertDialog with the same arguments. With a null
        // clickListener neither button does anything, so the dialog stays open.
        if (context != null) {
            final PBaseDialog thisDialog = PTools.getThisDialog(context, "p_dialog_app_start_deal", "p_tip_dialog");
            if (thisDialog != null) {
                TextView tv_agree_note = thisDialog.findView("p_tv_deal_content");
                Button bt_disagree = thisDialog.findView("p_bt_disagree");
                Button bt_agree = thisDialog.findView("p_bt_agree");
                WebView wb_content = thisDialog.findView("p_wb_content");

                // An empty privacyUrl uses the default page under the "rg_url" base; a value
                // starting with "http" (https too) is used as is; any other value is appended to
                // the base, so base B and "/p.html" give "B/p.html". With no stored base the
                // relative path is used alone.
                String privacyDetailUrl = "";
                if (TextUtils.isEmpty(privacyUrl)) {
                    privacyDetailUrl = SPutils.getUtils(context).getString("rg_url", "") + "/private_new.html";
                } else {
                    if (privacyUrl.startsWith("http")) {
                        privacyDetailUrl = privacyUrl;
                    } else {
                        privacyDetailUrl = SPutils.getUtils(context).getString("rg_url", "") + privacyUrl;
                    }
                }

                // Same resolution as the privacy link, with the default agreement page.
                String userDetailUrl = "";
                if (TextUtils.isEmpty(userUrl)){
                    userDetailUrl = SPutils.getUtils(context).getString("rg_url", "") + "/userprotocol_new.html";
                } else {
                    if (userUrl.startsWith("http")) {
                        userDetailUrl = userUrl;
                    } else {
                        userDetailUrl = SPutils.getUtils(context).getString("rg_url", "") + userUrl;
                    }
                }

                String message;
                // With firstDealContent set, the WebView shows it and the text view holds only the
                // short link sentence; otherwise the WebView is left as the layout has it and the
                // text view carries the full welcome text.
                if (!TextUtils.isEmpty(firstDealContent)) {
                    wb_content.setVisibility(View.VISIBLE);
                    // The encoding argument is null because the charset is already given in the
                    // MIME type.
                    wb_content.loadData(firstDealContent, "text/html; charset=UTF-8", null);
                    message = "请您充分阅读和理解<a href=\"" + privacyDetailUrl + "\">《隐私政策》</a>" +
                        "和<a href=\"" + userDetailUrl + "\">《服务协议》</a>。" +
                        "若您同意，请点击“同意”，并开始接受我们服务。";
                }else {
                    message = "欢迎下载本游戏！<br />" +
                        "为了提供更好的游戏体验及保障游戏账号安全，我们需要申请获取设备信息、存储权限，用于提供游戏更新和基本游戏服务。<br />" +
                        "请您充分阅读和理解<a href=\"" + privacyDetailUrl + "\">《隐私政策》</a>" +
                        "和<a href=\"" + userDetailUrl + "\">《服务协议》</a>。" +
                        "若您同意，请点击“同意”，并开始接受我们服务。";
                }

                // Turns the anchors in the HTML message into tappable spans in the accent color;
                // the listener receives the href of the tapped link.
                ClickableSpanHelper.setClickable(tv_agree_note, message,
                    Color.parseColor("#ff7335"), false, new ClickableSpanHelper.CustomClickableSpanClickListener() {
                        @Override
                        public void onClick(View widget, String url) {
                            Log.i("wx_Point", "url ===> " + url);
                            if (widget != null) {
                                // Opens the tapped document in WebViewActivity, passing its
                                // address as the "url" extra.
                                Intent intent = new Intent(widget.getContext(), WebViewActivity.class);
                                intent.putExtra("url", url);
                                widget.getContext().startActivity(intent);
                            }
                        }
                    });

                bt_disagree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            thisDialog.dismiss();
                            // A decline here never reaches onClickLeftBtn; the repeat dialog's
                            // left button is what reports it.
                            PAlertManager.showRepeatDealAlertDialog(context, privacyUrl, userUrl, clickListener);
                        }
                    }
                });

                bt_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            thisDialog.dismiss();
                            clickListener.onClickRightBtn();
                        }
                    }
                });

                thisDialog.show();
            }
        }
    }

    /**
     * When set, replaces the opening sentence of the repeat dialog's text; the two document links
     * are still appended after it.
     */
    public static String secondaryDealContent = "";

    /**
     * 二次询问弹窗
     */
    public static void showRepeatDealAlertDialog(final Activity context, final String privacyUrl, final String userUrl,
        final OnWxAlertDialogClickListener clickListener) {
        // Second prompt after a first decline. Both buttons end the flow: disagree calls
        // onClickLeftBtn, agree calls onClickRightBtn, each after dismissing; a null clickListener
        // leaves the dialog open.
        if (context != null) {
            final PBaseDialog thisDialog = PTools.getThisDialog(context, "p_dialog_app_start_deal_repeat", "p_tip_dialog");
            if (thisDialog != null) {
                TextView tv_agree_title = thisDialog.findView("p_tv_title");
                TextView tv_agree_note = thisDialog.findView("p_tv_deal_content");
                Button bt_disagree = thisDialog.findView("p_bt_disagree");
                Button bt_agree = thisDialog.findView("p_bt_agree");
                WebView wb_content = thisDialog.findView("p_wb_content");

                // Title and button labels are set in code because the same layout is reused by
                // showUpdateDealAlertDialog with other labels.
                tv_agree_title.setText("系统提醒");
                bt_disagree.setText("残忍离开");
                bt_agree.setText("同意并继续");

                // Links resolve exactly as in showDealAlertDialog.
                String privacyDetailUrl = "";
                if (TextUtils.isEmpty(privacyUrl)) {
                    privacyDetailUrl = SPutils.getUtils(context).getString("rg_url", "") + "/private_new.html";
                } else {
                    if (privacyUrl.startsWith("http")) {
                        privacyDetailUrl = privacyUrl;
                    } else {
                        privacyDetailUrl = SPutils.getUtils(context).getString("rg_url", "") + privacyUrl;
                    }
                }

                String userDetailUrl = "";
                if (TextUtils.isEmpty(userUrl)){
                    userDetailUrl = SPutils.getUtils(context).getString("rg_url", "") + "/userprotocol_new.html";
                } else {
                    if (userUrl.startsWith("http")) {
                        userDetailUrl = userUrl;
                    } else {
                        userDetailUrl = SPutils.getUtils(context).getString("rg_url", "") + userUrl;
                    }
                }

                // The default text says service cannot be given without consent and then links
                // both documents.
                String message = "如您不同意，很遗憾我们将无法为您提供服务。<br />" +
                    "您可详细阅读<a href=\"" + privacyDetailUrl + "\">《隐私政策》</a>" +
                    "和<a href=\"" + userDetailUrl + "\">《服务协议》</a>。";
                if (!TextUtils.isEmpty(secondaryDealContent)) {
                    message = secondaryDealContent + "<br />" +
                        "您可详细阅读<a href=\"" + privacyDetailUrl + "\">《隐私政策》</a>和" +
                        "<a href=\"" + userDetailUrl + "\">《服务协议》</a>。";
                }

                ClickableSpanHelper.setClickable(tv_agree_note, message,
                    Color.parseColor("#ff7335"), false, new ClickableSpanHelper.CustomClickableSpanClickListener() {
                        @Override
                        public void onClick(View widget, String url) {
                            LogUtils.i("Point", "url ===> " + url);
                            if (widget != null) {
                                Intent intent = new Intent(widget.getContext(), WebViewActivity.class);
                                intent.putExtra("url", url);
                                widget.getContext().startActivity(intent);
                            }
                        }
                    });

                bt_disagree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            thisDialog.dismiss();
                            clickListener.onClickLeftBtn();
                        }
                    }
                });

                bt_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            thisDialog.dismiss();
                            clickListener.onClickRightBtn();
                        }
                    }
                });

                thisDialog.show();
            }
        }
    }

    /**
     * 隐私协议更新弹窗
     */
    public static void showUpdateDealAlertDialog(final Activity context, final String privacyUrl, final String userUrl,
        final OnWxAlertDialogClickListener clickListener) {
        // Prompt for changed terms, built on the repeat dialog's layout with its own title, button
        // labels and fixed text; it does not read secondaryDealContent or firstDealContent. Left
        // reports a decline, right an acceptance, each after dismissing.
        if (context != null) {
            final PBaseDialog thisDialog = PTools.getThisDialog(context, "p_dialog_app_start_deal_repeat", "p_tip_dialog");
            if (thisDialog != null) {
                TextView tv_agree_title = thisDialog.findView("p_tv_title");
                TextView tv_agree_note = thisDialog.findView("p_tv_deal_content");
                Button bt_disagree = thisDialog.findView("p_bt_disagree");
                Button bt_agree = thisDialog.findView("p_bt_agree");
                WebView wb_content = thisDialog.findView("p_wb_content");

                tv_agree_title.setText("温馨提示");
                bt_disagree.setText("暂不使用");
                bt_agree.setText("同意");

                // Links resolve exactly as in showDealAlertDialog.
                String privacyDetailUrl = "";
                if (TextUtils.isEmpty(privacyUrl)) {
                    privacyDetailUrl = SPutils.getUtils(context).getString("rg_url", "") + "/private_new.html";
                } else {
                    if (privacyUrl.startsWith("http")) {
                        privacyDetailUrl = privacyUrl;
                    } else {
                        privacyDetailUrl = SPutils.getUtils(context).getString("rg_url", "") + privacyUrl;
                    }
                }

                String userDetailUrl = "";
                if (TextUtils.isEmpty(userUrl)){
                    userDetailUrl = SPutils.getUtils(context).getString("rg_url", "") + "/userprotocol_new.html";
                } else {
                    if (userUrl.startsWith("http")) {
                        userDetailUrl = userUrl;
                    } else {
                        userDetailUrl = SPutils.getUtils(context).getString("rg_url", "") + userUrl;
                    }
                }

                // Fixed welcome-back text saying both documents were updated, followed by the two
                // links.
                String message = "欢迎回到本游戏！<br />" +
                    "为了给您带来更好的游戏体验及响应国家法律法规要求，我们对《隐私政策》和《服务协议》进行了更新。<br />" +
                    "请您充分阅读和理解<a href=\"" + privacyDetailUrl + "\">《隐私政策》</a>" +
                    "和<a href=\"" + userDetailUrl + "\">《服务协议》</a>。" +
                    "若您同意，请点击“同意”，并开始接受我们服务。";

                ClickableSpanHelper.setClickable(tv_agree_note, message,
                    Color.parseColor("#ff7335"), false, new ClickableSpanHelper.CustomClickableSpanClickListener() {
                        @Override
                        public void onClick(View widget, String url) {
                            LogUtils.i("Point", "url ===> " + url);
                            if (widget != null) {
                                Intent intent = new Intent(widget.getContext(), WebViewActivity.class);
                                intent.putExtra("url", url);
                                widget.getContext().startActivity(intent);
                            }
                        }
                    });

                bt_disagree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            thisDialog.dismiss();
                            clickListener.onClickLeftBtn();
                        }
                    }
                });

                bt_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            thisDialog.dismiss();
                            clickListener.onClickRightBtn();
                        }
                    }
                });

                thisDialog.show();
            }
        }
    }

}
