/*
 * Stand-in for LitePal (org.litepal.android:core, not served by Maven Central): a small ORM on
 * android.database.sqlite with the members this app uses. One table per model class (simple
 * class name lower-cased), columns from the model's fields, made on first use. The app calls
 * LitePal.initialize(Context) at start; use(LitePalDB) / useDefault() switch the database every
 * later call reads and writes (default "litepal").
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.DataHandler;

import java.util.List;

public class LitePal {

    public static final String DEFAULT_DB_NAME = "litepal";
    static final int DEFAULT_VERSION = 1;

    public static void initialize(Context context) {
        DataHandler.init(context, DEFAULT_DB_NAME, DEFAULT_VERSION);
    }

    public static SQLiteDatabase getDatabase() {
        return DataHandler.openDatabase();
    }

    public static void use(LitePalDB litePalDB) {
        DataHandler.switchTo(litePalDB.getDbName(), litePalDB.getVersion());
    }

    public static void useDefault() {
        DataHandler.switchTo(DEFAULT_DB_NAME, DEFAULT_VERSION);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return DataHandler.query(modelClass, null, null, "id");
    }

    public static int count(Class<?> modelClass) {
        SQLiteDatabase db = DataHandler.database(modelClass);
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + DataHandler.tableName(modelClass), null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Sets values on the rows matching conditions (where clause, then its arguments; none = all
     * rows); the number of rows changed.
     */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return DataHandler.database(modelClass).update(DataHandler.tableName(modelClass), values,
                DataHandler.whereOf(conditions), DataHandler.argsOf(conditions));
    }

    /**
     * Deletes the rows matching conditions (none = all rows); the number deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = DataHandler.whereOf(conditions);
        return DataHandler.database(modelClass).delete(DataHandler.tableName(modelClass),
                where == null ? "1" : where, DataHandler.argsOf(conditions));
    }
}
