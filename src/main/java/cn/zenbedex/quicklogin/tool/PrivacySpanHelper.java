/*
 * Builds the clickable privacy-agreement sentence on a one-tap login page and positions the view
 * that holds it. setPrivacyText joins lead-in, separator and closing texts with the operator
 * agreement name and up to three custom clause names, in either order and with or without 《》
 * brackets. It then finds each name in that string and attaches a ClickableSpan that notifies the
 * listeners in QuickLoginConstants and opens CTCCPrivacyProtocolActivity with that clause's URL
 * and title. Before showing the text it calls applyPrivacyLayout to place the container inside its
 * RelativeLayout. The spannable, full text and clause pieces live in static fields that each call
 * rewrites.
 */
package cn.zenbedex.quicklogin.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenbedex.quicklogin.QuickLoginConstants;
import cn.zenbedex.quicklogin.utils.DeviceInfo;
import cn.zenbedex.quicklogin.utils.DisplayUtil;
import cn.zenbedex.quicklogin.utils.Logger;
import cn.zenbedex.quicklogin.utils.StringUtils;
import cn.zenbedex.quicklogin.view.CTCCPrivacyProtocolActivity;

public class PrivacySpanHelper {

    /**
     * Shared builder that setPrivacyText creates, fills and hands to the TextView; its finally
     * block clears the builder's text and spans afterwards.
     */
    private static SpannableStringBuilder privacySpannable;
    /** 隐私文字的完整文本 */
    private static String privacyFullText;
    /** 三个自定义条款 */
    private static String clauseTextOne, clauseTextTwo, clauseTextThree;

    /**
     * Converts dp to pixels with round-half-up before the int cast: 30dp at density 2.75 gives
     * 82.5 + 0.5 = 83px. For top and left, the -1 sentinel becomes a negative pixel value, but
     * applyPrivacyLayout uses that value only in branches where the input is not -1.
     */
    private static int dpToPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 设置隐私协议布局的位置，宽高设为WRAP_CONTENT
     * 水平居中和左对齐只能二选一
     *
     * @param popView           view
     * @param marginTopDp       for example : 5dp, value is -1 if aligned to bottom
     * @param marginBottomDp    for example : 30dp
     * @param marginLeftDP      for example : 30dp, value is -1 if use horizontal center
     */
    private static void applyPrivacyLayout(Context context,View popView, float marginTopDp, float marginBottomDp, float marginLeftDP, ZenbeDexUIConfig mUiConfig) {
        // The view must already have layout params. Width and height are set to WRAP_CONTENT on
        // them in place, then copied along with them into the MarginLayoutParams.
        ViewGroup.LayoutParams popParams = popView.getLayoutParams();
        popParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        popParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(popParams);

        // Top and left use -1 to mean "not set". The four sentinel combinations below cover every
        // case, so exactly one branch runs in each of the two stages. Only the top and bottom
        // margins from this first stage survive, because the second stage overwrites left and
        // right.
        int topPx = dpToPx(context, marginTopDp);
        int bottomPx = dpToPx(context, marginBottomDp);
        int leftPx = dpToPx(context, marginLeftDP);

        // 1. 底部对齐、横向居中
        if (marginLeftDP == -1 && marginTopDp == -1) {
            // 底部配置离底部距离的像素值
            params.setMargins(0, 0, 0, bottomPx);

            // 2. 有左侧间距时，离底部距离
        } else if (marginLeftDP != -1 && marginTopDp == -1) {
            // Bottom-anchored with a left offset. For example, left 30dp and bottom 30dp at
            // density 2 give margins of (60, 0, 0, 60) pixels.
            params.setMargins(leftPx, 0, 0, bottomPx); // 距离底部的距离

            // 3. Y坐标偏移像素值，并且横向居中
        } else if (marginLeftDP == -1 && marginTopDp != -1) {
            // Top offset only. The bottom margin stays 0 because the second stage anchors this
            // case to the top.
            params.setMargins(0, topPx, 0, 0); // 距离顶部的距离

            // 4. Y坐标偏移像素值，左偏移
        } else if (marginLeftDP != -1 && marginTopDp != -1) {
            params.setMargins(leftPx, topPx, 0, 0); // 距离顶部的距离
        }
        // 转换为相对布局参数
        RelativeLayout.LayoutParams relaParams = new RelativeLayout.LayoutParams(params);
        // 1. 底部对齐，水平居中
        if (marginLeftDP == -1 && marginTopDp == -1) {

            // Fixed 40dp left and 60dp right margins replace the zero side margins from the first
            // stage. The bottom margin set above is kept.
            relaParams.leftMargin = DisplayUtil.dip2px(context, 40f);// 40 + 60 = 100dp
            relaParams.rightMargin = DisplayUtil.dip2px(context, 60f);
            // The view is pinned to the parent's bottom edge and centred horizontally. These rules
            // act only when the parent is a RelativeLayout.
            relaParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relaParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // 2. 底部对齐，左对齐或水平居中
        } else if (marginLeftDP != -1 && marginTopDp == -1) {

            // With a left offset, the same dp value goes on both sides, converted through
            // DisplayUtil rather than dpToPx. It replaces the leftPx set in the first stage.
            relaParams.leftMargin = DisplayUtil.dip2px(context, marginLeftDP);
            relaParams.rightMargin = DisplayUtil.dip2px(context, marginLeftDP);
            relaParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The config flag chooses centring or left alignment. With a null config the view is
            // left-aligned.
            if (mUiConfig != null && mUiConfig.isPrivacyGravityHorizontalCenter()) {
                relaParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                relaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }

            // 3. Y坐标偏移像素值，并且横向居中
        } else if (marginLeftDP == -1 && marginTopDp != -1) {

            // Uses the same fixed sides as the bottom-centred case, but anchored to the top, so
            // the topPx margin from the first stage sets the vertical offset.
            relaParams.leftMargin = DisplayUtil.dip2px(context, 40f);// 40 + 60 = 100dp
            relaParams.rightMargin = DisplayUtil.dip2px(context, 60f);
            relaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            relaParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // 4. Y坐标有偏移值，左偏移值
        } else if (marginLeftDP != -1 && marginTopDp != -1) {

            // Top-anchored with a left offset. The left value is mirrored on the right, and
            // horizontal placement again follows isPrivacyGravityHorizontalCenter.
            relaParams.leftMargin = DisplayUtil.dip2px(context, marginLeftDP);
            relaParams.rightMargin = DisplayUtil.dip2px(context, marginLeftDP);
            relaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (mUiConfig != null && mUiConfig.isPrivacyGravityHorizontalCenter()) {
                relaParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                relaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }

        }

        // A configured width other than -1, read as dp, replaces WRAP_CONTENT; for example, 300 at
        // density 3 gives 900px. With no config, or a width of -1, the view keeps wrapping its
        // content.
        if (mUiConfig != null) {
            int privacyWidth = mUiConfig.getPrivacyWidth();
            if (privacyWidth != -1) {
                relaParams.width = DisplayUtil.dip2px(context, privacyWidth);
            }
        }

        // The placement takes effect only once these params are set on the view.
        popView.setLayoutParams(relaParams);
    }

    /**
     * mPName4 and mPUrl4 belong to the operator agreement; mPName1..3 and mPUrl1..3 belong to the
     * custom clauses. mOffsetY, mOffsetYBottom and marginLeftDp become the top, bottom and left dp
     * values of applyPrivacyLayout, where -1 for top or left selects bottom anchoring or the fixed
     * side margins. mUiConfig must be non-null, because it is read without a check in the first
     * step.
     */
    public static void setPrivacyText(ZenbeDexUIConfig mUiConfig,final Context c, final TextView textView, final String mPName4 /* 运营商协议 */,
                                      final String mPName1, final String mPName2, final String mPName3,
                                      final String mPUrl4 /* 运营商协议 */, final String mPUrl1, final String mPUrl2,
                                      final String mPUrl3, final int mClauseColor, int mPrivacyTextCl,
                                      View mLayoutPrivacy, int mOffsetY, int mOffsetYBottom, int marginLeftDp, final String operatorTypeName) {

        // One try covers text building, spans, layout and display, so a failure in any step skips
        // all later ones, including setText.
        try {
            // 协议拼接的文字
            String head = "", mid1 = "", mid2 = "", mid3 = "", end = "";

            // Defaults apply only when all five text pieces are empty. If any one is set, all five
            // come from the config as they are, so the caller must supply every separator and text
            // it wants.
            if (StringUtils.isEmpty(mUiConfig.getPrivacyTextHead()) && StringUtils.isEmpty(mUiConfig.getPrivacyTextMidOne())
                    && StringUtils.isEmpty(mUiConfig.getPrivacyTextMidTwo()) && StringUtils.isEmpty(mUiConfig.getPrivacyTextMidThree())
                    && StringUtils.isEmpty(mUiConfig.getPrivacyTextEnd())
            ) {
                mid1 = "和";
                mid2 = "、";
                mid3 = "、";
                head = "同意";
                // With the defaults and the operator first, operator name Op, clauses X and Y and
                // app name App give 同意《Op》和《X》、《Y》并授权App获取本机号码.
                end = "并授权" + DeviceInfo.getAppName(c) + "获取本机号码";
            } else {
                mid1 = mUiConfig.getPrivacyTextMidOne();
                mid2 = mUiConfig.getPrivacyTextMidTwo();
                mid3 = mUiConfig.getPrivacyTextMidThree();
                head = mUiConfig.getPrivacyTextHead();
                end = mUiConfig.getPrivacyTextEnd();
            }

            // Four sentence layouts: brackets shown or hidden, crossed with the operator agreement
            // first or last. A custom clause adds a piece only if its configured name is
            // non-empty; an empty name leaves its piece empty, which drops its separator as well.
            if (!mUiConfig.isPrivacySmhHidden()) { // 显示书名号

                if (!mUiConfig.isOperatorPrivacyAtLast()) {
                    // 运营商协议在前
                    if (StringUtils.isNotEmpty(mUiConfig.getClauseName())) {
                        // With the operator first, each separator comes before its clause and
                        // joins it to the text already written.
                        clauseTextOne = mid1 + "《" + mUiConfig.getClauseName() + "》"; //"自定义条款 1"
                    } else {
                        clauseTextOne = "";
                    }
                    if (StringUtils.isNotEmpty(mUiConfig.getClauseNameTwo())) {
                        clauseTextTwo = mid2 + "《" + mUiConfig.getClauseNameTwo() + "》"; //"自定义条款 2"
                    } else {
                        clauseTextTwo = "";
                    }
                    if (StringUtils.isNotEmpty(mUiConfig.getClauseNameThree())) {
                        clauseTextThree = mid3 + "《" + mUiConfig.getClauseNameThree() + "》"; //"自定义条款 3"
                    } else {
                        clauseTextThree = "";
                    }
                    // The clause pieces come from getClauseName, getClauseNameTwo and
                    // getClauseNameThree, while the span search below looks for mPName1..3. The
                    // passed names must therefore appear in this text.
                    privacyFullText = head + "《" + mPName4 + "》" + clauseTextOne + clauseTextTwo + clauseTextThree + end;

                } else {
                    // 运营商协议在末尾
                    if (StringUtils.isNotEmpty(mUiConfig.getClauseName())) {
                        // With the operator last, each separator follows its clause. With the
                        // defaults and clauses X and Y, the text is 同意《X》和《Y》、《Op》并授权App获取本机号码.
                        clauseTextOne = "《" + mUiConfig.getClauseName() + "》" + mid1; //"自定义条款 1"
                    } else {
                        clauseTextOne = "";
                    }

                    if (StringUtils.isNotEmpty(mUiConfig.getClauseNameTwo())) {
                        clauseTextTwo = "《" + mUiConfig.getClauseNameTwo() + "》" + mid2; //"自定义条款 2"
                    } else {
                        clauseTextTwo = "";
                    }
                    if (StringUtils.isNotEmpty(mUiConfig.getClauseNameThree())) {
                        clauseTextThree = "《" + mUiConfig.getClauseNameThree() + "》" + mid3; //"自定义条款 3"
                    } else {
                        clauseTextThree = "";
                    }
                    privacyFullText = head + clauseTextOne + clauseTextTwo + clauseTextThree + "《" + mPName4 + "》" + end;


                }


            } else { // 隐藏书名号

                if (!mUiConfig.isOperatorPrivacyAtLast()) {
                    // 运营商协议在前
                    if (StringUtils.isNotEmpty(mUiConfig.getClauseName())) {
                        // With brackets hidden, names are joined by the separators alone. The
                        // clickable ranges below then shrink to the bare names.
                        clauseTextOne = mid1 + mUiConfig.getClauseName(); //"自定义条款 1"
                    } else {
                        clauseTextOne = "";
                    }

                    if (StringUtils.isNotEmpty(mUiConfig.getClauseNameTwo())) {
                        clauseTextTwo = mid2 + mUiConfig.getClauseNameTwo(); //"自定义条款 2"
                    } else {
                        clauseTextTwo = "";
                    }

                    if (StringUtils.isNotEmpty(mUiConfig.getClauseNameThree())) {
                        clauseTextThree = mid3 + mUiConfig.getClauseNameThree(); //"自定义条款 3"
                    } else {
                        clauseTextThree = "";
                    }

                    privacyFullText = head + mPName4 + clauseTextOne + clauseTextTwo + clauseTextThree + end;


                } else {
                    // 运营商协议在末尾
                    if (StringUtils.isNotEmpty(mUiConfig.getClauseName())) {
                        clauseTextOne = mUiConfig.getClauseName() + mid1; //"自定义条款 1"
                    } else {
                        clauseTextOne = "";
                    }
                    if (StringUtils.isNotEmpty(mUiConfig.getClauseNameTwo())) {
                        clauseTextTwo = mUiConfig.getClauseNameTwo() + mid2; //"自定义条款 2"
                    } else {
                        clauseTextTwo = "";
                    }
                    if (StringUtils.isNotEmpty(mUiConfig.getClauseNameThree())) {
                        clauseTextThree = mUiConfig.getClauseNameThree() + mid3; //"自定义条款 3"
                    } else {
                        clauseTextThree = "";
                    }
                    // Here the operator name sits directly before the closing text; with the
                    // defaults this gives 同意X和Y、Op并授权App获取本机号码.
                    privacyFullText = head + clauseTextOne + clauseTextTwo + clauseTextThree + mPName4 + end;
                }

            }


            // Each call makes a new builder and appends the plain text first. Spans are attached
            // only after the four click handlers exist.
            privacySpannable = new SpannableStringBuilder();
            privacySpannable.append(privacyFullText);

            // 创建点击事件
            // 1、运营商条款
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                // Index 0 identifies the operator agreement to both listeners; the custom clauses
                // use 1, 2 and 3 in the same calls.
                @Override
                public void onClick(View widget) {
                    try {

                        if (QuickLoginConstants.onClickPrivacyListener != null) {
                            // Concatenating with "" turns a null name into the text "null" instead
                            // of passing null.
                            QuickLoginConstants.onClickPrivacyListener.getOnClickPrivacyStatus(0, mPName4 + "", operatorTypeName);
                        }

                        if (QuickLoginConstants.authPageActionListener != null) {
                            // The action listener gets type 1, the clause index, and the name and
                            // operator type joined with '|'.
                            QuickLoginConstants.authPageActionListener.setAuthPageActionListener(1, 0, mPName4 + "|" + operatorTypeName);
                        }

                        // The detail page reads the URL and the title from the extras "url" and
                        // "title".
                        Intent intent = new Intent(c, CTCCPrivacyProtocolActivity.class);
                        intent.putExtra("url", mPUrl4);  // 跳转地址
                        intent.putExtra("title", mPName4);  // 标题
                        // NEW_TASK lets the start succeed when c is not an Activity context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        c.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.debug("ExceptionLoginTask", "clickableSpan1 Exception_e=", e);

                    }
                }

                // Replaces the default link look in all four spans. Underline follows the config
                // flag (off with no config), the colour is mClauseColor, and any shadow layer is
                // removed.
                @Override
                public void updateDrawState(TextPaint ds) {
                    try {
                        if (mUiConfig != null) {
                            ds.setUnderlineText(mUiConfig.isPrivacyNameUnderline());
                        } else {
                            ds.setUnderlineText(false);
                        }
                        ds.setColor(mClauseColor);
                        ds.clearShadowLayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // 2、第一个自定义条款，跳转到协议详情页面
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {

                        if (QuickLoginConstants.onClickPrivacyListener != null) {
                            QuickLoginConstants.onClickPrivacyListener.getOnClickPrivacyStatus(1, mPName1 + "", operatorTypeName);
                        }

                        if (QuickLoginConstants.authPageActionListener != null) {
                            QuickLoginConstants.authPageActionListener.setAuthPageActionListener(1, 1, mPName1 + "|" + operatorTypeName);
                        }

                        String clauseNameOne = mPName1;
                        // A non-empty getPrivacyTitleArray overrides the page title, using entry 0
                        // for this clause. The listeners still receive mPName1.
                        if (mUiConfig.getPrivacyTitleArray() != null && mUiConfig.getPrivacyTitleArray().length > 0) {
                            clauseNameOne = mUiConfig.getPrivacyTitleArray()[0];
                        }
                        Intent intent = new Intent(c, CTCCPrivacyProtocolActivity.class);
                        intent.putExtra("url", mPUrl1);  // 跳转地址
                        intent.putExtra("title", clauseNameOne);  // 标题
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        c.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.debug("ExceptionLoginTask", "clickableSpan2 Exception_e=", e);

                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    try {
                        if (mUiConfig != null) {
                            ds.setUnderlineText(mUiConfig.isPrivacyNameUnderline());
                        } else {
                            ds.setUnderlineText(false);
                        }
                        ds.setColor(mClauseColor);
                        ds.clearShadowLayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // 3、第二个自定义条款，跳转到协议详情页面
            ClickableSpan clickableSpan3 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {

                        if (QuickLoginConstants.onClickPrivacyListener != null) {
                            QuickLoginConstants.onClickPrivacyListener.getOnClickPrivacyStatus(2, mPName2 + "", operatorTypeName);
                        }
                        if (QuickLoginConstants.authPageActionListener != null) {
                            QuickLoginConstants.authPageActionListener.setAuthPageActionListener(1, 2, mPName2 + "|" + operatorTypeName);
                        }


                        String clauseNameTwo = mPName2;
                        // The title comes from entry 1 only when the array has at least two
                        // entries; otherwise mPName2 is shown.
                        if (mUiConfig.getPrivacyTitleArray() != null && mUiConfig.getPrivacyTitleArray().length > 1) {
                            clauseNameTwo = mUiConfig.getPrivacyTitleArray()[1];
                        }

                        Intent intent = new Intent(c, CTCCPrivacyProtocolActivity.class);
                        intent.putExtra("url", mPUrl2);  // 跳转地址
                        intent.putExtra("title", clauseNameTwo);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        c.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.debug("ExceptionLoginTask", "clickableSpan3 Exception_e=", e);

                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    try {
                        if (mUiConfig != null) {
                            ds.setUnderlineText(mUiConfig.isPrivacyNameUnderline());
                        } else {
                            ds.setUnderlineText(false);
                        }
                        ds.setColor(mClauseColor);
                        ds.clearShadowLayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // 4、第三个自定义条款，跳转到协议详情页面
            ClickableSpan clickableSpan4 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        if (QuickLoginConstants.onClickPrivacyListener != null) {
                            QuickLoginConstants.onClickPrivacyListener.getOnClickPrivacyStatus(3, mPName3 + "", operatorTypeName);
                        }
                        if (QuickLoginConstants.authPageActionListener != null) {
                            QuickLoginConstants.authPageActionListener.setAuthPageActionListener(1, 3, mPName3 + "|" + operatorTypeName);
                        }

                        String clauseNameThree = mPName3;
                        // The title comes from entry 2 only when the array has at least three
                        // entries; otherwise mPName3 is shown.
                        if (mUiConfig.getPrivacyTitleArray() != null && mUiConfig.getPrivacyTitleArray().length > 2) {
                            clauseNameThree = mUiConfig.getPrivacyTitleArray()[2];
                        }

                        Intent intent = new Intent(c, CTCCPrivacyProtocolActivity.class);
                        intent.putExtra("url", mPUrl3);  // 跳转地址
                        intent.putExtra("title", clauseNameThree);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        c.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.debug("ExceptionLoginTask", "clickableSpan4 Exception_e=", e);

                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    try {
                        if (mUiConfig != null) {
                            ds.setUnderlineText(mUiConfig.isPrivacyNameUnderline());
                        } else {
                            ds.setUnderlineText(false);
                        }
                        ds.setColor(mClauseColor);
                        ds.clearShadowLayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // With brackets, each span starts one character before the name and runs two past its
            // length, covering both 《 and 》. For 同意《Op》和…, Op is at index 3, so startIndex is 2
            // and the span ends at 2 + 2 + 2 = 6, covering indices 2 to 5.
            if (!mUiConfig.isPrivacySmhHidden()) { // 显示书名号，点击范围包含书名号

                // The clauses-first search runs only when a first custom clause exists. Otherwise
                // the operator-first search below runs, finding the operator name from the start
                // of the text wherever it sits.
                if (mUiConfig.isOperatorPrivacyAtLast() && clauseTextOne != null && clauseTextOne.length() != 0) {

                    // 自定义条款在前，运营商协议在末尾

                    int startIndex = privacyFullText.indexOf(mPName1) - 1;
                    // Each later search starts past the previous match, so a name that also
                    // appears earlier in the sentence is not matched again.
                    privacySpannable.setSpan(clickableSpan2, startIndex, startIndex + 2 + mPName1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (clauseTextTwo != null && clauseTextTwo.length() > 0) {
                        int endIndex2 = privacyFullText.indexOf(mPName2, startIndex + mPName1.length()) - 1;
                        privacySpannable.setSpan(clickableSpan3, endIndex2, endIndex2 + 2 + mPName2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (clauseTextThree != null && clauseTextThree.length() > 0) {
                            int endIndex3 = privacyFullText.indexOf(mPName3, endIndex2 + mPName2.length()) - 1;
                            privacySpannable.setSpan(clickableSpan4, endIndex3, endIndex3 + 2 + mPName3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // The operator agreement is searched for last because in this layout
                            // it follows every custom clause.
                            int endIndex4 = privacyFullText.indexOf(mPName4, endIndex3 + mPName3.length()) - 1;
                            privacySpannable.setSpan(clickableSpan1, endIndex4, endIndex4 + 2 + mPName4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            int endIndex4 = privacyFullText.indexOf(mPName4, endIndex2 + mPName2.length()) - 1;
                            privacySpannable.setSpan(clickableSpan1, endIndex4, endIndex4 + 2 + mPName4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        // Without a second clause, the operator name is searched for right after
                        // the first clause.
                        int endIndex4 = privacyFullText.indexOf(mPName4, mPName1.length() + startIndex) - 1;
                        privacySpannable.setSpan(clickableSpan1, endIndex4, endIndex4 + 2 + mPName4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                } else {
                    // 运营商协议在前，之后依次为自定义条款 1、2、3

                    int startIndex = privacyFullText.indexOf(mPName4) - 1;
                    // The operator name is searched from index 0, so its first occurrence in the
                    // text gets the span.
                    privacySpannable.setSpan(clickableSpan1, startIndex, startIndex + 2 + mPName4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // endIndex1 stays 0 when there is no first clause. The second clause's search
                    // then starts at mPName1.length() from the beginning.
                    int endIndex1 = 0;
                    if (clauseTextOne != null && clauseTextOne.length() > 0) {
                        endIndex1 = privacyFullText.indexOf(mPName1, startIndex + mPName4.length()) - 1;
                        privacySpannable.setSpan(clickableSpan2, endIndex1, endIndex1 + 2 + mPName1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    int endIndex2 = 0;
                    if (clauseTextTwo != null && clauseTextTwo.length() > 0) {
                        endIndex2 = privacyFullText.indexOf(mPName2, endIndex1 + mPName1.length()) - 1;
                        privacySpannable.setSpan(clickableSpan3, endIndex2, endIndex2 + 2 + mPName2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (clauseTextThree != null && clauseTextThree.length() > 0) {
                        int endIndex3 = privacyFullText.indexOf(mPName3, endIndex2 + mPName2.length()) - 1;
                        privacySpannable.setSpan(clickableSpan4, endIndex3, endIndex3 + 2 + mPName3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }

            } else { // 隐藏书名号

                // The searches follow the same order as in the bracketed case, but each span
                // covers exactly the name, from indexOf(name) to indexOf(name) + name.length().
                if (mUiConfig.isOperatorPrivacyAtLast() && clauseTextOne != null && clauseTextOne.length() != 0) {

                    // 自定义条款在前，运营商协议在末尾

                    int startIndex = privacyFullText.indexOf(mPName1);
                    privacySpannable.setSpan(clickableSpan2, startIndex, startIndex + mPName1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (clauseTextTwo != null && clauseTextTwo.length() > 0) {
                        int endIndex2 = privacyFullText.indexOf(mPName2, startIndex + mPName1.length());
                        privacySpannable.setSpan(clickableSpan3, endIndex2, endIndex2 + mPName2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (clauseTextThree != null && clauseTextThree.length() > 0) {
                            int endIndex3 = privacyFullText.indexOf(mPName3, endIndex2 + mPName2.length());
                            privacySpannable.setSpan(clickableSpan4, endIndex3, endIndex3 + mPName3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            int endIndex4 = privacyFullText.indexOf(mPName4, endIndex3 + mPName3.length());
                            privacySpannable.setSpan(clickableSpan1, endIndex4, endIndex4 + mPName4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            int endIndex4 = privacyFullText.indexOf(mPName4, endIndex2 + mPName2.length());
                            privacySpannable.setSpan(clickableSpan1, endIndex4, endIndex4 + mPName4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        int endIndex4 = privacyFullText.indexOf(mPName4, mPName1.length() + startIndex);
                        privacySpannable.setSpan(clickableSpan1, endIndex4, endIndex4 + mPName4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                } else {
                    // 运营商协议在前，之后依次为自定义条款 1、2、3

                    int startIndex = privacyFullText.indexOf(mPName4);
                    privacySpannable.setSpan(clickableSpan1, startIndex, startIndex + mPName4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Indexes of absent clauses stay 0, so the next search starts near the front
                    // of the text.
                    int endIndex1 = 0;
                    int endIndex2 = 0;
                    if (clauseTextOne != null && clauseTextOne.length() > 0) {
                        endIndex1 = privacyFullText.indexOf(mPName1, startIndex + mPName4.length());
                        privacySpannable.setSpan(clickableSpan2, endIndex1, endIndex1 + mPName1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (clauseTextTwo != null && clauseTextTwo.length() > 0) {
                        endIndex2 = privacyFullText.indexOf(mPName2, endIndex1 + mPName1.length());
                        privacySpannable.setSpan(clickableSpan3, endIndex2, endIndex2 + mPName2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    if (clauseTextThree != null && clauseTextThree.length() > 0) {
                        int endIndex3 = privacyFullText.indexOf(mPName3, endIndex2 + mPName2.length());
                        privacySpannable.setSpan(clickableSpan4, endIndex3, endIndex3 + mPName3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

            }



            // 设置布局位置并把文本填入TextView
            applyPrivacyLayout(c,mLayoutPrivacy, mOffsetY, mOffsetYBottom, marginLeftDp, mUiConfig);
            // LinkMovementMethod sends taps on the text to the ClickableSpans' onClick; without it
            // the spans would only change how the text is drawn.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // This colours the plain text; the clause ranges override it through updateDrawState.
            textView.setTextColor(mPrivacyTextCl);
            textView.setHighlightColor(Color.TRANSPARENT); // 去除点击的背景色
            // The text uses left gravity only when the config asks for it; otherwise it is centred
            // in the TextView.
            if (mUiConfig.isPrivacyOffsetGravityLeft()) {
                textView.setGravity(Gravity.LEFT);
            } else {
                textView.setGravity(Gravity.CENTER);
            }
            // The text is set last, after the spans and the container's layout are in place.
            textView.setText(privacySpannable);

        } catch (Exception e) {
            // Exceptions are only printed, so the caller gets no signal that the text was not
            // shown.
            e.printStackTrace();
        } finally {
            // 清空内容与样式
            if (privacySpannable != null) {
                // Runs on success and failure alike and empties the shared builder.
                // privacyFullText and the clause pieces keep their last values until the next
                // call.
                privacySpannable.clear();
                privacySpannable.clearSpans();
            }
        }
    }


}
