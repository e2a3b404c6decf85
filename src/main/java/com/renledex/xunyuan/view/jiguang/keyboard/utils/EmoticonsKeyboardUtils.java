/*
 * Tests the activity window's flags for FLAG_FULLSCREEN to tell whether it is in full-screen mode.
 */
package com.renledex.xunyuan.view.jiguang.keyboard.utils;

import android.app.Activity;
import android.view.WindowManager;

public class EmoticonsKeyboardUtils {

    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
