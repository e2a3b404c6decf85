/*
 * Reads and writes booleans in one private SharedPreferences file named xunyuan_prefs, opened
 * through the application instance on each call.
 */
package com.renledex.xunyuan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renledex.xunyuan.app.FindFateApplication;

/**
 * The app's preferences.
 */
public class PersistTool {

    private static final String PREFS_NAME = "xunyuan_prefs";

    private static SharedPreferences getPrefs() {
        return FindFateApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        // apply writes to disk in the background, and a read right after it already sees the new
        // value from the in-memory copy.
        getPrefs().edit().putBoolean(key, value).apply();
    }
}
