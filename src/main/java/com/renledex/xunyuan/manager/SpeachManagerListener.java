/*
 * Callbacks that SpeachManager delivers from its handler: playback start, completion with a
 * status, interruption, progress, and a request to stop other speech.
 */
package com.renledex.xunyuan.manager;

public interface SpeachManagerListener {

    /**
     * 开始播放时的时的回调，表示播放发生变化
     */
    void onPlayBeginCallBack();

    /**
     * 播放完毕的回调
     */
    void onPlayCompletedCallBack(int playStatus);

    /**
     * 播放过程中被中断播放
     */
    void onInterruptedCallback();

    /**
     * 播放过程中的播放进度回调
     * @param index
     * @param size
     */
    void onSpeakProgress(int index, int size);

    /**
     * 通知被迫停止播放其他语音合成
     */
    void onStopPlayOtherTTS();
}
