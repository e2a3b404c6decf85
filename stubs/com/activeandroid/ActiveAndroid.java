// Stands in for ActiveAndroid (com.activeandroid), which no registry serves: a small ORM over android.database.sqlite.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

/** Opens the app's database; a Model's table is created the first time the class is used. */
public final class ActiveAndroid {

    private static final String DB_NAME = "xunyuan.db";
    private static SQLiteDatabase sDatabase;
    private static final Set<Class<?>> sCreated = new HashSet<>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        sDatabase = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        sCreated.clear();
    }

    /** The database with the table of this Model class in it. */
    static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        if (sDatabase == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        if (sCreated.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(Model.tableName(type)).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (java.lang.reflect.Field field : Model.columns(type)) {
                sql.append(", ").append(Model.columnName(field)).append(' ').append(Model.sqlType(field.getType()));
            }
            sDatabase.execSQL(sql.append(')').toString());
        }
        return sDatabase;
    }
}
