/*
 * Input box that appends @mentions to its text and forwards each size change to a single
 * registered listener.
 */
package com.renledex.xunyuan.view.jiguang.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 聊天输入框：插入@提及，尺寸变化时通知（列表滚到底）
 */
public class EmoticonsEditText extends AppCompatEditText {

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    private OnSizeChangedListener mOnSizeChangedListener;

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 插入 "@名字 "；若刚输入了 '@'（由它打开的成员选择），只补名字 */
    public void appendMention(String name) {
        String text = getText().toString();
        // Appends at the end wherever the cursor is: text "hi @" with name "Li" becomes "hi @Li ",
        // and text "hi" becomes "hi@Li ".
        append(text.endsWith("@") ? name + " " : "@" + name + " ");
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mOnSizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The super call runs first so the view's own handling finishes before the listener
        // reacts; a new listener replaces the old one.
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOnSizeChangedListener != null) {
            mOnSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
