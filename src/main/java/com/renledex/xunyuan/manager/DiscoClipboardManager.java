/*
 * Reads the current clipboard text on each call through the application context and returns it, or
 * null when there is nothing to read.
 */
package com.renledex.xunyuan.manager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.renledex.xunyuan.app.FindFateApplication;
import com.renledex.xunyuan.util.LogUtils;

/**
 * 描述: 读取剪贴板（Android 10 起只有前台应用可读）
 */
public class DiscoClipboardManager {
    private static final String TAG = "DiscoClipboardManager";
    private static DiscoClipboardManager mInstance;

    public static DiscoClipboardManager getInstance() {
        if (mInstance == null) {
            mInstance = new DiscoClipboardManager();
        }
        return mInstance;
    }

    /**
     * 当前剪贴板中的文字，没有时为 null
     */
    public String getNowCopyText() {
        Context context = FindFateApplication.getInstance();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no primary clip, or an empty one, null is returned before any item is read.
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return null;
        }
        ClipData clipData = clipboard.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() == 0) {
            return null;
        }
        // Only the first item counts. coerceToText also turns a URI or intent item into text, so
        // non-text clips still give a string.
        CharSequence text = clipData.getItemAt(0).coerceToText(context);
        LogUtils.d(TAG, "getNowCopyText() text=" + text);
        return text == null ? null : text.toString();
    }
}
