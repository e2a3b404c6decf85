/*
 * Wraps the Baidu SpeechSynthesizer in a lazily created instance for online speech synthesis. The
 * constructor gives it the application context, the app id and key pair from the manifest's
 * meta-data, the speaker from BaiduTTSCache and the default mix mode, then calls initTts in online
 * mode. speak installs the listener passed with each call before handing over the text, and
 * setSpeaker changes the voice for later calls. release frees the engine and drops the instance,
 * so the next getInstance builds and initializes a new one.
 */
package com.renledex.xunyuan.manager.speak.baiduTTS;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.renledex.xunyuan.app.FindFateApplication;
import com.renledex.xunyuan.util.LogUtils;

/**
 * 描述: 百度语音合成，使用清单中的百度语音 appid / apikey / secretkey
 */
public class SynthBaiduTTS {
    private static final String TAG = "SynthBaiduTTS";
    private static SynthBaiduTTS mInstance;
    private SpeechSynthesizer mSpeechSynthesizer;

    public static SynthBaiduTTS getInstance() {
        if (mInstance == null) {
            mInstance = new SynthBaiduTTS();
        }
        return mInstance;
    }

    private SynthBaiduTTS() {
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(FindFateApplication.getInstance());
        // Missing meta-data or a failed lookup is only logged; the speaker, mix mode and initTts
        // below still run.
        try {
            ApplicationInfo ai = FindFateApplication.getInstance().getPackageManager().getApplicationInfo(
                    FindFateApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            // Read with get and String.valueOf because Android stores a numeric meta-data value as
            // a number, for which getString gives no string.
            mSpeechSynthesizer.setAppId(String.valueOf(ai.metaData.get("com.baidu.speech.APP_ID")));
            mSpeechSynthesizer.setApiKey(ai.metaData.getString("com.baidu.speech.API_KEY"),
                    ai.metaData.getString("com.baidu.speech.SECRET_KEY"));
        } catch (Exception e) {
            LogUtils.e(TAG, "read baidu speech keys error=" + e);
        }
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, BaiduTTSCache.getInstance().getCurrentWebPersonTTS());
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        // The result code is only logged; callers are not told whether init succeeded.
        int result = mSpeechSynthesizer.initTts(TtsMode.ONLINE);
        LogUtils.d(TAG, "initTts result=" + result);
    }

    public void speak(String text, SpeechSynthesizerListener listener) {
        // Set before speak so the callbacks belong to this text; it replaces the listener of any
        // earlier call.
        mSpeechSynthesizer.setSpeechSynthesizerListener(listener);
        int result = mSpeechSynthesizer.speak(text);
        if (result != 0) {
            LogUtils.e(TAG, "speak error=" + result);
        }
    }

    public void setSpeaker(String speaker) {
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, speaker);
    }

    public boolean isSpeaking() {
        return mSpeechSynthesizer.isSpeaking();
    }

    public void stop() {
        mSpeechSynthesizer.stop();
    }

    /**
     * 释放后下次使用会重新初始化
     */
    public void release() {
        mSpeechSynthesizer.release();
        // Clearing the instance makes getInstance build and initialize a fresh synthesizer next
        // time; anyone still holding the old reference has the released one.
        mInstance = null;
    }
}
