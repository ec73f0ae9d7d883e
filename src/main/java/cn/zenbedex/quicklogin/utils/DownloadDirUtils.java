/*
 * Creates and looks up a named folder in the shared download area, choosing the mechanism by
 * Android version. On Android 10 and above, createDownloadDirectory inserts a MediaStore Downloads
 * row whose relative path is Downloads + pPath + prefix. On the same versions, findDirectoryName
 * scans that collection for the first bucket name containing the prefix. Below Android 10 both use
 * plain File calls under the external storage root, gated by the write-storage permission from
 * Android 6 onward. Lookups return null when nothing matches or the permission is missing.
 */
package cn.zenbedex.quicklogin.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public class DownloadDirUtils {


  /**
   * Returns the first subdirectory name under the storage root plus pPath, in listFiles order, or
   * null when there is none; the prefix plays no part in this path.
   */
  private static String getFirstDirName(Context pContext, String pPath) {
    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + pPath;
    ArrayList<String> dirList = listSubDirectories(path);

    LogUtils.info("LogInfoAcmeTask", "dirList", pPath, dirList);

    if (dirList.size() > 0) {
      return dirList.get(0);
    }

    return null;
  }

  /**
   * A missing or unreadable directory makes listFiles return null; the resulting exception is
   * swallowed and an empty list comes back, so callers never receive null.
   */
  private static ArrayList<String> listSubDirectories(String dirPath) {
    ArrayList<String> dirList = new ArrayList<>();
    try {
      File[] files = new File(dirPath).listFiles();

      for (File f : files) {
        if (f.isDirectory())
          dirList.add(f.getName());
      }
    } catch (Exception e) {
    }

    return dirList;
  }

  /**
   * On Android 10 and above the result only reports whether a MediaStore row was inserted. Below
   * Android 6 the permission check is skipped, because runtime permissions do not apply there.
   */
  public static boolean createDownloadDirectory(Context pContext, String pDirPrefix, String pPath) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      return insertDownloadEntry(pContext, pDirPrefix, pPath);
    } else if (!DeviceInfo.hasPermission(pContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return false;
    }

    return mkdirIfAbsent(pDirPrefix, pPath);
  }

  /**
   * The pieces are concatenated without separators, so pPath must carry its own slashes, e.g.
   * "/storage/emulated/0" + "/Download/" + "abc". Returns true only when directories are created
   * by this call; an existing directory gives false.
   */
  private static boolean mkdirIfAbsent(String pDirName, String pPath) {
    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + pPath + pDirName;

    File dirFile = new File(path);
    LogUtils.info("LogInfoAcmeTask", "dirFile", dirFile);

    if (!dirFile.exists()){
      return dirFile.mkdirs();
    }

    return false;
  }

  /**
   * Android 10以上查询已存在的文件夹
   */
  @SuppressLint("NewApi")
  private static String findDownloadBucket(Context context, String dirPrefix) {
    Cursor cursor = null;

    String contain = dirPrefix;

    try {
      cursor = context.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, null, null, null, null);

      if (cursor != null) {
        while (cursor.moveToNext()) {
          String name = cursor.getString(cursor.getColumnIndex("bucket_display_name"));

          LogUtils.info("LogInfoAcmeTask", "name", name, contain);

          // The first match wins, and matching is by substring, so prefix "abc" also matches a
          // bucket named "xabc1".
          if (StringUtils.isNotEmpty(name) && name.contains(contain)) {
            return name;
          }
        }
      }
    } catch (Exception e) {
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return null;
  }


  public static String findDirectoryName(Context pContext, String pPath, String dirPrefix) {
    String name = null;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // 大于等于 Android 10
      name = findDownloadBucket(pContext, dirPrefix);
    } else if (DeviceInfo.hasPermission(pContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      // 小于 Android 10
      name = getFirstDirName(pContext, pPath);
    }

    LogUtils.info("LogInfoAcmeTask", pPath, "cache", name);

    return name;
  }

  @SuppressLint("NewApi")
  private static boolean insertDownloadEntry(Context context, String dirPrefix, String pPath) {
    ContentResolver contentResolver = context.getContentResolver();
    ContentValues contentValues = new ContentValues();
    // Environment.DIRECTORY_DOWNLOADS is "Download", so pPath "/app/" and prefix "abc" give the
    // relative path "Download/app/abc".
    contentValues.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + pPath + dirPrefix);

    Uri uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
    return uri != null;
  }

}
