/*
 * Plays text through Baidu text-to-speech and turns the synthesizer's callbacks into calls on one
 * SpeachManagerListener. speak stores the text and hands it to the SynthBaiduTTS singleton, with
 * this object as the SpeechSynthesizerListener. The start, speech-start, progress, finish and
 * error callbacks each post a numbered message to mHandler, which maps the number to a listener
 * method. speak(TTSInfo) first chooses a voice from resource arrays and then speaks.
 */
package com.renledex.xunyuan.manager;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.app.FindFateApplication;
import com.renledex.xunyuan.manager.speak.baiduTTS.BaiduTTSCache;
import com.renledex.xunyuan.manager.speak.baiduTTS.SynthBaiduTTS;
import com.renledex.xunyuan.manager.speak.baiduTTS.info.TTSInfo;
import com.renledex.xunyuan.util.LogUtils;

/**
 * 描述: 为了接入百度TTS,而创建的播放录音管理类
 */

public class SpeachManager implements SpeechSynthesizerListener {
    private static final String TAG = "SpeechManager";

    private static SpeachManager mSpeechManager;

    /**
     * The last non-empty text passed to speak; empty input leaves it unchanged.
     */
    private String mReadingText; //正在朗读的文本

    // UI相关
    private SpeachManagerListener mSpeechManagerListener;

    public static SpeachManager getInstance() {
        if (mSpeechManager == null) {
            mSpeechManager = new SpeachManager();
        }
        return mSpeechManager;
    }

    /**
     * Calls the SynthBaiduTTS singleton so the synthesizer is created along with this manager.
     */
    private SpeachManager() {
        SynthBaiduTTS.getInstance();
    }

    public void setSpeachManagerListener(SpeachManagerListener listener) {
        mSpeechManagerListener = listener;
    }

    public String getReadingText() {
        return mReadingText;
    }

    /**
     * 朗读文字
     *
     * @param readingText
     */
    public void speak(String readingText) {
        // Null or empty text is ignored: nothing is spoken and no callback follows.
        if (!TextUtils.isEmpty(readingText)) {
            mReadingText = readingText ;
            SynthBaiduTTS.getInstance().speak(mReadingText, this);
        }
    }

    public void resetSpeaker(String speakerValue) {
        SynthBaiduTTS.getInstance().setSpeaker(speakerValue);
    }

    /**
     * Uses index 2 of each voice array when isMale is true and index 0 otherwise, so both arrays
     * need at least three entries. For example, isMale true stores values[2] and webValues[2] in
     * the cache and sets webValues[2] as the speaker before speaking.
     */
    public void speak(TTSInfo item) {
        Resources resources = FindFateApplication.getInstance().getResources();
        String[] values = resources.getStringArray(R.array.tts_baidu_person_list_value);
        String[] webValues = resources.getStringArray(R.array.tts_baidu_person_list_web_value);
        int baiduType = item.isMale?2:0 ;
        BaiduTTSCache.getInstance().setCurrentPersonTTS(values[baiduType]);
        BaiduTTSCache.getInstance().setCurrentWebPersonTTS(webValues[baiduType]);
        resetSpeaker(webValues[baiduType]);
        speak(item.TTSContent);
    }

    public boolean isSpeeking() {
        return SynthBaiduTTS.getInstance().isSpeaking() ;
    }

    /**
     * 停止朗读
     */
    public void stop() {
        LogUtils.e(TAG, "SpeachManager stop()") ;
        SynthBaiduTTS.getInstance().stop();
    }

    /**
     * Only notifies the listener; it does not stop this manager's own playback, which is what stop
     * does.
     */
    public void stopPlayOtherTTS() {
        if (mSpeechManagerListener != null) {
            mSpeechManagerListener.onStopPlayOtherTTS();
        }
    }

    /**
     * 销毁朗读
     */
    public void destory() {
        SynthBaiduTTS.getInstance().release();
    }
    /*********************百度语音合成******************************/

    /**
     * 合成的音频数据回调接口
     * 通过合成监听器的 onSynthesizeDataArrived 接口来返回合成的音频二进制数据 byte[]，再调用 AudioTrack 类进行播放，这样可以实现更灵活的播放控制。
     * 如需要实现音频的保存，接收到音频的byte[]后直接写入文件即可。
     *
     * @param s
     * @param bytes
     * @param i
     */
    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
    }

    @Override
    public void onSynthesizeStart(String s) {
        // Sends code 1 with arg1 left at 0, so the start of synthesis reaches the listener as
        // onSpeakProgress(0, 1). The handler does not read obj.
        Message message = mHandler.obtainMessage();
        message.what = 1;
        message.obj = s ;
        mHandler.sendMessage(message);
    }


    /**
     * 音频合成结束，当确认后续不再需要播放时，可调用 SpeechSynthesizer#destroy 方法来关闭/释放相关音频资源，
     * 并不是每句话合成后都要调用 destroy 方法。在某些场景下可以重复使用已经创建好的实例
     * @param s
     */
    @Override
    public void onSynthesizeFinish(String s) {

    }

    @Override
    public void onSpeechStart(String s) {
        // Code 2 becomes onPlayBeginCallBack.
        mHandler.sendEmptyMessage(2);
        LogUtils.d(TAG, "onPlayBeginCallBack() mSpeechManagerListener="+ mSpeechManagerListener);
    }


    @Override
    public void onSpeechProgressChanged(String s,  int progress) {
        // The progress goes in arg1; the size passed on is always 1.
        Message message = mHandler.obtainMessage();
        message.what = 1;
        message.arg1 = progress ;
        mHandler.sendMessage(message);
    }


    @Override
    public void onSpeechFinish(String s) {
        LogUtils.d(TAG, "onPlayCompletedCallBack( ) mSpeechManagerListener="+ mSpeechManagerListener);
        // arg1 is never set here, so onPlayCompletedCallBack receives 0. The handler does not read
        // the string in obj.
        Message message = mHandler.obtainMessage();
        message.what = 3;
        message.obj = s ;
        mHandler.sendMessage(message);

    }

    @Override
    public void onError(String s,SpeechError speechError) {
        // The SpeechError is dropped; the listener only learns that playback was interrupted.
        mHandler.sendEmptyMessage(4);
    }


    /**
     * Built with the Looper of the thread that first calls getInstance, which must have one.
     * Listener callbacks run on that thread, whichever thread the synthesizer reports from.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message message) {
            // The switch runs after the default dispatch; codes outside 1 to 4 are ignored.
            super.dispatchMessage(message);

            switch (message.what) {
                case 1:
                    if (mSpeechManagerListener != null) {
                        mSpeechManagerListener.onSpeakProgress(message.arg1, 1);
                    }
                    break;
                case 2:
                    if (mSpeechManagerListener != null) {
                        mSpeechManagerListener.onPlayBeginCallBack();
                    }
                    break;
                case 3:
                    if (mSpeechManagerListener != null) {
                        mSpeechManagerListener.onPlayCompletedCallBack(message.arg1);
                    }
                    break;
                case 4:
                    if (mSpeechManagerListener != null) {
                        mSpeechManagerListener.onInterruptedCallback();
                    }
                    break;
                default:

                    break;
            }


        }
    };

}
