/*
 * Reads the picker's result intent and calls the callback once for each listed path whose file
 * exists, passing the same original-size flag for all of them. A missing list does nothing.
 */
package com.renledex.xunyuan.chat.chat.pickerimage.utils;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;

/**
 * 自带图片选择器的返回：extra "images" 为所选图片路径，"is_original" 表示是否原图
 */
public class SendImageHelper {

    public interface Callback {
        void sendImage(File imgPath, boolean isOrig);
    }

    public static void sendImageAfterSelfImagePicker(Activity activity, Intent data, Callback callback) {
        boolean isOrig = data.getBooleanExtra("is_original", false);
        ArrayList<String> images = data.getStringArrayListExtra("images");
        if (images == null) {
            return;
        }
        for (String path : images) {
            File file = new File(path);
            // Paths with no file behind them are skipped without notice.
            if (file.exists()) {
                callback.sendImage(file, isOrig);
            }
        }
    }
}
