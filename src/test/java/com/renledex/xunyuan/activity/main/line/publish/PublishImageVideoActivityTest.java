/*
 * Publishes an image work from start to finish. It writes an 8 by 8 PNG, opens the publish page
 * with type 2, types text, and delivers the pick through the picture selector's static listener.
 * After sending, it hosts a TimeLineFragment with productType 4 and checks that the first row is
 * that work, with user 8's name 小美.
 */
package com.renledex.xunyuan.activity.main.line.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.activity.main.line.TimeLineFragment;
import com.renledex.xunyuan.bean.ProductUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PublishImageVideoActivityTest {

    @Test
    public void publishedImageIsListedUnderImages() throws Exception {
        TestServer.login(8);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "publish.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real encoded PNG is written, so the file can be read as an image later.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PublishImageVideoActivity.startActivity(caller, 2);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        PublishImageVideoActivity activity = Robolectric.buildActivity(PublishImageVideoActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_content)).setText("樱花开了");
        // Opening the media picker sets PictureSelectionConfig.listener. Calling onResult on it
        // then delivers the pick as the gallery would.
        activity.findViewById(R.id.tv_add_media).performClick();
        LocalMedia media = new LocalMedia();
        media.setPath(image.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        // the gallery ignores an opening within 800 ms of the last one: let the next test open it
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        activity.findViewById(R.id.tv_right_text).performClick();
        // The page finishes once publishing is done, and the test waits for that.
        TestServer.waitFor(activity::isFinishing);

        // the image tab of the timeline (productType 4) lists it first, as a one-image work
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TimeLineFragment fragment = new TimeLineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("productType", 4);
        fragment.setArguments(bundle);
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        BaseQuickAdapter<ProductUserInfo, ?> adapter = (BaseQuickAdapter<ProductUserInfo, ?>) list.getAdapter();
        TestServer.waitFor(() -> !adapter.getData().isEmpty());
        ProductUserInfo product = adapter.getData().get(0);
        assertEquals("樱花开了", product.getProductContentText());
        // The work keeps the publish type 2 it was started with, although the tab was asked for
        // productType 4.
        assertEquals(2, product.getProductType());
        assertEquals("小美", product.getProductUserName());
    }
}
