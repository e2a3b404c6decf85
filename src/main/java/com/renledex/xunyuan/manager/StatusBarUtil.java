/*
 * Changes the status bar of the given activity's window. Two methods toggle the light-status-bar
 * flag while keeping the other UI flags, and a third lays content under a tinted status bar.
 */
package com.renledex.xunyuan.manager;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * Status bar look: light or dark icons, or transparent over a full-screen image.
 */
public class StatusBarUtil {

    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // OR adds only the light flag, which gives dark icons; setDarkMode clears the same bit
        // with AND NOT.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Draws the content under a transparent status bar; offsetView, if any, moves below it. */
    public static void setTranslucentForImageViewInFragment(Activity activity, int statusBarAlpha, View offsetView) {
        Window window = activity.getWindow();
        // statusBarAlpha is the alpha of a black tint, from 0 (clear) through 255 (opaque).
        window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
        // This replaces all UI flags, so a light status bar set earlier is cleared.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (offsetView != null) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // A missing dimension gives a height of 0. Each call adds the height again on top of
            // the current top padding.
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            offsetView.setPadding(offsetView.getPaddingLeft(), offsetView.getPaddingTop() + height,
                    offsetView.getPaddingRight(), offsetView.getPaddingBottom());
        }
    }
}
