package com.wx.sdk.utils;

import android.view.View;
import android.view.Window;

/**
 * Hides the system navigation bar of a window (immersive, comes back on swipe).
 */
public class NavigationBarUtil {

    public static void hideNavigationBar(Window window) {
        if (window == null) {
            return;
        }
        // LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION keep the content from shifting when the bar
        // shows or hides.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
