/*
 * Sends plain text out of the app through the eagerly created instance: to the clipboard as a
 * plain-text clip, or through the system chooser for ACTION_SEND. Both use the application
 * instance rather than an activity.
 */
package com.renledex.xunyuan.util.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.renledex.xunyuan.app.FindFateApplication;

/**
 * Sends text out of the app: to the clipboard or to another app through the share chooser.
 */
public class CMSendActionHelper {

    private static final CMSendActionHelper mInstance = new CMSendActionHelper();

    public static CMSendActionHelper getInstance() {
        return mInstance;
    }

    public void sendTextToCopy(String text) {
        ClipboardManager clipboard = (ClipboardManager) FindFateApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text" only describes the clip; pasting uses the content.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public void sendText(String text, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FindFateApplication.getInstance().startActivity(chooser);
    }
}
