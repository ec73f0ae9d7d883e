/*
 * Draws its text itself rather than through TextView's own drawing. The x position moves left by
 * speed pixels on each 16 ms posted step. startScroll posts the loop once, stopScroll removes it,
 * and release also rewinds the offset.
 */
package com.wx.sdk.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line text that scrolls from right to left, entering at textX (the view's right edge when
 * unset) and starting again once it has left.
 */
public class ScrollTextView extends TextView {

    private int speed = 2;
    private float textX;
    private float offset;
    private boolean scrolling;
    /**
     * Reposts itself every 16 ms while scrolling is true. Clearing the flag ends the chain even if
     * a run is already queued.
     */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!scrolling) {
                return;
            }
            offset += speed;
            invalidate();
            postDelayed(this, 16);
        }
    };

    public ScrollTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTextX(float x) {
        textX = x;
    }

    public void startScroll() {
        // Guarded so that repeated calls do not start a second loop and double the speed.
        if (!scrolling) {
            scrolling = true;
            post(step);
        }
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(step);
    }

    public void release() {
        stopScroll();
        offset = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        String text = getText() == null ? "" : getText().toString();
        // Example: with width 300, text 120 wide and speed 2, the offset passes 420 after 211
        // steps. The text is then wholly past the left edge, and the offset resets to 0.
        float start = textX > 0 ? textX : getWidth();
        float textWidth = paint.measureText(text);
        if (start - offset + textWidth < 0) {
            offset = 0;
        }
        // A baseline that centres the glyphs vertically. Ascent is negative, so this is the view's
        // middle shifted down by half the text's extent.
        float y = (getHeight() - paint.descent() - paint.ascent()) / 2;
        canvas.drawText(text, start - offset, y, paint);
    }
}
