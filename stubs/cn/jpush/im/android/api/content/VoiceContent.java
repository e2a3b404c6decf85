// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

public class VoiceContent extends MediaContent {

    private int duration;

    public VoiceContent(File file, int duration) throws FileNotFoundException {
        super(ContentType.voice, FileContent.checked(file));
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void downloadVoiceFile(Message message, DownloadCompletionCallback callback) {
        download(message, callback);
    }
}
