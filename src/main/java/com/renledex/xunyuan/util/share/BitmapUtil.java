/*
 * Declares the callback that GlideUtils.loadBitmap reports a decoded bitmap or an error message
 * to.
 */
package com.renledex.xunyuan.util.share;

import android.graphics.Bitmap;

public class BitmapUtil {

    public interface GlideLoadListener {
        void loadOK(Bitmap bitmap);

        void loadError(String error);
    }
}
