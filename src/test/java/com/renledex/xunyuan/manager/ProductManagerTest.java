/*
 * Starts ProductManager's viewer for a product from a bare Activity and reads the next intent
 * Robolectric recorded for it; that intent is null when nothing was started.
 */
package com.renledex.xunyuan.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renledex.xunyuan.activity.images.ImageViewPagerActivity;
import com.renledex.xunyuan.activity.main.line.play.recite.PlayReciteActivity;
import com.renledex.xunyuan.bean.ProductUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each product type opens its own viewer; other types open nothing. */
@RunWith(RobolectricTestRunner.class)
public class ProductManagerTest {

    /**
     * Each call builds a fresh Activity, so the recorded intent can only come from this call. The
     * file URL field holds a JSON array of two image addresses.
     */
    private static Intent open(int productType) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProductUserInfo item = new ProductUserInfo();
        item.productType = productType;
        item.productFileUrl = "[\"http://127.0.0.1/a.jpg\",\"http://127.0.0.1/b.jpg\"]";
        ProductManager.getInstance().startActivity(activity, item);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensTheViewerOfTheType() {
        Intent images = open(4);
        assertEquals(ImageViewPagerActivity.class.getName(), images.getComponent().getClassName());
        // Both entries of the JSON array reach the image viewer as its list extra, so the count is
        // 2.
        assertEquals(2, images.getStringArrayListExtra("PARAM_IMAGES").size());
        assertEquals(PlayReciteActivity.class.getName(), open(16).getComponent().getClassName());
        assertNull(open(1));
    }
}
