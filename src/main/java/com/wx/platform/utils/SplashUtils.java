/*
 * Shows a splash image, the drawable named channelsplash, in a window overlay for a set time and
 * then calls the callback. When that drawable is missing, the callback runs at once. Otherwise the
 * image is sized from its bitmap and the screen, added through WindowManager, and removed after
 * the delay by a Handler task that then calls onFinished. The context must be an Activity, and the
 * Handler binds to the calling thread's looper.
 */
package com.wx.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wx.common.tools.LogTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class SplashUtils {
    public interface SplashCallback{
        void onFinished();
    }

    public static void showSplash(final Context context,int splashScreenDelay,String splashBackgroundColor, final SplashCallback callback){
        int resId = getDrawableId(context,"channelsplash");
        if (resId <= 0){
            LogTools.e("splash","not channelsplash,ignore this log");
            callback.onFinished();
            return;
        }
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final LinearLayout layout = new LinearLayout(context);
        ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(contentParams);
        layout.setGravity(Gravity.CENTER);

        //启动页显示时长
        Pattern pattern = Pattern.compile("^[0-9]+$");//验证启动页显示时长
        int duration = 2000;
        // splashScreenDelay is an int, so the digit pattern fails only for negatives. Zero or a
        // negative such as -5 falls back to 2000 ms, while 3000 is used as is.
        if(splashScreenDelay != 0 && pattern.matcher(""+splashScreenDelay).find()){
            duration = splashScreenDelay;
        } else {
            duration = 2000;
        }
        if(!TextUtils.isEmpty(splashBackgroundColor)){
            // The colour is given without '#', e.g. "FFFFFF"; parseColor throws
            // IllegalArgumentException on text it cannot read.
            layout.setBackgroundColor(Color.parseColor("#"+splashBackgroundColor));
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The raw stream is decoded only to learn the bitmap's size; the ImageView loads the
        // resource again by its id.
        final InputStream is = context.getResources().openRawResource(resId);
        BitmapDrawable drawable = new BitmapDrawable(is);
        Bitmap bitmap = drawable.getBitmap();
        //获取图片的宽和高
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        try {
            is.close();
        } catch (IOException ignored) {
        }
        final ImageView imageView = new ImageView(context);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(resId);
        // For a portrait bitmap the target box is the screen's short side by its long side, and
        // for a landscape bitmap the reverse. A square bitmap leaves the box at 0 by 0.
        int[] imageSize = {0, 0};
        if (bmpWidth < bmpHeight) {
            imageSize[0] = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            imageSize[1] = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        } else if (bmpHeight < bmpWidth) {
            imageSize[0] = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
            imageSize[1] = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        //如果屏幕宽高比图片大 使用图片实际宽高显示在屏幕中间，否则根据屏幕显示
        if (bmpWidth < imageSize[0] && bmpHeight < imageSize[1]) {
            // For example, on a 1080x1920 screen a 720x1280 bitmap fits inside and keeps its own
            // size, while a 1440x2560 one gets 1080x1920. A square bitmap fails this test against
            // 0 and gets a 0x0 view.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(bmpWidth, bmpHeight));
        } else {
            imageView.setLayoutParams(new ViewGroup.LayoutParams(imageSize[0], imageSize[1]));
        }
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        layout.addView(imageView);
        // The overlay is added to the WindowManager rather than to the activity's layout, so it
        // stays until removeView runs in the delayed task.
        windowManager.addView(layout,params);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                windowManager.removeView(layout);
                callback.onFinished();
            }
        }, duration);
    }

    public static int getDrawableId(Context context, String imageId) {
        int resId = context.getResources().getIdentifier(imageId,
                "drawable", context.getPackageName());
        return resId == 0 ? -1 : resId;
    }
}
