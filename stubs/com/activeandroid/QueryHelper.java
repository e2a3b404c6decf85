// Stands in for ActiveAndroid (com.activeandroid), which no registry serves: a small ORM over android.database.sqlite.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Gives the query classes the table mapping of Model. */
public final class QueryHelper {

    private QueryHelper() {
    }

    public static String tableName(Class<? extends Model> type) {
        return Model.tableName(type);
    }

    public static SQLiteDatabase database(Class<? extends Model> type) {
        return ActiveAndroid.getDatabase(type);
    }

    public static <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
        return Model.fromCursor(type, cursor);
    }

    public static Object[] toSql(Object[] values) {
        Object[] out = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = Model.toSql(values[i]);
        }
        return out;
    }

    public static String[] toStrings(Object[] values) {
        Object[] sql = toSql(values);
        String[] out = new String[sql.length];
        for (int i = 0; i < sql.length; i++) {
            out[i] = sql[i] == null ? null : sql[i].toString();
        }
        return out;
    }
}
