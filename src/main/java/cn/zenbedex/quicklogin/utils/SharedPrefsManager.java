/*
 * Opens one private SharedPreferences file the first time getInstance is called and hands that
 * object, plus one shared editor, to callers in the same package. Double-checked locking on the
 * volatile instance means the file is opened once, and later calls ignore the context they pass.
 */
package cn.zenbedex.quicklogin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsManager {

  private static SharedPreferences prefs;
  /**
   * A single editor is shared by every caller, so unsaved changes from different callers collect
   * in it until one of them commits or applies.
   */
  private static SharedPreferences.Editor editor;
  private static final String SP_NAME = "zenbedex_share_data";
  private static volatile SharedPrefsManager instance = null;

  private SharedPrefsManager() {
  }

  public static SharedPrefsManager getInstance(Context context) {
    if (instance == null) {
      synchronized (SharedPrefsManager.class) {
        if (instance == null) {
          prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
          editor = prefs.edit();
          instance = new SharedPrefsManager();   // published last, so a caller that sees it sees prefs
        }
      }
    }
    return instance;
  }

  SharedPreferences getPrefs() {
    return prefs;
  }

  SharedPreferences.Editor getEditor() {
    return editor;
  }
}
