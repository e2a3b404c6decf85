/*
 * Stand-in for the Baidu speech recognition demo core (com.baidu.aip.asrwakeup3.core), which no
 * registry serves: checks the recognition setup (app id, api key, microphone permission) and sends
 * its handler message 100 with itself as obj; obtainErrorMessage() lists what is missing.
 */
package com.baidu.aip.asrwakeup3.core.mini;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class AutoCheck {

    private final Context context;
    private final Handler handler;
    private final StringBuilder errors = new StringBuilder();

    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        this.context = context;
        this.handler = handler;
    }

    public void checkAsr(Map<String, Object> params) {
        synchronized (this) {
            errors.setLength(0);
            if (params == null || params.get("appid") == null) {
                errors.append("appid 未设置;");
            }
            if (params == null || params.get("apikey") == null) {
                errors.append("apikey 未设置;");
            }
            if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                errors.append("缺少录音权限;");
            }
        }
        Message message = handler.obtainMessage(100, this);
        handler.sendMessage(message);
    }

    public synchronized String obtainErrorMessage() {
        return errors.length() == 0 ? "" : errors.toString();
    }
}
