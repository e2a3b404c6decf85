// Stands in for ActiveAndroid (com.activeandroid), which no registry serves: a small ORM over android.database.sqlite.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.QueryHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** UPDATE a Model's table: set(clause, values).where(clause, values).execute(); values are bound. */
public class Update {

    private final Class<? extends Model> type;
    private String set;
    private String where;
    private final List<Object> args = new ArrayList<>();
    private final List<Object> whereArgs = new ArrayList<>();

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    /**
     * Returns this Update rather than the separate Set object that ActiveAndroid returns, so the
     * same set(...).where(...).execute() chain reads the same against either.
     */
    public Update set(String clause, Object... values) {
        this.set = clause;
        args.addAll(Arrays.asList(values));
        return this;
    }

    public Update where(String clause, Object... values) {
        this.where = clause;
        whereArgs.addAll(Arrays.asList(values));
        return this;
    }

    public void execute() {
        List<Object> all = new ArrayList<>(args);
        all.addAll(whereArgs);
        String sql = "UPDATE " + QueryHelper.tableName(type) + " SET " + set + (where != null ? " WHERE " + where : "");
        QueryHelper.database(type).execSQL(sql, QueryHelper.toSql(all.toArray()));
    }
}
