/*
 * Plays an animated image from an InputStream as the background of a View. setStream stores the
 * stream and closes any previous one. start decodes the stream with Movie, makes a bitmap of the
 * movie's size and posts frameRunnable. The runnable renders the frame for the current time into
 * the bitmap, sets it as the view's background and reposts itself about every 16 ms while a view
 * is set. stop clears the view, which ends the loop after at most one more frame.
 */
package cn.zenbedex.quicklogin.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GifPlayer {
    private static final String TAG = "GifDecoder";
    public static final int BACKGROUND_COLOR = Color.parseColor("#FFFFFF");
    private static volatile GifPlayer instance = null;
    /**
     * Integer division: 1000 / 60 is 16 ms.
     */
    private final long frameDelay = 1000 / 60;
    /**
     * Bound to the looper of the thread that creates the player, so frames are drawn on that
     * thread.
     */
    private final Handler handler = new Handler();
    private InputStream stream;
    private Movie movie;
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;

    /**
     * An exception from drawFrame, for example from a movie with zero duration, is logged and the
     * runnable is not reposted, so playback stops.
     */
    private final Runnable frameRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                drawFrame();

                if (view != null) {
                    handler.postDelayed(frameRunnable, frameDelay);
                }
            }catch (Exception e){
                e.printStackTrace();
                Logger.warn("ExceptionSdkTask", "GifDecoder  Exception_e=", e);
            }

        }
    };
    private View view;

    public static GifPlayer getInstance() {
        if (instance == null) {
            synchronized (GifPlayer.class) {
                if (instance == null) {
                    instance = new GifPlayer();
                }
            }
        }
        return instance;
    }

    public GifPlayer() {
    }

    private void drawFrame() {
        canvas.save();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(BACKGROUND_COLOR);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Filling with white first wipes the previous frame, since the same bitmap is reused every
        // frame.
        canvas.drawPaint(paint);
        // Wraps wall-clock time by the duration so the animation loops; e.g. duration 1000 and
        // time 12350 ms give frame time 350.
        movie.setTime((int) (System.currentTimeMillis() % movie.duration()));
        movie.draw(canvas, 0, 0);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);

        if (view != null) {
            view.setBackground(drawable);
        }
        canvas.restore();

    }

    public GifPlayer setStream(InputStream inputStream) {
        replaceStream(inputStream);
        return this;
    }

    public void start(View view) {
        // The view is stored before the checks, so an early return still leaves it set.
        this.view = view;
        if (stream == null) {
            return;
        }
        if (view == null) {
            Logger.warn("ExceptionSdkTask", "imagetView can not be null");
            return;
        }
        movie = Movie.decodeStream(stream);
        if (movie == null) {
            Logger.warn("ExceptionSdkTask", "Illegal movie file");
            return;
        }
        // Non-positive dimensions are rejected because createBitmap needs a positive width and
        // height.
        if (movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.RGB_565);
        canvas = new Canvas(bitmap);
        handler.post(frameRunnable);


    }

    public void stop() {
        if (view != null) {
            view = null;
        }
    }

    public void replaceStream(InputStream inputStream) {
        if (stream != null) {
            try {
                // A close failure is printed, and the new stream still replaces the old one.
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        stream = inputStream;
    }

    public InputStream getStream() {
        return stream;
    }
}
