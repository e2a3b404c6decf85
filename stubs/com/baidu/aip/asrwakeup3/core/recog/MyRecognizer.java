/*
 * Stand-in for the Baidu speech recognition demo core (com.baidu.aip.asrwakeup3.core), which no
 * registry serves: no microphone is read. The words "heard" are a setting (setSpokenText); start()
 * reports, on the main thread, ready, begin, volume, a partial result for each growing part of the
 * text, end, the final result, finish and exit. stop() ends the speech at once (end, final result
 * of what was heard); cancel() drops the recognition with exit only.
 */
package com.baidu.aip.asrwakeup3.core.recog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;

import java.util.Map;

public class MyRecognizer {

    private static final long STEP_MILLIS = 100;
    private static String sSpokenText = "你好";

    private final IRecogListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private int heard;

    /** The text the stand-in hears on the next start(). */
    public static void setSpokenText(String text) {
        sSpokenText = text == null ? "" : text;
    }

    public MyRecognizer(Context context, IRecogListener listener) {
        this.listener = listener;
    }

    public void start(Map<String, Object> params) {
        handler.removeCallbacksAndMessages(null);
        running = true;
        heard = 0;
        final String text = sSpokenText;
        long time = 0;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAsrReady();
                listener.onAsrBegin();
                listener.onAsrVolume(50, 50);
            }
        }, time);
        for (int i = 1; i <= text.length(); i++) {
            final int count = i;
            time += STEP_MILLIS;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    heard = count;
                    String[] results = {text.substring(0, count)};
                    listener.onAsrPartialResult(results, new RecogResult(results, "partial_result"));
                }
            }, time);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish(text);
            }
        }, time + STEP_MILLIS);
    }

    private void finish(String text) {
        handler.removeCallbacksAndMessages(null);
        running = false;
        listener.onAsrEnd();
        String[] results = {text.substring(0, heard)};
        RecogResult result = new RecogResult(results, "final_result");
        listener.onAsrFinalResult(results, result);
        listener.onAsrFinish(result);
        listener.onAsrExit();
    }

    public void stop() {
        if (running) {
            finish(sSpokenText);
        }
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        if (running) {
            running = false;
            listener.onAsrExit();
        }
    }

    public void release() {
        cancel();
    }
}
