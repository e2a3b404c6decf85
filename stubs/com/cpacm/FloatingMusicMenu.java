/*
 * Stand-in for FloatingMusicMenu (com.cpacm), a widget no registry serves:
 * a container around a FloatingMusicButton that sets its cover and progress; enabling or disabling
 * the menu does the same to the button.
 */
package com.cpacm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

public class FloatingMusicMenu extends FrameLayout {

    private final FloatingMusicButton floatingMusicButton;

    public FloatingMusicMenu(Context context) {
        this(context, null);
    }

    public FloatingMusicMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        floatingMusicButton = new FloatingMusicButton(context);
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        addView(floatingMusicButton, new LayoutParams(size, size, Gravity.CENTER));
    }

    public FloatingMusicButton getFloatingMusicButton() {
        return floatingMusicButton;
    }

    public void setMusicCover(Drawable drawable) {
        floatingMusicButton.setCoverDrawable(drawable);
    }

    /** Progress in percent, 0..100. */
    public void setProgress(float progress) {
        floatingMusicButton.setProgress(progress);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        floatingMusicButton.setEnabled(enabled);
    }
}
