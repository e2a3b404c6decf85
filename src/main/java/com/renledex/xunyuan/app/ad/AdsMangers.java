package com.renledex.xunyuan.app.ad;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Ad switches and banners. No ad network is used: the switches keep their defaults and banner
 * slots stay hidden.
 */
public class AdsMangers {

    public static boolean isAdOn(boolean defaultValue) {
        return defaultValue;
    }

    public static boolean isFMOn(boolean defaultValue) {
        return defaultValue;
    }

    public static void showBannerAD(Activity activity, RelativeLayout container) {
        hideBanner(container);
    }

    public static void showBannerAD2(Activity activity, RelativeLayout container) {
        hideBanner(container);
    }

    private static void hideBanner(RelativeLayout container) {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }
}
