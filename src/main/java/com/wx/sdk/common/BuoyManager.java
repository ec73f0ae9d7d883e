/*
 * Keeps one process-wide button over the window of the last activity it was given. showBuoy and
 * showBuoyCenter only record that activity and a callback, and nothing appears until show runs.
 * show builds the ImageView once and attaches it to the activity's decor view, on the left edge
 * and vertically centred, then makes it visible. A tap picks its callback at click time. The
 * disabled flag and the stored references persist until release resets them.
 */
package com.wx.sdk.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wx.sdk.callback.FloastCallBack;
import com.wx.sdk.utils.DeviceUtils;
import com.wx.sdk.utils.PTools;

/**
 * The floating ball (drawable p_buoy_btn) over the game's activity. showBuoy gives it the icon
 * centre, showBuoyCenter the account centre; a tap opens the icon centre when the server offers
 * one, otherwise the account centre. show/hide follow the float tool; disable turns it off until
 * release.
 */
public class BuoyManager {

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls share
     * one object.
     */
    private static BuoyManager instance;
    private Activity activity;
    private ImageView ball;
    private FloastCallBack iconCallBack;
    private FloastCallBack centerCallBack;
    /**
     * Set by disable and cleared only by release. While it is true, show returns at once.
     */
    private boolean disabled;

    public static synchronized BuoyManager getInstance() {
        if (instance == null) {
            instance = new BuoyManager();
        }
        return instance;
    }

    /**
     * Only records the activity and callback; the view is added later, by show. A view already
     * attached to an earlier activity stays there, because show re-adds only when the view has no
     * parent.
     */
    public void showBuoy(Activity activity, FloastCallBack callBack) {
        this.activity = activity;
        iconCallBack = callBack;
    }

    public void showBuoyCenter(Activity activity, FloastCallBack callBack) {
        this.activity = activity;
        centerCallBack = callBack;
    }

    public void show() {
        // Needs a live activity and at least one callback; the disabled flag overrides both.
        if (disabled || activity == null || activity.isFinishing() || (iconCallBack == null && centerCallBack == null)) {
            return;
        }
        if (ball == null) {
            ball = new ImageView(activity);
            ball.setImageResource(PTools.getResId(activity, "drawable", "p_buoy_btn"));
            ball.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, so a callback set after the view was built still applies.
                    // The icon callback wins when both are set.
                    FloastCallBack callBack = iconCallBack != null ? iconCallBack : centerCallBack;
                    if (callBack != null) {
                        callBack.onClick();
                    }
                }
            });
        }
        // Attached only once, so repeated show calls just make it visible again. Its side is
        // DeviceUtils.dip2px of 48, in a FrameLayout slot at START and CENTER_VERTICAL.
        if (ball.getParent() == null) {
            int size = DeviceUtils.dip2px(activity, 48);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(ball, lp);
        }
        ball.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // The view stays attached, so the next show only flips its visibility back.
        if (ball != null) {
            ball.setVisibility(View.GONE);
        }
    }

    public void disable() {
        disabled = true;
        hide();
    }

    /**
     * Detaches the view and drops every reference, so the next show builds a fresh view. This is
     * the only way to clear disabled.
     */
    public void release() {
        if (ball != null && ball.getParent() != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
        ball = null;
        activity = null;
        iconCallBack = null;
        centerCallBack = null;
        disabled = false;
    }
}
