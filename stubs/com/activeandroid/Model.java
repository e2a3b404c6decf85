// Stands in for ActiveAndroid (com.activeandroid), which no registry serves: a small ORM over android.database.sqlite.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A row: fields marked @Column are its columns; "Id" is the key. Subclasses need a no-argument constructor. */
public abstract class Model {

    private Long mId;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /** Inserts the row, or updates it once it has an id. */
    public final Long save() {
        Class<? extends Model> type = getClass();
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(type)) {
                Object value = toSql(field.get(this));
                String column = columnName(field);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Long) {
                    values.put(column, (Long) value);
                } else if (value instanceof Integer) {
                    values.put(column, (Integer) value);
                } else if (value instanceof Double) {
                    values.put(column, (Double) value);
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            mId = ActiveAndroid.getDatabase(type).insert(tableName(type), null, values);
        } else {
            ActiveAndroid.getDatabase(type).update(tableName(type), values, "Id=?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    public final void delete() {
        if (mId != null) {
            ActiveAndroid.getDatabase(getClass()).delete(tableName(getClass()), "Id=?", new String[]{String.valueOf(mId)});
            mId = null;
        }
    }

    /** Reads a row by id, or null. */
    public static <T extends Model> T load(Class<T> type, long id) {
        // Each call builds a new object from the row. ActiveAndroid keeps a cache of loaded rows,
        // but this stub has none, so two loads of one id give two separate objects.
        Cursor cursor = ActiveAndroid.getDatabase(type).rawQuery(
                "SELECT * FROM " + tableName(type) + " WHERE Id=?", new String[]{String.valueOf(id)});
        try {
            return cursor.moveToFirst() ? fromCursor(type, cursor) : null;
        } finally {
            cursor.close();
        }
    }

    // ---- mapping, used by the query classes ----

    static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    list.add(field);
                }
            }
        }
        return list;
    }

    static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    /** A field value or query argument as SQLite stores it (a Model by its id, a boolean as 0/1). */
    static Object toSql(Object value) {
        if (value instanceof Model) {
            return ((Model) value).getId();
        } else if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        } else if (value instanceof Float) {
            return ((Float) value).doubleValue();
        } else if (value instanceof Short || value instanceof Byte) {
            return ((Number) value).intValue();
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    static <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
        try {
            T row = type.getDeclaredConstructor().newInstance();
            ((Model) row).mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            // Only String, long, int, boolean, double and Model fields are read back here; a
            // float, short or byte field, which save() does write, keeps its default value, unlike
            // ActiveAndroid, which reads those types back too.
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndex(columnName(field));
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> t = field.getType();
                if (t == String.class) {
                    field.set(row, cursor.getString(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(row, cursor.getLong(index));
                } else if (t == int.class || t == Integer.class) {
                    field.set(row, cursor.getInt(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(row, cursor.getInt(index) != 0);
                } else if (t == double.class || t == Double.class) {
                    field.set(row, cursor.getDouble(index));
                } else if (Model.class.isAssignableFrom(t)) {
                    field.set(row, load((Class<? extends Model>) t, cursor.getLong(index)));
                }
            }
            return row;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
