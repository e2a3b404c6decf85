/*
 * Opens the app's local SQLite file through one lazily created helper and hands out the table
 * models that share it. Each model gets this helper and opens the database itself when it is used.
 */
package com.renledex.xunyuan.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renledex.xunyuan.app.FindFateApplication;
import com.renledex.xunyuan.database.readtext.ReadTextModel;

/**
 * 描述: 本地数据库，持有各表的 model
 */
public class DBAllManager extends SQLiteOpenHelper {
    private static final String TAG = "DBAllManager";
    private static final String DB_NAME = "find_fate_local.db";
    private static final int DB_VERSION = 1;

    private static DBAllManager mInstance;
    private ReadTextModel mReadTextModel;

    public static DBAllManager getInstance() {
        if (mInstance == null) {
            synchronized (DBAllManager.class) {
                if (mInstance == null) {
                    mInstance = new DBAllManager(FindFateApplication.getInstance());
                }
            }
        }
        return mInstance;
    }

    private DBAllManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // The model keeps this helper and asks it for a readable or writable database on each
        // query.
        mReadTextModel = new ReadTextModel(this);
    }

    public ReadTextModel getReadTextModel() {
        return mReadTextModel;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. onUpgrade is empty, so raising
        // DB_VERSION leaves existing tables as they are.
        db.execSQL(ReadTextModel.SQL_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
