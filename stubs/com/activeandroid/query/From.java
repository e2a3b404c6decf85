// Stands in for ActiveAndroid (com.activeandroid), which no registry serves: a small ORM over android.database.sqlite.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Model;
import com.activeandroid.QueryHelper;

import java.util.ArrayList;
import java.util.List;

/** The rows of one table, filtered by a WHERE clause whose values are bound as parameters. */
public class From<T extends Model> {

    private final Class<T> type;
    private String where;
    private Object[] args = new Object[0];

    From(Class<T> type) {
        this.type = type;
    }

    public From<T> where(String clause, Object... args) {
        this.where = clause;
        this.args = args;
        return this;
    }

    public List<T> execute() {
        String sql = "SELECT * FROM " + QueryHelper.tableName(type) + (where != null ? " WHERE " + where : "");
        Cursor cursor = QueryHelper.database(type).rawQuery(sql, QueryHelper.toStrings(args));
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(QueryHelper.fromCursor(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public T executeSingle() {
        List<T> list = execute();
        return list.isEmpty() ? null : list.get(0);
    }
}
