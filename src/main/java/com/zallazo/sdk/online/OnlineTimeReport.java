/*
 * Tracks how long the game stays in the foreground once a session has started, and reports that
 * time to the server every minute. Message 1 is scheduled on the Handler only after both
 * startReport and setOnResume have run, and setOnPause and stop remove it. Each time message 1
 * fires, the handler works out the whole minutes since the later of the resume and start times.
 * sendReport then passes them to a ReportTask, which signs and sends an HTTP GET, and schedules
 * the next tick.
 */
package com.zallazo.sdk.online;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.utils.EncryptUtils;
import com.zallazo.sdk.utils.OnlyHttpUtils;

import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class OnlineTimeReport {
    private static OnlineTimeReport instance;

    /**
     * isPlaying is true from startReport until stop. pause starts as true, so nothing is scheduled
     * until setOnResume has been called at least once.
     */
    private static AtomicBoolean isPlaying = new AtomicBoolean(false);
    private static AtomicBoolean pause = new AtomicBoolean(true);

    /**
     * Both values are milliseconds from currentTimeMillis. startTime is set by each startReport
     * and currentTime by each resume, and counting always begins at whichever of the two is later.
     */
    private static long startTime;
    private static long currentTime;

    /**
     * Whole minutes in the current counting span. The handler writes this value just before
     * sendReport reads it.
     */
    private static long currentTotalTimes;

    private static MyHandler handler = null;

    private OnlineTimeReport() {
    }

    public static OnlineTimeReport getInstance() {
        if (instance == null) {
            // The no-argument Handler constructor binds to the Looper of the thread that makes the
            // first getInstance call, so message 1 is handled on that thread.
            handler = new MyHandler();
            instance = new OnlineTimeReport();
        }
        return instance;
    }

    public void setOnResume() {
        Log.d("OnlineTimeReport", "setOnResume");
        pause.set(false);
        // Resetting currentTime leaves time spent paused out of the count, which starts again from
        // zero after each resume.
        currentTime = System.currentTimeMillis();
        if (isPlaying.get() && handler != null) {
            handler.sendEmptyMessageDelayed(1, 60000);
        }
    }

    public void setOnPause() {
        Log.d("OnlineTimeReport", "setOnPause");
        pause.set(true);
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    public void startReport() {
        // A second call while reporting is running is ignored, so the start time and the running
        // count are kept.
        if (isPlaying.get()) {
            return;
        }
        isPlaying.set(true);
        startTime = System.currentTimeMillis();
        currentTime = startTime;
        currentTotalTimes = 0L;
        Log.d("OnlineTimeReport", "startReport");
        if (!pause.get() && handler != null) {//之前resume已经调用了
            handler.sendEmptyMessageDelayed(1, 60000);
        }
    }

    public void stop() {
        isPlaying.set(false);
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    private void sendReport() {
        JSONObject obj = new JSONObject();
        try {
            // Converts minutes to seconds, so the value is always a multiple of 60. For example, 2
            // minutes is sent as 120.
            obj.put("seconds", currentTotalTimes * 60);
            // The millisecond timestamp at which the current span began, so every report within
            // one span carries the same tid.
            obj.put("tid", Math.max(currentTime, startTime));
            // A new cached pool is created for each report, and the task runs off the handler
            // thread.
            new ReportTask().executeOnExecutor(Executors.newCachedThreadPool(), obj.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        if (handler != null) {
            // Rescheduling here keeps the one-minute loop going after each report, even if the
            // task could not be started.
            handler.sendEmptyMessageDelayed(1, 60000);//1分钟检测一次
        }
    }

    private static class ReportTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String json = strings[0];
            String reportResult = "";
            try {
                JSONObject obj = new JSONObject(json);
                // TreeMap keeps the keys sorted, so genSign sees the parameters in a fixed order.
                // sign is added afterwards, so it is not part of its own input.
                TreeMap<String, String> params = new TreeMap<>();
                params.put("appId", "" + OnlySDK.getInstance().getAppID());
                params.put("channelId", "" + OnlySDK.getInstance().getCurrChannel());
                params.put("userId", "" + OnlySDK.getInstance().getUToken().getUserID());
                params.put("seconds", "" + obj.optLong("seconds", 0L));
                params.put("tid", "" + obj.optLong("tid", 0L));
                // ts is in seconds, unlike tid, which is in milliseconds.
                params.put("ts", "" + System.currentTimeMillis() / 1000);
                String sign = EncryptUtils.genSign(params);
                params.put("sign", sign);

                Log.d("OnlySDK", "doInBackground The sign is " + sign);
                reportResult = OnlyHttpUtils.httpGet(OnlySDK.getInstance().getReportURL(), params);
                Log.d("OnlySDK", "doInBackground The result is " + reportResult);
            } catch (Exception e) {
                Log.e("OnlySDK", "only server online report exception:", e);
                e.printStackTrace();
                // Any failure gives an empty result, which onPostExecute only logs.
                reportResult = "";
            }
            return reportResult;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.d("OnlySDK", " onPostExecute :The report result is " + s);
        }
    }

    private static class MyHandler extends Handler {

        public MyHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Integer division truncates, so 125000 ms since resume gives 2 minutes.
                // currentTime does not move forward after each report, so successive ticks in one
                // span report about 1, 2, 3 minutes, and so on.
                currentTotalTimes = (System.currentTimeMillis() - Math.max(currentTime, startTime)) / (1000 * 60);
                Log.d("OnlineTimeReport", "send report times:" + currentTotalTimes);

                OnlineTimeReport.getInstance().sendReport();
            }
        }
    }

}
