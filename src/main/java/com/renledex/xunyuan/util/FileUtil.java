package com.renledex.xunyuan.util;

import com.renledex.xunyuan.app.FindFateApplication;

import java.io.File;

/**
 * Files the app records into: one voice-signature MP3 and one chat video, kept in the app's files
 * folder (external when mounted).
 */
public class FileUtil {

    private static File getRecordDir() {
        File dir = FindFateApplication.getInstance().getExternalFilesDir("record");
        if (dir == null) {
            dir = new File(FindFateApplication.getInstance().getFilesDir(), "record");
        }
        dir.mkdirs();
        return dir;
    }

    public static File getRecordMp3File() {
        return new File(getRecordDir(), "record.mp3");
    }

    public static File getRecordMp4File() {
        return new File(getRecordDir(), "record.mp4");
    }
}
