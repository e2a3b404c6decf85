/*
 * Panel holding one function view, shown or hidden through its visibility; each real change from
 * hidden to shown or back notifies every registered listener, with the panel's height on show.
 */
package com.renledex.xunyuan.view.jiguang.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 键盘下方的功能面板（“更多”网格），弹出和收起时通知监听者
 */
public class FuncLayout extends FrameLayout {

    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    private final List<OnFuncKeyBoardListener> mListeners = new ArrayList<>();

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 面板只放一个功能视图，新的替换旧的 */
    public void setFuncView(View view) {
        removeAllViews();
        addView(view);
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener listener) {
        // A listener is registered only once, so it is not told twice about the same change.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void toggle() {
        if (isShowing()) {
            hide();
        } else {
            setVisibility(VISIBLE);
            for (OnFuncKeyBoardListener l : mListeners) {
                // The height is the one from the last layout pass, since becoming visible does not
                // lay the panel out again at once.
                l.OnFuncPop(getHeight());
            }
        }
    }

    public void hide() {
        // Hiding a panel that is already hidden does nothing, so OnFuncClose fires only on a real
        // close.
        if (isShowing()) {
            setVisibility(GONE);
            for (OnFuncKeyBoardListener l : mListeners) {
                l.OnFuncClose();
            }
        }
    }
}
