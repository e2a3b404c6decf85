/*
 * Shows and removes an ongoing notification saying that WeChat copy-to-read is on; tapping it
 * opens MainActivity. Both methods use the same fixed notification id, so a repeated show replaces
 * the notification already shown and hide removes it.
 */
package com.renledex.xunyuan.manager.notifaction;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.main.MainActivity;

/**
 * 描述: 系统通知，微信复制朗读开启时的常驻通知
 */
public class NotificationHelper {
    private static final String TAG = "NotificationHelper";
    private static final String CHANNEL_WX_COPY = "wx_copy";
    public static final int NOTIFICATION_ID_WX_COPY = 1001;

    private static NotificationHelper mInstance;

    public static NotificationHelper getInstance() {
        if (mInstance == null) {
            mInstance = new NotificationHelper();
        }
        return mInstance;
    }

    public void showNotificationForWXCopy(Activity activity) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0; creating a channel again with an existing id does
        // not reset the importance a user chose, and IMPORTANCE_LOW posts without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_WX_COPY, "微信复制朗读",
                    NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(activity, MainActivity.class);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later; request code 0
        // with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setOngoing keeps the user from swiping the notification away, so it stays until
        // hideNotificationForWXCopy cancels it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, CHANNEL_WX_COPY)
                .setSmallIcon(R.drawable.circle_read_on_bg)
                .setContentTitle("微信复制朗读已开启")
                .setContentText("复制微信消息，点击朗读按钮即可")
                .setContentIntent(pendingIntent)
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID_WX_COPY, builder.build());
    }

    public void hideNotificationForWXCopy(Activity activity) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID_WX_COPY);
    }
}
