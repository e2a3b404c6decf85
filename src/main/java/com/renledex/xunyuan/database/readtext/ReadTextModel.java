/*
 * Keeps the read_text table. saveReadText merges a repeat of the same type and content into one
 * row by counting it. lastVisitedReadTextInfosByType reads rows back newest first, one page at a
 * time.
 */
package com.renledex.xunyuan.database.readtext;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 朗读文本表
 */
public class ReadTextModel {
    private static final String TABLE = "read_text";
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " type INTEGER, title TEXT, content TEXT, visit_times INTEGER, update_date INTEGER)";

    private SQLiteOpenHelper mHelper;

    public ReadTextModel(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    public void saveReadText(int type, String title, String content) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        long now = System.currentTimeMillis();
        // A row counts as the same only when both type and exact content match; the title is not
        // part of the match.
        Cursor cursor = db.rawQuery("SELECT _id, visit_times FROM " + TABLE + " WHERE type = ? AND content = ?",
                new String[]{String.valueOf(type), content});
        try {
            ContentValues values = new ContentValues();
            values.put("update_date", now);
            // On a second save of type 4 with the same text, visit_times goes from 1 to 2 and
            // update_date becomes now, while the stored title keeps its first value.
            if (cursor.moveToFirst()) {
                values.put("visit_times", cursor.getInt(1) + 1);
                db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(cursor.getLong(0))});
            } else {
                values.put("type", type);
                values.put("title", title);
                values.put("content", content);
                values.put("visit_times", 1);
                db.insert(TABLE, null, values);
            }
        } finally {
            // The cursor is closed in finally so it is released even if update or insert throws.
            cursor.close();
        }
    }

    /**
     * 按类型分页，最近朗读的在前
     */
    public List<ReadTextInfo> lastVisitedReadTextInfosByType(int type, int offset, int limit) {
        List<ReadTextInfo> list = new ArrayList<>();
        // _id DESC breaks ties between equal update_date values, so the later insert comes first.
        // With offset 20 and limit 10, the rows ranked 21 to 30 are returned.
        Cursor cursor = mHelper.getReadableDatabase().rawQuery("SELECT type, title, content, visit_times, update_date FROM "
                        + TABLE + " WHERE type = ? ORDER BY update_date DESC, _id DESC LIMIT ? OFFSET ?",
                new String[]{String.valueOf(type), String.valueOf(limit), String.valueOf(offset)});
        try {
            while (cursor.moveToNext()) {
                list.add(new ReadTextInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getInt(3), cursor.getLong(4)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
