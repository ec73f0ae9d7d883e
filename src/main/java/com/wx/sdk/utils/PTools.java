/*
 * Static helpers for the SDK: resource lookup by name, the full-screen dialog builder used by
 * PAlertManager, package version and manifest metadata reads, phone and mail format checks,
 * drawing a view into a bitmap and saving it as a JPEG, parameters for a small floating window,
 * and query-string building. getResId underpins both the dialog builder and the floating window's
 * animation style. saveBitmap and checkScreenShot use the same file path scheme, so a name saved
 * by one can be checked by the other.
 */
package com.wx.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.wx.sdk.base.PBaseDialog;
import com.wx.sdk.common.SdkManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PTools {

    public static void load(WebView webView, String url) {
        webView.loadUrl(url);
    }

    /**
     * The argument order is unusual: type is the resource type (e.g. "layout") and name is the
     * resource name. Returns 0 when no match is found.
     */
    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Builds the dialog without showing it; the caller calls show(). The style comes from
     * dialogName and the layout from xmlName; a name that does not resolve gives id 0. The window
     * is full screen, fills the parent, is centered and is hardware accelerated.
     */
    public static PBaseDialog getThisDialog(Context context, String xmlName, String dialogName) {
        PBaseDialog thisDialog = new PBaseDialog(context, getResId(context, "style", dialogName));
        Window window = thisDialog.getWindow();
        thisDialog.setCanceledOnTouchOutside(false);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WindowManager.LayoutParams params = window.getAttributes();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setAttributes(params);
        thisDialog.setContentView(getResId(context, "layout", xmlName));
        thisDialog.setFeatureDrawableAlpha(0, 0);

        window.setGravity(Gravity.CENTER);

        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        return thisDialog;
    }

    /**
     * Returns versionCode as text, for example 42 gives "42"; if the package lookup fails it
     * returns an empty string.
     */
    public static String getVersionCode(Context context) {
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    public static void showToast(Context mContext, String message) {
        if (mContext != null) {
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The whole string must be 11 digits starting with 1: "13800000000" matches, while
     * "+8613800000000" or a 10-digit number does not. A null argument throws NullPointerException
     * from matcher.
     */
    public static boolean checkPhoneNumber(String s) {
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    public static boolean checkMailBox(String mail) {
        Pattern emailPattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
        Matcher emailMatcher = emailPattern.matcher(mail);

        return emailMatcher.matches();
    }

    /**
     * The view must already have been laid out; with zero width or height createBitmap throws
     * IllegalArgumentException.
     */
    public static Bitmap createViewBitMap(View view) {
        //保存成一个Bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(),
                view.getBottom());
        // White is painted first so transparent parts of the view become white in the saved JPEG,
        // which has no alpha.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The file work runs on a new thread. The Handler is bound to the calling thread's looper, so
     * this must be called from a thread that has one, normally the main thread. Message 0 shows
     * the success toast; message 1 after a failure shows nothing.
     */
    public static void saveBitmap(final Context mContext, final String bitName, final Bitmap bitmap) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        showToast(mContext, "账号,密码已保存至相册");
                        break;

                    default:
                        break;
                }
            }

        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The app-specific pictures directory; the File is joined with "/" as text to
                    // form the folder path.
                    String path = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/";
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    String imageName = bitName + ".jpeg";
                    File file = new File(path + imageName);
                    // createNewFile returns false if the file already exists, and the stream then
                    // overwrites it, so saving the same bitName replaces the earlier image.
                    file.createNewFile();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // JPEG at quality 80 of 100.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        out.flush();
                    }

                    try {
                        // Also copies the image into the shared gallery; a FileNotFoundException
                        // here is caught locally so the scan and success message still happen.
                        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getAbsolutePath(), imageName, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Asks the media scanner to index the file; setPackage limits the broadcast to
                    // this app's own package.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                    mediaScanIntent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(mediaScanIntent);

                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Needs SdkManager.getActivity() to be non-null; it returns true once saveBitmap has written a
     * file with the same name.
     */
    public static boolean checkScreenShot(String bitName) {
        // The file saveBitmap writes: NAME.jpeg in the app's own pictures directory.
        String shotPath = SdkManager.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + bitName + ".jpeg";
        File file = new File(shotPath);
        return file.exists();
    }

    /**
     * 获取meta-data
     */
    public static Bundle getMetaDataBundle(Context mContext) {
        // Returns null if the package lookup fails or the manifest declares no meta-data.
        Bundle metaData = null;
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * Parameters for a small floating window inside the app: it is not focusable and not
     * touch-modal, so touches outside it and key input reach the activity beneath. It is anchored
     * top-left, sized to its content, and animated with the "p_auto_anim" style looked up through
     * SdkManager's activity.
     */
    public static WindowManager.LayoutParams getLayoutParams() {
        //设置 LayoutPrams(android.view.WindowManager.LayoutParams)相关参数
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;//设置window type
        layoutParams.format = PixelFormat.RGBA_8888; // 设置图片格式
        //设置Window flag
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        layoutParams.gravity =  Gravity.LEFT | Gravity.TOP;   // 调整悬浮窗口至 左上角
        //设置悬浮窗口长宽数据
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.windowAnimations = PTools.getResId(SdkManager.getActivity(), "style", "p_auto_anim");

        return layoutParams;
    }

    public static String getSimpleDateFormat() {
        Date date = new Date(System.currentTimeMillis());
        // Date only, in the default locale's medium style; the time of day is dropped.
        return SimpleDateFormat.getDateInstance().format(date);
    }

    /**
     * Appends "&key=value" for each entry in the map's iteration order and drops the leading "&",
     * so base "B" with {"a": "x y"} gives "B?a=x+y". Only values are URL-encoded. A value that
     * fails to encode, such as null, is left empty ("a="). An empty map makes substring(1) throw
     * StringIndexOutOfBoundsException.
     */
    public static String getLink(String base, Map<String, String> params) {
        StringBuilder paramsKey = new StringBuilder();
        for(String key : params.keySet()) {
            paramsKey.append("&");
            paramsKey.append(key);
            paramsKey.append("=");
            try {
                paramsKey.append(URLEncoder.encode(params.get(key), "utf-8"));
            }catch (Exception e) {
                paramsKey.append("");
            }
        }

        return base + "?" + paramsKey.substring(1);
    }
}
