package com.renledex.xunyuan.activity.main.line.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.app.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectActivityTest {

    @Test
    public void pickedImageComesBackAsItsUploadedUrl() throws Exception {
        TestServer.login(2);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageSelectActivity.startActivityForAllImage(caller, 7);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        ImageSelectActivity activity = Robolectric.buildActivity(ImageSelectActivity.class, intent).setup().get();

        // the user picks the image in the opened gallery
        LocalMedia media = new LocalMedia();
        media.setPath(image.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        TestServer.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String url = shadowOf(activity).getResultIntent().getStringExtra(ImageSelectActivity.PARAM_IMAGE_URL);
        assertTrue(url, url.startsWith(AppConstants.SERVER_BASE_URL + "files/") && url.endsWith("pick.png"));
    }
}
