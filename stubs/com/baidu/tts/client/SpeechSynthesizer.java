/*
 * Stand-in for the Baidu TTS SDK (com.baidu.tts), a speech synthesizer no registry serves:
 * no audio is made. speak(text) "reads" the text one character per CHAR_MILLIS on a worker thread
 * and reports to the listener (on that thread): synthesis start, silent data, synthesis finish, speech start,
 * progress (characters read), speech finish. stop() ends the current utterance without a finish.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mixmode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";

    public static final int ERROR_NOT_INIT = -1;
    public static final int ERROR_TEXT_EMPTY = -2;

    private static final long CHAR_MILLIS = 20;
    private static SpeechSynthesizer sInstance;

    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private final AtomicInteger generation = new AtomicInteger();
    private ExecutorService worker;
    private int nextUtterance;
    private volatile boolean speaking;

    public static synchronized SpeechSynthesizer getInstance() {
        if (sInstance == null) {
            sInstance = new SpeechSynthesizer();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        // The context is stored here but never read, unlike the SDK, which uses it to load and
        // play speech.
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        params.put("appid", appId);
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        params.put("apikey", apiKey);
        params.put("secretkey", secretKey);
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public String getParam(String key) {
        return params.get(key);
    }

    /**
     * The mode is ignored, nothing set through setAppId or setApiKey is checked, and 0 is always
     * returned, while the SDK authorises at this step and can return an error code.
     */
    public synchronized int initTts(TtsMode mode) {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        return 0;
    }

    public int speak(String text) {
        return speak(text, String.valueOf(nextUtterance++));
    }

    public synchronized int speak(final String text, final String utteranceId) {
        if (worker == null) {
            return ERROR_NOT_INIT;
        }
        if (TextUtils.isEmpty(text)) {
            return ERROR_TEXT_EMPTY;
        }
        final int run = generation.incrementAndGet();
        speaking = true;
        // onError is never called in this stub: an utterance either reaches onSpeechFinish or ends
        // silently, where the SDK reports failures through onError.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                SpeechSynthesizerListener l = listener;
                if (l == null || run != generation.get()) {
                    return;
                }
                l.onSynthesizeStart(utteranceId);
                l.onSynthesizeDataArrived(utteranceId, new byte[text.length() * 2], text.length());
                l.onSynthesizeFinish(utteranceId);
                l.onSpeechStart(utteranceId);
                for (int read = 1; read <= text.length(); read++) {
                    try {
                        Thread.sleep(CHAR_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (run != generation.get()) {
                        return;
                    }
                    l.onSpeechProgressChanged(utteranceId, read);
                }
                speaking = false;
                l.onSpeechFinish(utteranceId);
            }
        });
        return 0;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public synchronized int stop() {
        generation.incrementAndGet();
        speaking = false;
        return 0;
    }

    public synchronized int release() {
        stop();
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
        return 0;
    }
}
