/*
 * Wraps chat text in a SpannableString without adding any spans, so it shows as plain text.
 */
package com.renledex.xunyuan.view.emotionkeyboard;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

/**
 * 聊天文字转成可显示的 SpannableString（本应用没有表情图，原样显示）
 */
public class SpanStringUtils {

    public static SpannableString getEmotionContent(int emotionType, Context context, TextView tv, String source) {
        // A null source becomes an empty string, so callers always get a non-null result.
        return new SpannableString(source == null ? "" : source);
    }
}
