/*
 * A WebView subclass whose two constructors both call init, so JavaScript and DOM storage are on
 * whether the view is built in code or inflated from XML.
 */
package com.wx.sdk.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The SDK's in-app browser view: JavaScript and DOM storage on.
 */
public class PwebView extends WebView {

    public PwebView(Context context) {
        super(context);
        init();
    }

    public PwebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
