/*
 * Shows a notice banner with scrolling text as its own window, added through the activity's
 * WindowManager. show inflates the view, prepares the layout params and creates a timer, but it
 * does not attach anything. display attaches the view, and hide detaches it. The close button
 * hides the banner and starts a timer that blocks display for the given number of minutes, then
 * shows the banner again. reset tears everything down and drops the singleton, so the next
 * getInstance builds a fresh window.
 */
package com.wx.sdk.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.wx.sdk.utils.PTools;

/**
 * 描述:公告小窗口,独立的
 */
public class NoticeWindow {

    private static NoticeWindow instance = null;

    /**
     * Runs for interval minutes with one tick at the same interval. Only the close button starts
     * it.
     */
    private NoticeTimer timer;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    private View rootView;

    private boolean attached = false;// 是否在屏幕上显示着

    /**
     * While this is true, display does nothing. It is cleared by NoticeTimer.onFinish or by reset.
     */
    private boolean suppressed = false;// 是否被压制

    private ScrollTextView scrollText;

    public static NoticeWindow getInstance() {
        if (instance == null) {
            synchronized (NoticeWindow.class) {
                if (instance == null) {
                    instance = new NoticeWindow();
                }
            }
        }
        return instance;
    }

    private NoticeWindow() {

    }

    /**
     * Must be called before display, because display needs the view, params and window manager
     * that are set here.
     */
    public void show(final Activity activity, String content, final String title, int interval) {


        windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        layoutParams = PTools.getLayoutParams();
        // In full-screen activities, layoutParams.y is set to the status bar height in pixels.
        if (isFullScreen(activity)) {//设置全屏参数
            layoutParams.y = getStatusBarHeight(activity);
        }
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        rootView = View.inflate(activity, PTools.getResId(activity, "layout", "p_notice_main"), null);

        // On API 26 and above the window type is TYPE_APPLICATION_PANEL. On API 22 and below it is
        // TYPE_TOAST, using the activity's decor window token. On API 23 to 25 the type left by
        // PTools.getLayoutParams is kept.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        ImageView close = rootView.findViewById(PTools.getResId(activity, "id", "p_notice_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                // After reset the timer is null, so closing only hides the banner and sets no
                // suppression.
                if (timer != null) {
                    suppressed = true;
                    timer.start();
                }
            }
        });


        scrollText = rootView.findViewById(PTools.getResId(activity, "id", "p_notice_roll"));
        scrollText.setSpeed(3);
        scrollText.setTextX(close.getX());
        scrollText.setText(content);
        scrollText.setTextColor(activity.getResources().getColor(PTools.getResId(activity, "color", "p_text")));
        // Text stays still until display starts it, so nothing scrolls while the banner is off
        // screen.
        scrollText.stopScroll();

        // The interval is given in minutes and converted to milliseconds, so 5 becomes 300000.
        timer = new NoticeTimer(interval * 60 * 1000, interval * 60 * 1000);

    }

    public void display() {
        if (scrollText != null && rootView != null && windowManager != null) {
            // The attached check prevents adding the same view twice. If addView throws, attached
            // stays false and a later call can try again.
            if (!attached && !suppressed) {
                try {
                    scrollText.startScroll();
                    windowManager.addView(rootView, layoutParams);
                    attached = true;
                } catch (Exception e) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void hide() {
        if (scrollText != null && rootView != null && windowManager != null) {
            if (attached) {
                try {
                    scrollText.stopScroll();
                    windowManager.removeView(rootView);
                } catch (Exception e) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
                // Set even when removeView throws, so the next display tries to add the view
                // again.
                attached = false;
            }
        }
    }

    public int getContentHeight() {
        int height = 0;
        if (scrollText != null) {
            // Measuring with 0 for both dimensions (unspecified mode) gives the text view's
            // natural height. This returns 0 before show has run.
            scrollText.measure(0, 0);
            height = scrollText.getMeasuredHeight();
        }
        return height;
    }


    public void reset() {
        hide();
        if (timer != null) {
            timer.cancel();
        }
        if (scrollText != null) {
            scrollText.stopScroll();
            scrollText.release();
        }

        timer = null;
        windowManager = null;
        layoutParams = null;

        scrollText = null;
        rootView = null;

        attached = false;
        suppressed = false;

        // Clearing the singleton makes the next getInstance return a new object. Any reference a
        // caller still holds points to this emptied one.
        instance = null;
    }

    private int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private boolean isFullScreen(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        return (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * An inner, non-static class, so it can reach the window's suppressed flag and its display
     * method.
     */
    public class NoticeTimer extends CountDownTimer {
        public NoticeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Suppression is cleared first, because display skips while suppressed is set.
            suppressed = false;
            display();
        }
    }
}
