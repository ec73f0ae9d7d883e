/*
 * Turns an HTML string into styled text on a TextView and replaces each link in it with a span
 * that hands the link's URL to a caller-supplied listener, so the link does not open. setClickable
 * parses the HTML, swaps the spans in place, and then sets the link color and LinkMovementMethod
 * so that taps reach the new spans.
 */
package com.wx.sdk.utils;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class ClickableSpanHelper {

    public static void setClickable(TextView textView, String html, int linkColor, boolean isShowUnderLine, CustomClickableSpanClickListener customListener) {
        Spanned spanned = Html.fromHtml(html);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
        // Collects every URLSpan over the whole parsed text. The builder copies the Spanned, so
        // both have the same length.
        URLSpan[] spans = spannableStringBuilder.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan uri : spans) {
            //用自定义点击事件替换默认的链接跳转
            spannableStringBuilder.setSpan(new CustomClickableSpan(uri.getURL(), isShowUnderLine, customListener), spannableStringBuilder.getSpanStart(uri), spannableStringBuilder.getSpanEnd(uri), spannableStringBuilder.getSpanFlags(uri));
            // The new span reuses the old one's start, end and flags, so it covers the same
            // characters. Removing the URLSpan afterwards leaves the custom span as the only one
            // that handles the tap.
            spannableStringBuilder.removeSpan(uri);
        }
        textView.setText(spannableStringBuilder);
        textView.setLinkTextColor(linkColor);
        // Without LinkMovementMethod the TextView does not send touches to ClickableSpans, so
        // onClick would never run.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static class CustomClickableSpan extends ClickableSpan {
        private CustomClickableSpanClickListener mListener;
        private String mUrl = "";
        private boolean mIsShowUnderLink = false;

        public CustomClickableSpan(String url, boolean isShowUnderLink, CustomClickableSpanClickListener listener) {
            this.mUrl = url;
            this.mIsShowUnderLink = isShowUnderLink;
            this.mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            // With a null listener a tap does nothing, because the URLSpan's default navigation
            // was removed.
            if (mListener != null) {
                mListener.onClick(widget, mUrl);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the paint's link color and its default underline, and the next line
            // then replaces the underline with the caller's flag.
            super.updateDrawState(ds);
            ds.setUnderlineText(mIsShowUnderLink);
        }
    }

    /**
     * The interface is package-private, so only code in com.wx.sdk.utils can name or implement it.
     */
    interface CustomClickableSpanClickListener {
        void onClick(View view, String url);
    }
}
