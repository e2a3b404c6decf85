/*
 * Thin wrappers over android.util.Log.
 */
package com.renledex.xunyuan.util;

import android.util.Log;

/**
 * Log helpers with a tag.
 */
public class LogUtils {

    private static final String TAG = "xunyuan";

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so Log never receives null.
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        // Uses the shared tag xunyuan.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
