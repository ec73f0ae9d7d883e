/*
 * Downloads an APK over HTTP in five byte-range segments and reports progress to a listener.
 * startDownload picks the app's external downloads directory, names the file after the URL's last
 * path segment and starts a DownloadTask. Each task asks the server for the content length,
 * requests one fifth of the file with a Range header and writes it at the matching offset of a
 * RandomAccessFile. When a task ends, onDownloadComplete compares the file length with the segment
 * boundaries; on a match it stores the boundary in segmentOffset and starts a new task for the
 * next segment, and the full length reports success. A second path reads status and byte counts
 * for downloadId from the system DownloadManager, feeding a progress Handler and an install step
 * through a completion receiver.
 */
package com.wx.sdk.common;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.wx.sdk.utils.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

//apk下载程序
public class ApkDownloader {

    /**
     * Replaced in startDownload by the URL's last path segment; as a static field it is shared by
     * every instance.
     */
    private static String apkFileName = "更新包.apk";
    private DownloadManager downloadManager;
    DownloadTask task;
    /**
     * Row id used to filter DownloadManager queries in handleDownloadStatus and
     * queryDownloadStatus.
     */
    private long downloadId;
    private DownloadListener listener;
    private DownloadObserver observer;
    private ScheduledExecutorService scheduler;
    //下载目录
    private File downloadDir;
    private RandomAccessFile randomAccessFile;

    //下载状态监听
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other broadcasts are ignored. After the status is handled, polling stops and the
            // observer is unregistered.
            if (intent == null || !DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                return;
            }
            handleDownloadStatus(context);
            stopDownload(context);
        }
    };

    /**
     * Reads the status row for downloadId. Success notifies the listener, launches the installer
     * and unregisters the receiver. Failure notifies, shows a toast and unregisters. Any other
     * state, or no matching row, changes nothing.
     */
    private void handleDownloadStatus(Context context) {

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (!c.moveToFirst()) {
            c.close();
            return;
        }
        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
        int status = c.getInt(columnIndex);
        switch (status) {
            case DownloadManager.STATUS_SUCCESSFUL:
                if (listener != null) {
                    listener.onDownloadSuccess();
                }
                installApk(context);
                context.unregisterReceiver(this.completeReceiver);
                break;
            case DownloadManager.STATUS_FAILED:
                if (listener != null) {
                    listener.onDownloadFailed();
                }
                Toast.makeText(context, "下载失败,请重新重新下载", Toast.LENGTH_SHORT).show();
                context.unregisterReceiver(this.completeReceiver);
                break;
            default:
                break;
        }
        c.close();
    }

    public void installApk(Context context) {
        File file = new File(downloadDir, apkFileName);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".PWXFileProvider", file);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(installIntent);
    }

    //进度通知
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    //进度更新
    @SuppressLint("HandlerLeak")
    public Handler progressHandler = new Handler() {
        // Only what == 1 with a positive total is forwarded, as a 0..1 fraction; 250 of 1000 bytes
        // becomes 0.25.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener != null && 1 == msg.what) {
                if (msg.arg1 >= 0 && msg.arg2 > 0) {
                    listener.onProgress((float) msg.arg1 / (float) msg.arg2);
                }
            }
        }
    };
    //更新下载数据
    private void updateProgress() {
        int[] bytesAndStatus = queryDownloadStatus(downloadId);
        // Array order is downloaded bytes, total bytes, status; the status rides along as the
        // message object, but handleMessage does not read it.
        progressHandler.sendMessage(progressHandler.obtainMessage(1, bytesAndStatus[0], bytesAndStatus[1], Integer.valueOf(bytesAndStatus[2])));
    }
    //查询下载状态
    private int[] queryDownloadStatus(long id) {
        // If no row matches, the defaults -1, -1, 0 come back, and the handler skips them because
        // the total is not positive.
        int bytesAndStatus[] = {-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor c = null;
        try {
            c = this.downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }
    //停止下载
    private void stopDownload(Context context) {
        // shutdown stops further scheduled runs without interrupting one in progress;
        // removeCallbacksAndMessages(null) drops queued progress messages.
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        unregisterObserver(context);
    }
    //注销下载进度监听
    private void unregisterObserver(Context context) {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }
    //开启下载
    public void startDownload(Context context, String url, DownloadListener listener) {
        // An old file of the same name is deleted so downloadFile starts from segment one at byte
        // 0.
        this.listener = listener;
        this.downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        this.url = url;
        this.apkFileName = url.substring(url.lastIndexOf("/") + 1);
        File file = new File(downloadDir, apkFileName);
        if (file.exists()) {
            file.delete();
        }
        task = new DownloadTask();
        task.execute(url);
    }
    //继续下载
    public void resumeDownload() {
        // Cancels the current task, interrupting it if it is still running, and starts a fresh one
        // for the same url; the range it fetches comes from segmentOffset.
        task.cancel(true);
        task = new DownloadTask();
        task.execute(url);
    }

    /**
     * downloadedBytes is both the write position and the running count used for progress.
     * totalSize comes from getContentLength, which returns -1 when the length is unknown or larger
     * than an int, and downloadFile then fails.
     */
    long downloadedBytes = 0;
    int totalSize = 0;
    String url = "";

    public interface DownloadListener {
        void onDownloadSuccess();

        void onProgress(float progress);

        void onDownloadFailed();
    }

    /**
     * Start of the segment the next task should fetch; set by onDownloadComplete and matched
     * against multiples of totalSize/5.
     */
    int segmentOffset = 0;
    public class DownloadTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... urls) {
            return downloadFile(urls);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onDownloadComplete(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onDownloadProgress(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Worked example with a total of 1000: the boundaries are 200, 400, 600 and 800. The first
         * task finds no file and requests 0-199 at offset 0. Once the file is 200 bytes,
         * segmentOffset becomes 200 and the next task requests 200-399, seeking to 200. The last
         * segment runs to totalSize-1 and takes any remainder, so a total of 1003 ends with
         * 800-1002. The task returns null on success and -1 on any exception.
         */
        protected Integer downloadFile(String... fileUrl) {
            String urlString = fileUrl[0];
            try {
                URL url = new URL(urlString);
                URLConnection connection = url.openConnection();
                //获取文件大小
                totalSize = connection.getContentLength();
                ((HttpURLConnection) connection).disconnect();   // only asked for the length
                if (totalSize <= 0) {
                    throw new RuntimeException("无法获知文件大小 ");
                }
                long startTime = System.currentTimeMillis();

                LogUtils.i("DOWNLOAD", "startTime=" + startTime);
                String fileName=urlString.substring(urlString.lastIndexOf("/")+1);

                float progress = 0; //上次发布的进度百分比
                downloadedBytes = 0; //已下载字节数
                URL resumeUrl =  new URL(urlString);
                URLConnection resume = resumeUrl.openConnection();
                File file = new File(downloadDir, apkFileName);
                // An existing file whose segmentOffset matches no boundary is deleted, and the
                // download restarts at segment one.
                if (file.exists()){
                    if ( segmentOffset== (totalSize/5)){
                        downloadedBytes = segmentOffset;
                        resume.setRequestProperty("Range", "bytes=" + (totalSize/5 )+ "-" + ((totalSize/5*2) - 1));
                    }
                    else if ( segmentOffset== (totalSize/5*2)){
                        downloadedBytes = segmentOffset;
                        resume.setRequestProperty("Range", "bytes=" + (totalSize/5*2 )+ "-" + ((totalSize/5*3) - 1));
                    }
                    else if ( segmentOffset== (totalSize/5*3)){
                        downloadedBytes = segmentOffset;
                        resume.setRequestProperty("Range", "bytes=" + (totalSize/5*3 )+ "-" + ((totalSize/5*4) - 1));
                    }
                    else if ( segmentOffset== (totalSize/5*4)){
                        downloadedBytes = segmentOffset;
                        resume.setRequestProperty("Range", "bytes=" + (totalSize/5*4 )+ "-" + (totalSize - 1));
                    }
                    else {
                        file.delete();
                        resume.setRequestProperty("Range", "bytes=" + (0) + "-" + ((totalSize/5)-1));
                    }
                }
                else {
                    resume.setRequestProperty("Range", "bytes=" + (0) + "-" + ((totalSize/5)-1));
                }
                resume.connect();
                // Mode "rw" creates the file if it is missing, and seeking to downloadedBytes puts
                // this segment right after the bytes already on disk.
                randomAccessFile = new RandomAccessFile(file, "rw");
                randomAccessFile.seek(downloadedBytes);
                InputStream stream = resume.getInputStream();
                if (stream == null) throw new RuntimeException("stream is null");
                byte[] buf = new byte[1024];
                while (true) {

                    int numread = stream.read(buf);
                    if (numread == -1) {
                        break;
                    }
                    randomAccessFile.write(buf, 0, numread);
                    downloadedBytes += numread;

                    // Progress is cumulative across segments because downloadedBytes starts at
                    // segmentOffset. Integer division makes this publish once per whole percent:
                    // with a total of 1000, 10 bytes gives 1 > 0.5 and publishes 1, and 20 bytes
                    // gives 2 > 1.5 and publishes 2.
                    if (downloadedBytes * 100L / totalSize > progress + 0.5) {
                        progress = downloadedBytes * 100L / totalSize;
                        publishProgress((int) ((downloadedBytes * 100L) / totalSize));
                    }
                }

                LogUtils.i("DOWNLOAD", "download success");
                LogUtils.i("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - startTime));


                stream.close();
                randomAccessFile.close();
                // Null tells onDownloadComplete that the stream ended normally; it then checks the
                // file length.
                return null;
            } catch (Exception e) {
                LogUtils.e("DOWNLOAD", "error: "+e.getMessage());
                try {
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                } catch (Exception ignored) {
                }
            }
            return -1;   // failed: onDownloadComplete tells the listener
        }

        protected void onDownloadProgress(Integer... progress) {
            if (listener != null) {
                // The published percent becomes a fraction again, so 40 becomes 0.4.
                listener.onProgress(progress[0] / 100f);
            }
            super.onProgressUpdate(progress);
        }

        protected void onDownloadComplete(Integer result) {
            File file = new File(downloadDir, apkFileName);
            // A negative result reports failure. Otherwise the file length decides: a segment
            // boundary sets segmentOffset and chains the next task, and the full length resets
            // segmentOffset and reports success. Any other length leads to no further call.
            if (result != null && result < 0) {
                if (listener != null) {
                    listener.onDownloadFailed();
                }
            } else if (totalSize != 0) {
                if ((totalSize/5) ==  file.length()){
                    segmentOffset = totalSize/5;
                    resumeDownload();
                }
                else if ((totalSize/5*2) ==  file.length()){
                    segmentOffset = totalSize/5*2;
                    resumeDownload();
                }
                else if ((totalSize/5*3) ==  file.length()){
                    segmentOffset = totalSize/5*3;
                    resumeDownload();
                }
                else if ((totalSize/5*4) ==  file.length()){
                    segmentOffset = totalSize/5*4;
                    resumeDownload();
                }
                else if ( totalSize == file.length()){
                    //下载完成
                    segmentOffset = 0;
                    if (listener != null) {
                        listener.onDownloadSuccess();
                    }
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Built with a null handler, so onChange may arrive on any thread. Each change adds a
     * one-second fixed-rate schedule of progressRunnable on owner's scheduler, so owner and its
     * scheduler must be set before a change arrives.
     */
    private class DownloadObserver extends ContentObserver {
        ApkDownloader owner;
        protected DownloadObserver() {
            super(null);
        }
        @Override
        public void onChange(boolean selfChange) {
            this.owner.scheduler.scheduleAtFixedRate(this.owner.progressRunnable, 0, 1, TimeUnit.SECONDS);
        }
    }
}
