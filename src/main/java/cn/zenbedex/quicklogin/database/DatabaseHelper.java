package cn.zenbedex.quicklogin.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * SQLite database helper that can open the database from a file resolved by
 * {@link StorageUtils} instead of the standard databases directory.
 *
 * <p>Every call to {@link #getReadableDatabase()} or {@link #getWritableDatabase()}
 * invokes {@link #onCreate(SQLiteDatabase)} on the opened database.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Null means SQLiteOpenHelper owns the file location. Otherwise the database is opened
     * directly from this file.
     */
    private final File cacheFile;

    /**
     * Creates a new helper.
     *
     * @param context        the application or activity context
     * @param name           the database file name
     * @param factory        an optional cursor factory (may be {@code null})
     * @param version        the schema version number
     * @param useDefaultPath if {@code true}, the file location is managed by
     *                       {@code SQLiteOpenHelper}; otherwise the file is
     *                       resolved through {@link StorageUtils}
     */
    DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, boolean useDefaultPath) {
        super(context, name, factory, version);
        if (useDefaultPath) {
            cacheFile = null;              // let super class manage the file
        } else {
            cacheFile = StorageUtils.getFile(StorageUtils.getBaseDir(), name);  // resolved custom path
        }
    }

    /**
     * Opens the database, either through {@code super.getReadableDatabase()} or
     * directly from the resolved file, then calls {@code onCreate} on it.
     *
     * @return an opened {@link SQLiteDatabase}
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database;
        if (cacheFile == null) {
            database = super.getReadableDatabase();
        } else {
            // This path skips SQLiteOpenHelper, so the version is never checked, onUpgrade never
            // runs, and each call opens a new instance that the caller must close.
            database = SQLiteDatabase.openOrCreateDatabase(cacheFile, null);
        }
        // This runs on every open, not only the first. Anything added to onCreate must work
        // against an existing schema, for example CREATE TABLE IF NOT EXISTS.
        onCreate(database);
        return database;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database;
        if (cacheFile == null) {
            database = super.getWritableDatabase();
        } else {
            database = SQLiteDatabase.openOrCreateDatabase(cacheFile, null);
        }
        // As with reads, onCreate runs on every writable open as well.
        onCreate(database);
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
