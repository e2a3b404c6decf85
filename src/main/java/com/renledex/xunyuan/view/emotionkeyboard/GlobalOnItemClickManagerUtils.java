/*
 * Keeps one shared instance, created on the first getInstance call, which holds the edit text last
 * passed to attachToEditText; each attach replaces the one before.
 */
package com.renledex.xunyuan.view.emotionkeyboard;

import android.content.Context;
import android.widget.EditText;

/**
 * 表情面板与输入框的连接：记住当前聊天的输入框
 */
public class GlobalOnItemClickManagerUtils {

    private static GlobalOnItemClickManagerUtils instance;
    private EditText mEditText;

    public static GlobalOnItemClickManagerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalOnItemClickManagerUtils();
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        mEditText = editText;
    }
}
