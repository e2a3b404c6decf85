/*
 * Converts dp to pixels with the screen density, rounding to the nearest pixel.
 */
package com.renledex.xunyuan.util;

import android.content.Context;

/**
 * Screen size conversions.
 */
public class ScreenViewUtil {

    public static int dp2px(Context context, int dp) {
        // 10 dp at density 2.75 gives 27.5, plus 0.5 truncates to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
