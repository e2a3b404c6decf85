/*
 * Shows short toasts from any thread. A call on the main thread shows the toast directly; any
 * other call posts itself to a main-looper handler and runs again there, where the first branch is
 * taken. The error helpers only pick the text.
 */
package com.renledex.xunyuan.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.renledex.xunyuan.app.FindFateApplication;

/**
 * Short toasts on the main thread.
 */
public class ToastUtil {

    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        // Comparing loopers tells whether this is the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(FindFateApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
        }
    }

    public static void showNetError() {
        show("网络不可用，请检查网络设置");
    }

    /** Shows the server's message, or the fallback text when it is empty. */
    public static void showError(String msg, String defaultMsg) {
        // TextUtils.isEmpty is true for null and for "", so either gives the fallback.
        show(TextUtils.isEmpty(msg) ? defaultMsg : msg);
    }
}
