// Stands in for xUtils 2 (com.lidroid.xutils), which no Maven repository serves: stores model
// objects in Android's SQLite. Each class gets a table of its simple name with a column per
// instance field (String, numbers, boolean); a field named "id" is the autoincrement key. Values
// always go to SQLite as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    private static final String TAG = "DbUtils";
    private final SQLiteDatabase db;
    private boolean allowTransaction;
    private boolean debug;

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** Opens (or creates) the database; an existing one of another version goes to the listener. */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        // Each call opens a new connection, and a changed version with no listener keeps the old
        // tables; xUtils keeps one DbUtils per database name and drops all tables in that case.
        DbUtils dbUtils = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int oldVersion = dbUtils.db.getVersion();
        if (oldVersion != dbVersion) {
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(dbUtils, oldVersion, dbVersion);
            }
            dbUtils.db.setVersion(dbVersion);
        }
        return dbUtils;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        // Tables take the class's simple name, and annotations such as @Table, @Id or @Column are
        // not read; xUtils names an unannotated table by the full class name with dots turned into
        // underscores.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{entityType.getSimpleName()})) {
            return c.moveToFirst() && c.getInt(0) > 0;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        if (!tableIsExist(entityType)) {
            return null;
        }
        return query(entityType, "SELECT * FROM " + entityType.getSimpleName(), new String[0]);
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        if (!tableIsExist(type)) {
            return null;
        }
        String sql = "SELECT * FROM " + type.getSimpleName();
        String[] args = new String[0];
        if (selector.getWhereColumn() != null) {
            sql += " WHERE " + column(type, selector.getWhereColumn()) + " " + selector.getWhereOp() + " ?";
            args = new String[]{toArg(selector.getWhereValue())};
        }
        List<T> list = query(type, sql + " LIMIT 1", args);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Inserts the entity and gives its id field the new row id. */
    public boolean saveBindingId(Object entity) throws DbException {
        ensureTable(entity.getClass());
        try {
            long rowId = db.insert(entity.getClass().getSimpleName(), null, values(entity));
            log("insert " + entity.getClass().getSimpleName() + " -> " + rowId);
            if (rowId == -1) {
                return false;
            }
            Field id = idField(entity.getClass());
            if (id != null) {
                if (id.getType() == long.class || id.getType() == Long.class) {
                    id.set(entity, rowId);
                } else {
                    id.set(entity, (int) rowId);
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void saveBindingIdAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        if (allowTransaction) {
            db.beginTransaction();
        }
        try {
            for (Object entity : entities) {
                saveBindingId(entity);
            }
            if (allowTransaction) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (allowTransaction) {
                db.endTransaction();
            }
        }
    }

    public void update(Object entity) throws DbException {
        ensureTable(entity.getClass());
        String table = entity.getClass().getSimpleName();
        int n = db.update(table, values(entity), "id = ?", new String[]{idValue(entity)});
        log("update " + table + " rows " + n);
    }

    public void delete(Object entity) throws DbException {
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        String table = entity.getClass().getSimpleName();
        int n = db.delete(table, "id = ?", new String[]{idValue(entity)});
        log("delete " + table + " rows " + n);
    }

    private <T> List<T> query(Class<T> type, String sql, String[] args) throws DbException {
        log(sql);
        List<T> list = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field f : fields(type)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(entity, c.getString(i));
                    } else if (t == int.class || t == Integer.class) {
                        f.set(entity, c.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(entity, c.getLong(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(entity, c.getInt(i) != 0);
                    } else if (t == float.class || t == Float.class) {
                        f.set(entity, c.getFloat(i));
                    } else {
                        f.set(entity, c.getDouble(i));
                    }
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return list;
    }

    /** Creates the table, or adds the columns of fields it does not have yet. */
    private void ensureTable(Class<?> type) throws DbException {
        String table = type.getSimpleName();
        try {
            if (!tableIsExist(type)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
                sql.append(idField(type) != null ? "id INTEGER PRIMARY KEY AUTOINCREMENT" : "_rowid INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field f : fields(type)) {
                    if (!isId(f)) {
                        sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
                    }
                }
                log(sql.append(')').toString());
                db.execSQL(sql.toString());
                return;
            }
            Set<String> existing = new HashSet<>();
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (c.moveToNext()) {
                    existing.add(c.getString(c.getColumnIndex("name")));
                }
            }
            for (Field f : fields(type)) {
                if (!existing.contains(f.getName())) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + f.getName() + " " + sqlType(f.getType()));
                }
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private ContentValues values(Object entity) throws DbException {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : fields(entity.getClass())) {
                if (isId(f)) {
                    continue;
                }
                Object v = f.get(entity);
                if (v == null) {
                    cv.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    cv.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    cv.put(f.getName(), ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    cv.put(f.getName(), ((Number) v).longValue());
                } else {
                    cv.put(f.getName(), v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return cv;
    }

    private static String column(Class<?> type, String name) throws DbException {
        for (Field f : fields(type)) {
            if (f.getName().equals(name)) {
                return name;
            }
        }
        throw new DbException("no column " + name + " in " + type.getSimpleName());
    }

    private String idValue(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        if (id == null) {
            throw new DbException(entity.getClass().getSimpleName() + " has no id field");
        }
        try {
            return String.valueOf(id.get(entity));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Fields of other types, such as Date or byte[], are left out here, though xUtils
                // converts and stores them.
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static boolean isId(Field f) {
        // Only a field named id counts as the key; xUtils also takes an @Id field or one named
        // _id.
        return f.getName().equals("id") && (f.getType() == int.class || f.getType() == long.class || f.getType() == Integer.class || f.getType() == Long.class);
    }

    private static Field idField(Class<?> type) {
        for (Field f : fields(type)) {
            if (isId(f)) {
                return f;
            }
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return value == null ? null : value.toString();
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
