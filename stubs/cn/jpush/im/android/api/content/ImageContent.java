// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.content;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.jpush.im.android.api.IMServer;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

public class ImageContent extends MediaContent {

    public ImageContent(File file) throws FileNotFoundException {
        super(ContentType.image, FileContent.checked(file));
    }

    public void downloadOriginImage(Message message, DownloadCompletionCallback callback) {
        download(message, callback);
    }

    /** Writes the bitmap to a JPEG in the IM folder and makes an image body of it. */
    public static void createImageContentAsync(final Bitmap bitmap, final CreateImageContentCallback callback) {
        // Unlike the SDK, which builds the image content off the calling thread, this compresses
        // and writes the JPEG on the caller's thread. Only the callback is posted to the main
        // thread.
        ImageContent content = null;
        String error = "bitmap is null";
        if (bitmap != null) {
            File file = new File(IMServer.getMediaDir(), "img_" + System.nanoTime() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                content = new ImageContent(file);
            } catch (IOException e) {
                error = e.getMessage();
            }
        }
        deliver(content, error, callback);
    }

    public static void createImageContentAsync(File file, CreateImageContentCallback callback) {
        ImageContent content = null;
        String error = null;
        try {
            content = new ImageContent(file);
        } catch (FileNotFoundException e) {
            error = "file not found";
        }
        deliver(content, error, callback);
    }

    private static void deliver(final ImageContent content, final String error, final CreateImageContentCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (content != null) {
                    callback.gotResult(IMServer.CODE_SUCCESS, "Success", content);
                } else {
                    callback.gotResult(871310, error, null);
                }
            }
        });
    }

    public static abstract class CreateImageContentCallback {
        public abstract void gotResult(int responseCode, String responseMessage, ImageContent imageContent);
    }
}
