/*
 * Compresses one local image with the Luban library into a fixed folder on external storage and
 * reports the outcome through a LubanListener. A lazily created singleton offers two steps:
 * checkFilesDirOK creates the output folder if needed and empties it, and excuteCompress
 * compresses one path into that folder. Both methods use the same directory, so calling
 * checkFilesDirOK deletes files written by earlier compressions.
 */
package com.renledex.xunyuan.manager;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.renledex.xunyuan.app.FindFateApplication;
import com.renledex.xunyuan.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 描述: 用于鲁班压缩图片
 */
public class LubanManager {
    private static final String TAG = "LubanManager";
    /**
     * Resolved once, when the class loads, from the external storage root; both methods use it.
     */
    private final static String FILES_TARGET_PATH = Environment
            .getExternalStorageDirectory().getPath()+"/VoiceChat/imagesCatch/";
    private static LubanManager mInstance;
    /**
     * Creates the single instance on the first call; the class has no instance fields, so every
     * instance behaves the same.
     */
    public static LubanManager getInstance() {
        if (mInstance == null) {
            mInstance = new LubanManager();
        }
        return mInstance;
    }

    // 检查缓存目录是否存在，不存在，则新建一个，并清空其中的文件
    public void checkFilesDirOK() {
        File targetFile = new File(FILES_TARGET_PATH);
        if (!targetFile.exists()) {
            Log.e(TAG, "mkdirs");
            // mkdirs also creates any missing parent folders; its boolean result is not checked.
            targetFile.mkdirs();
        }
        // Only direct children are deleted. File.delete removes a subfolder only when it is empty.
        // listFiles returns null if the path is not a readable folder, and the null check skips
        // that case.
        File[] files = targetFile.listFiles() ;
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }
    }


    public void excuteCompress(String localUrl, String fileName, LubanListener listener) {
        // Luban loads from a list, so the single path is wrapped in a one-element list.
        List<String> fileLists = new ArrayList<>() ;
        fileLists.add(localUrl) ;
        // Builds the request on the application context. ignoreBy skips files of 100 KB or less,
        // the output goes to FILES_TARGET_PATH, and launch starts the work, with results delivered
        // to the listener below.
        Luban.with(FindFateApplication.getInstance())
                .load(fileLists)
                .ignoreBy(100)
                .setTargetDir(FILES_TARGET_PATH)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Accepts a path only if it is non-empty and does not end in .gif; the
                        // check lowercases the path first, so photo.GIF is also excluded.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        LogUtils.e(TAG, "excuteCompress() onStart  ") ;

                        if (listener != null) {
                            listener.onCompressImageStart();
                        }

                    }
                    @Override
                    public void onSuccess(File file) {
                        LogUtils.e(TAG, "excuteCompress() onSuccess path=" + file.getAbsolutePath() );
                        if (listener != null&&file!=null) {
                            // Passes back the original localUrl and the caller's fileName
                            // unchanged, together with the new absolute path, so the caller can
                            // match the result to its request.
                            listener.onCompressImageSuccess(localUrl,file.getAbsolutePath(),fileName);
                        }

                    }
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "testluban() onError=" + e.toString() ) ;
                        if (listener != null) {
                            // Only the exception's text reaches the listener, paired with the
                            // original path.
                            listener.onCompressImageError(localUrl,e.toString());
                        }

                    }
                }).launch();
    }

    /**
     * The listener passed to excuteCompress may be null; each callback is then skipped and only
     * logging happens.
     */
    public interface LubanListener {
        void onCompressImageStart();
        void onCompressImageSuccess(String localPath, String targetPath,String fileName);
        void onCompressImageError(String localPath, String error);
    }
}
