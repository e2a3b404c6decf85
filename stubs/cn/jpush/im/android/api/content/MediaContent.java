// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.content;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import cn.jpush.im.android.api.IMServer;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;

/**
 * A body backed by a file: its local path and the media id the upload gives it. The uploaded file is the
 * sender's; a receiver's copy of a file or image has no local path until it is downloaded (voice comes downloaded).
 */
public abstract class MediaContent extends MessageContent {

    private String localPath;
    private String uploadedPath;
    private String mediaID;

    protected MediaContent(ContentType type, File file) {
        super(type);
        this.localPath = file.getAbsolutePath();
        this.uploadedPath = localPath;
        this.mediaID = "qiniu/" + type.name() + "/" + UUID.randomUUID().toString().replace("-", "");
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMediaID() {
        return mediaID;
    }

    @Override
    public MessageContent copy() {
        MediaContent c = (MediaContent) super.copy();
        if (!(this instanceof VoiceContent)) {
            c.localPath = null;
        }
        return c;
    }

    /** Copies the uploaded file into the receiver's folder, if not yet there, and hands it over (on the main thread). */
    protected void download(final Message message, final DownloadCompletionCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                File file = localPath != null ? new File(localPath) : fetch();
                if (file != null && file.exists()) {
                    if (message != null && message.getStatus() == MessageStatus.receive_fail) {
                        message.setStatus(MessageStatus.receive_success);
                    }
                    callback.onComplete(IMServer.CODE_SUCCESS, "Success", file);
                } else {
                    callback.onComplete(871310, "file not found", null);
                }
            }
        });
    }

    /** Copies the uploaded file into the receiver's folder; null if it can't be had. */
    private File fetch() {
        File file = new File(IMServer.getDownloadDir(), new File(uploadedPath).getName());
        try {
            Files.copy(new File(uploadedPath).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return null;
        }
        localPath = file.getAbsolutePath();
        return file;
    }
}
