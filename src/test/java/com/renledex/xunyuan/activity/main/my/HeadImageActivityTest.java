/*
 * Covers the avatar flow. In the first test, user 2 opens HeadImageActivity on their own head URL,
 * taps the image and confirms. The page must then start ImageSelectActivity for a result with
 * image type 2. The cropped pick is handed back, and the cached head URL must come to equal the
 * URL returned. In the second test, the server base URL points at a closed port, so the upload
 * fails with the toast 网络出错 and a cancelled result.
 */
package com.renledex.xunyuan.activity.main.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.TestServer;
import com.renledex.xunyuan.activity.main.line.image.ImageSelectActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.app.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HeadImageActivityTest {

    @Test
    public void ownAvatarIsChangedToThePickedSquareImage() throws Exception {
        TestServer.login(2);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8 by 8 PNG gives the picker a real image file to upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HeadImageActivity.startActivity(caller, AppAcountCache.getLoginHeadUrl(), 2, true);
        HeadImageActivity page = Robolectric.buildActivity(HeadImageActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        page.findViewById(R.id.iv_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the confirm button before reading the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        // Joining the class name and the extra into one string checks both in one assert, for
        // example "…ImageSelectActivity2".
        assertEquals(ImageSelectActivity.class.getName() + 2, pick.getComponent().getClassName() + pick.getIntExtra("PARAM_REQUEST_IMAGE_TYPE", 0));
        ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, pick).setup().get();

        // the user picks and crops the image in the opened gallery
        LocalMedia media = new LocalMedia();
        // Only the cut path is set, as a cropped pick would have it.
        media.setCutPath(image.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        TestServer.waitFor(select::isFinishing);
        // Hands the picker's result code and data back to the page, as a real return would.
        shadowOf(page).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        String url = shadowOf(select).getResultIntent().getStringExtra(ImageSelectActivity.PARAM_IMAGE_URL);
        // The page saves the new URL into the login cache asynchronously, so the test waits for
        // it.
        TestServer.waitFor(() -> url.equals(AppAcountCache.getLoginHeadUrl()));
        assertFalse(page.isFinishing());
    }

    @Test
    public void failedUploadIsToldAndClosesThePicker() throws Exception {
        TestServer.login(2);
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        // The file holds a single byte rather than an image.
        Files.write(image.toPath(), new byte[]{1});
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageSelectActivity.startActivityForSquareImage(caller, 1);
        // the gallery ignores an opening within 800 ms of the last one
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();

        // Loopback port 1 is meant to refuse the connection, so the upload fails.
        AppConstants.SERVER_BASE_URL = "http://127.0.0.1:1/";
        LocalMedia media = new LocalMedia();
        media.setCutPath(image.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        TestServer.waitFor(select::isFinishing);
        // TestServer.start is called only after the picker has finished, once the failing request
        // is done.
        TestServer.start();
        assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
        // On failure the picker hands the caller RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
    }
}
