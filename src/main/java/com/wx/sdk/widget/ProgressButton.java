/*
 * Clamps the progress, redraws, and paints a translucent black bar from the left edge beneath the
 * button's text.
 */
package com.wx.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that fills from the left with the progress (0-100) of a download; 0 shows no fill.
 */
public class ProgressButton extends Button {

    private int progress;
    private final Paint paint = new Paint();

    public ProgressButton(Context context) {
        super(context);
        paint.setColor(Color.argb(90, 0, 0, 0));
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(90, 0, 0, 0));
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0) {
            // At width 200 and progress 30 the bar fills to x = 60; it is drawn before
            // super.onDraw, so the text stays on top.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        }
        super.onDraw(canvas);
    }
}
