// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.content;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.UUID;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;

/** A body backed by a file: its local path and the media id the upload gives it. */
public abstract class MediaContent extends MessageContent {

    private String localPath;
    private String mediaID;

    protected MediaContent(ContentType type, File file) {
        super(type);
        this.localPath = file.getAbsolutePath();
        this.mediaID = "qiniu/" + type.name() + "/" + UUID.randomUUID().toString().replace("-", "");
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMediaID() {
        return mediaID;
    }

    /** The file is held in this process, so a download hands it over at once (on the main thread). */
    protected void download(final DownloadCompletionCallback callback) {
        if (callback == null) {
            return;
        }
        final File file = new File(localPath);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (file.exists()) {
                    callback.onComplete(0, "Success", file);
                } else {
                    callback.onComplete(871310, "file not found", null);
                }
            }
        });
    }
}
