/*
 * Looks up resource ids by name and type in the current package and reads typed values from the
 * application's manifest meta-data. The resource lookup uses a static context that getInstance
 * overwrites on every call, so getId uses the most recent context given and needs getInstance to
 * have run first. The meta-data readers take their own context and turn any failure into a default
 * value.
 */
package com.zallazo.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {

    private static Context mContext;

    /**
     * Resource type names meant to be passed as def_type to getId.
     */
    public static final String DRAWABLE = "drawable";
    public static final String MIPMAP = "mipmap";
    public static final String STYLE = "style";
    public static final String ID = "id";
    public static final String LAYOUT = "layout";
    public static final String ANIM = "anim";
    public static final String STRING = "string";
    public static final String COLOR = "color";
    public static final String ATTR = "attr";

    private static Utils instance;

    private Utils() {

    }

    public static Context getContext() {
        return mContext;
    }

    public static synchronized Utils getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    public int getId(String name, String def_type) {
        // getIdentifier returns 0 when no resource with that name and type exists in this package.
        return getContext().getResources().getIdentifier(name, def_type, getContext().getPackageName());
    }

    public static String getMateDataString(Context context, String key) {

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // Any exception, such as the package not being found or the app having no meta-data
            // bundle at all, ends in the catch and yields the empty string; a missing key alone
            // makes Bundle.getString return null.
            return appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    public static int getMateDataInt(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            return appInfo.metaData.getInt(key, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    public static boolean getMateDataBoolean(Context context, String key) {

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
