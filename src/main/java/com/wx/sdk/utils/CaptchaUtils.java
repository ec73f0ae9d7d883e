/*
 * A singleton keeps the code of the latest picture, so createBitmap and checkCode share that
 * state. Each new picture replaces the accepted answer, and an answer stays accepted for repeated
 * checks until the next picture is drawn.
 */
package com.wx.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.security.SecureRandom;

/**
 * Draws a four-character picture code with noise lines and checks the answer (case ignored)
 * against the last code drawn.
 */
public class CaptchaUtils {

    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int WIDTH = 240, HEIGHT = 80, LENGTH = 4;
    private static CaptchaUtils instance;
    private final SecureRandom random = new SecureRandom();
    private String code = "";

    public static synchronized CaptchaUtils getInstance() {
        if (instance == null) {
            instance = new CaptchaUtils();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = sb.toString();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < LENGTH; i++) {
            paint.setColor(randomColor());
            canvas.save();
            // Integer arithmetic gives x = 20 + 50 * i, so 20, 70, 120 and 170, with the baseline
            // at y = 56 for text size 48.
            float x = 20 + i * (WIDTH - 40) / LENGTH, y = HEIGHT * 0.7f;
            // Each character tilts by -15 to 14 degrees around its own baseline point; save and
            // restore keep the tilt from carrying over to the next one.
            canvas.rotate(random.nextInt(30) - 15, x, y);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
            canvas.restore();
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 5; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public boolean checkCode(String input) {
        // Returns false before any picture is drawn, since code starts empty. After trimming and
        // ignoring case, " aB3k " matches the code Ab3K.
        return input != null && !code.isEmpty() && code.equalsIgnoreCase(input.trim());
    }

    private int randomColor() {
        // Channels stay below 160, so text and lines are darker than the 238 grey background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
