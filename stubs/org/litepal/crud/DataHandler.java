/*
 * Stand-in for LitePal (org.litepal.android:core, not served by Maven Central): the SQLite work
 * behind LitePal and LitePalSupport. One table per model class (simple class name, lower-cased),
 * an "id" INTEGER PRIMARY KEY AUTOINCREMENT column and one column per non-static, non-transient
 * field of type int/long/short/float/double/boolean (or their wrappers) or String. Tables are
 * made, and missing columns added, on first use in each database.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.annotation.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps model classes to SQLite tables for this stub: init or switchTo closes the open helper and
 * clears madeTables, openDatabase reopens the named file and runs makeTable for every registered
 * class, and query, toValues and the id helpers copy field values by reflection. Unlike LitePal,
 * no table list is read from litepal.xml: a table is made, and its missing columns appended, the
 * first time its class is registered or used in the current database.
 */
public final class DataHandler {

    private static final String ID = "id";

    private static Context context;
    private static String dbName;
    private static int dbVersion;
    private static SQLiteOpenHelper helper;
    /** Tables made in the database helper currently holds. */
    private static final Set<String> madeTables = new HashSet<>();
    /** Model classes seen so far; getDatabase() makes their tables. */
    private static final Set<Class<?>> models = new LinkedHashSet<>();
    private static final Map<Class<?>, List<Field>> fieldCache = new HashMap<>();

    private DataHandler() {
    }

    public static synchronized void init(Context ctx, String name, int version) {
        close();
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        dbName = name;
        dbVersion = version;
    }

    /**
     * Later calls go to database name (a no-op when it is already the current one).
     */
    public static synchronized void switchTo(String name, int version) {
        if (name.equals(dbName)) {
            return;
        }
        close();
        dbName = name;
        dbVersion = version;
    }

    private static void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        madeTables.clear();
    }

    static synchronized void register(Class<?> model) {
        models.add(model);
    }

    /**
     * The current database, with the tables of every model class seen so far.
     */
    public static synchronized SQLiteDatabase openDatabase() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        if (helper == null) {
            final String file = dbName.endsWith(".db") ? dbName : dbName + ".db";
            helper = new SQLiteOpenHelper(context, file, null, dbVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                // The empty onUpgrade means a higher version number changes no schema here, and
                // makeTable only ever adds columns, never drops or retypes them, unlike LitePal,
                // which migrates its tables when the version goes up.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Class<?> model : models) {
            makeTable(db, model);
        }
        return db;
    }

    /**
     * The current database with model's table.
     */
    public static synchronized SQLiteDatabase database(Class<?> model) {
        models.add(model);
        return openDatabase();
    }

    public static String tableName(Class<?> model) {
        return model.getSimpleName().toLowerCase();
    }

    private static void makeTable(SQLiteDatabase db, Class<?> model) {
        String table = tableName(model);
        if (madeTables.contains(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(model)) {
            sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            Column column = field.getAnnotation(Column.class);
            if (column != null && column.unique()) {
                sql.append(" UNIQUE");
            }
        }
        sql.append(')');
        db.execSQL(sql.toString());

        // add columns for fields added after the table was made
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        for (Field field : fields(model)) {
            if (!existing.contains(field.getName().toLowerCase())) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + field.getName() + " " + sqlType(field.getType()));
            }
        }
        madeTables.add(table);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static boolean supported(Class<?> t) {
        return t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == float.class || t == Float.class
                || t == double.class || t == Double.class || t == boolean.class || t == Boolean.class
                || t == String.class;
    }

    /**
     * The stored fields of model (its own and its superclasses' up to LitePalSupport), without id.
     */
    static synchronized List<Field> fields(Class<?> model) {
        List<Field> list = fieldCache.get(model);
        if (list != null) {
            return list;
        }
        list = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class<?> c = model; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Fields of any other type, java.util.Date included, are skipped and never stored
                // in this stub, whereas LitePal maps Date fields to columns of their own.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || !supported(field.getType())) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                if (column != null && column.ignore()) {
                    continue;
                }
                String name = field.getName().toLowerCase();
                if (ID.equals(name) || names.contains(name)) {
                    continue;
                }
                field.setAccessible(true);
                names.add(name);
                list.add(field);
            }
        }
        fieldCache.put(model, list);
        return list;
    }

    /** The model's own id field (int or long), or null. */
    static Field idField(Class<?> model) {
        for (Class<?> c = model; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && ID.equalsIgnoreCase(field.getName())
                        && (field.getType() == int.class || field.getType() == long.class
                        || field.getType() == Integer.class || field.getType() == Long.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    static ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                Object v = field.get(model);
                String name = field.getName();
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof Boolean) {
                    values.put(name, ((Boolean) v) ? 1 : 0);
                } else if (v instanceof Integer) {
                    values.put(name, (Integer) v);
                } else if (v instanceof Long) {
                    values.put(name, (Long) v);
                } else if (v instanceof Short) {
                    values.put(name, (Short) v);
                } else if (v instanceof Float) {
                    values.put(name, (Float) v);
                } else if (v instanceof Double) {
                    values.put(name, (Double) v);
                } else {
                    values.put(name, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    static void setId(Object model, long id) {
        if (model instanceof LitePalSupport) {
            ((LitePalSupport) model).baseObjId = id;
        }
        Field field = idField(model.getClass());
        if (field == null) {
            return;
        }
        try {
            Class<?> t = field.getType();
            if (t == int.class || t == Integer.class) {
                field.set(model, (int) id);
            } else {
                field.set(model, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static long getId(Object model) {
        Field field = idField(model.getClass());
        try {
            if (field != null) {
                Object v = field.get(model);
                if (v != null && ((Number) v).longValue() > 0) {
                    return ((Number) v).longValue();
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return model instanceof LitePalSupport ? ((LitePalSupport) model).baseObjId : 0;
    }

    /**
     * Rows of model's table matching where/args (both may be null), in order (may be null).
     */
    public static <T> List<T> query(Class<T> model, String where, String[] args, String order) {
        SQLiteDatabase db = database(model);
        Cursor cursor = db.query(tableName(model), null, where, args, null, null, order);
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor, model));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static <T> T fromCursor(Cursor cursor, Class<T> model) {
        try {
            java.lang.reflect.Constructor<T> constructor = model.getDeclaredConstructor();
            constructor.setAccessible(true);
            T item = constructor.newInstance();
            for (Field field : fields(model)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> t = field.getType();
                if (t == int.class || t == Integer.class) {
                    field.set(item, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(item, cursor.getLong(index));
                } else if (t == short.class || t == Short.class) {
                    field.set(item, cursor.getShort(index));
                } else if (t == float.class || t == Float.class) {
                    field.set(item, cursor.getFloat(index));
                } else if (t == double.class || t == Double.class) {
                    field.set(item, cursor.getDouble(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(item, cursor.getInt(index) != 0);
                } else {
                    field.set(item, cursor.getString(index));
                }
            }
            setId(item, cursor.getLong(cursor.getColumnIndex(ID)));
            return item;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + model.getName(), e);
        }
    }

    /** conditions[0] is the where clause, the rest its arguments. */
    public static String whereOf(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    public static String[] argsOf(String[] conditions) {
        if (conditions == null || conditions.length <= 1) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }
}
