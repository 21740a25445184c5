/*
 * Stand-in for LitePal (org.litepal.android:core, not served by Maven Central): base class of
 * the models; a model's fields are its table's columns (see DataHandler).
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LitePalSupport {
    private static final String TAG = "LitePalSupport";

    /** Row id once saved or read; 0 before. */
    transient long baseObjId;

    public LitePalSupport() {
        DataHandler.register(getClass());
    }

    /**
     * Inserts the object, or updates its row when it was saved before. False on a database error.
     */
    public boolean save() {
        try {
            SQLiteDatabase db = DataHandler.database(getClass());
            String table = DataHandler.tableName(getClass());
            ContentValues values = DataHandler.toValues(this);
            long id = DataHandler.getId(this);
            if (id > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
                DataHandler.setId(this, id);
                return true;
            }
            long newId = db.insertOrThrow(table, null, values);
            DataHandler.setId(this, newId);
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "save " + getClass().getSimpleName() + ": " + e);
            return false;
        }
    }

    /**
     * Updates every row matching conditions (where clause, then its arguments) with this object's
     * values, or inserts the object when none matches. Without conditions it is save().
     */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        try {
            SQLiteDatabase db = DataHandler.database(getClass());
            String table = DataHandler.tableName(getClass());
            String where = DataHandler.whereOf(conditions);
            String[] args = DataHandler.argsOf(conditions);
            List<Long> ids = new ArrayList<>();
            Cursor cursor = db.query(table, new String[]{"id"}, where, args, null, null, "id");
            try {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
            if (ids.isEmpty()) {
                long newId = db.insertOrThrow(table, null, DataHandler.toValues(this));
                DataHandler.setId(this, newId);
            } else {
                db.update(table, DataHandler.toValues(this), where, args);
                DataHandler.setId(this, ids.get(0));
            }
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "saveOrUpdate " + getClass().getSimpleName() + ": " + e);
            return false;
        }
    }

    /**
     * Writes this object's values into row id (this object then stands for that row); the number
     * of rows changed.
     */
    public int update(long id) {
        int rows = DataHandler.database(getClass()).update(DataHandler.tableName(getClass()),
                DataHandler.toValues(this), "id = ?", new String[]{String.valueOf(id)});
        if (rows > 0) {
            DataHandler.setId(this, id);
        }
        return rows;
    }

    /**
     * Deletes the object's row; the number of rows deleted.
     */
    public int delete() {
        long id = DataHandler.getId(this);
        if (id <= 0) {
            return 0;
        }
        int rows = DataHandler.database(getClass()).delete(DataHandler.tableName(getClass()), "id = ?",
                new String[]{String.valueOf(id)});
        DataHandler.setId(this, 0);
        return rows;
    }
}
