package com.sh.yszsl.run;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Keeps every address the app hands the WebView, in order, so none is lost between two looks. */
@Implements(WebView.class)
public class PageShadow extends ShadowWebView {
    /**
     * Static, so it spans every WebView and every test in this class loader. It is guarded by its
     * own monitor, which readers must take as well.
     */
    public static final List<String> loads = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        synchronized (loads) {
            loads.add(url);
        }
    }
}
