// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

/**
 * Unlike the SDK, the file is never uploaded: the copy made at receipt stays a local one.
 */
public class FileContent extends MediaContent {

    private String fileName;

    public FileContent(File file) throws FileNotFoundException {
        super(ContentType.file, checked(file));
        this.fileName = file.getName();
    }

    static File checked(File file) throws FileNotFoundException {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Copies the sender's file into the download folder instead of fetching it from the server as
     * the SDK does.
     */
    public void downloadFile(Message message, DownloadCompletionCallback callback) {
        download(message, callback);
    }
}
