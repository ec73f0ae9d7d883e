package cn.zenbedex.quicklogin.database;

import android.os.Environment;

import java.io.File;

/**
 * Where the record database lives when it is not in the app's databases directory.
 */
class StorageUtils {

    /**
     * Under the shared external storage root, not the app-private directory.
     */
    static File getBaseDir() {
        return new File(Environment.getExternalStorageDirectory(), "zenbedex");
    }

    static File getFile(File baseDir, String name) {
        // Creates the directory before the path is handed out. An existing directory is left as it
        // is.
        baseDir.mkdirs();
        return new File(baseDir, name);
    }
}
