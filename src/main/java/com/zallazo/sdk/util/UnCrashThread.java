/*
 * Handles uncaught exceptions by logging them, showing a short toast from a fresh thread with its
 * own looper, waiting two seconds and killing the process. The previous default handler, captured
 * when the object is built, is used only when handleException reports false, which happens just
 * for a null throwable.
 */
package com.zallazo.sdk.util;

import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.zallazo.sdk.h5app.h5Application;

public class UnCrashThread implements Thread.UncaughtExceptionHandler {

    private h5Application application;

    private final Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    public UnCrashThread(h5Application application){
        this.application = application;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handleException(ex) && mDefaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
            Log.e("app error", ex.toString());
        } else {
            try {
                Thread.sleep(2000);   // the toast's thread shows it meanwhile
            } catch (InterruptedException ignored) {
            }
            //结束程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

    }

    private boolean handleException(final   Throwable ex) {
        if (ex == null) return false;

        new Thread() {
            @Override
            public void run() {
                // Toast needs a thread with a Looper; prepare gives this background thread one,
                // and loop keeps it running so the toast can show until the process is killed.
                Looper.prepare();
                Log.e("app error", ex.toString());
                Toast.makeText(application.getApplicationContext(), "很抱歉,程序出现异常,即将退出", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();

        // Any non-null throwable counts as handled, which sends uncaughtException down the
        // sleep-and-kill branch.
        return true;
    }
}
