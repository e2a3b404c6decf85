/*
 * Copies a file into the chat file folder on a new background thread and hands the copy's file Uri
 * to a callback on the activity's UI thread. A failed copy is logged and toasted, and the callback
 * does not run. The lazily created shared instance holds no state, and the storage check is a
 * static read of the external storage state.
 */
package com.renledex.xunyuan.util.jiguang;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;

import com.renledex.xunyuan.chat.app.JGApplication;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the chat: storage check and copying a received file into JGApplication.FILE_DIR.
 */
public class FileHelper {
    private static final String TAG = "FileHelper";
    private static FileHelper mInstance;

    /**
     * synchronized, so two threads asking at once still get a single instance.
     */
    public static synchronized FileHelper getInstance() {
        if (mInstance == null) {
            mInstance = new FileHelper();
        }
        return mInstance;
    }

    public static boolean isSdCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public interface CopyFileCallback {
        void copyCallback(Uri uri);
    }

    /**
     * Copies srcPath to FILE_DIR/fileName off the main thread; the callback gets the copy's Uri on the main thread.
     */
    public void copyFile(final String fileName, final String srcPath, final Activity activity, final CopyFileCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File dest = new File(JGApplication.FILE_DIR, fileName);
                // Creates FILE_DIR when it is missing; the result is not checked, so a failure
                // shows up as an IOException when the output is opened.
                dest.getParentFile().mkdirs();
                // try-with-resources closes both streams on success and on failure; an existing
                // file of the same name is overwritten.
                try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at end of file, which ends the loop.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    LogUtils.e(TAG, "copyFile() " + e);
                    ToastUtil.show("文件保存失败");
                    // Returning here skips the callback, so the caller learns of the failure only
                    // through the toast.
                    return;
                }
                // Moves the callback to the UI thread so it may touch views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.copyCallback(Uri.fromFile(dest));
                    }
                });
            }
        }).start();
    }
}
