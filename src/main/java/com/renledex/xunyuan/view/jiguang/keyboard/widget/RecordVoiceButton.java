/*
 * Hold-to-talk button: pressing starts an MP3 recording in the app's files directory, and
 * releasing stops it and, unless it was cancelled or too short, sends it as a voice message on the
 * conversation given to initConv. Without initConv the send step throws, and the catch shows the
 * failure toast. A failed start leaves mRecorder null, so the later stop only resets the label.
 */
package com.renledex.xunyuan.view.jiguang.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.czt.mp3recorder.MP3Recorder;
import com.renledex.xunyuan.chat.chat.chat.ChatActivity;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.view.jiguang.chatview.ChatView;

import java.io.File;

import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

/**
 * 按住说话：按下开始录音，松开后把录音作为语音消息发到当前会话，上滑松开取消
 */
public class RecordVoiceButton extends AppCompatButton {

    private static final String TAG = "RecordVoiceButton";
    private Conversation mConv;
    private ChatActivity mChatActivity;
    private ChatView mChatView;
    private MP3Recorder mRecorder;
    private File mRecordFile;
    private float mDownY;

    public RecordVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initConv(Conversation conv, ChatActivity activity, ChatView chatView) {
        mConv = conv;
        mChatActivity = activity;
        mChatView = chatView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press height is kept so the release can measure the upward slide.
                mDownY = event.getY();
                startRecord();
                return true;
            case MotionEvent.ACTION_UP:
                // 上滑超过按钮高度松开则取消
                boolean cancel = mDownY - event.getY() > getHeight() && getHeight() > 0;
                // E.g. on a 100-pixel button, pressing at y 80 and releasing at y -30 slides 110,
                // more than the height, so the recording is dropped; a zero height never cancels.
                // Duration is whole seconds held, cut down: 1.9 seconds gives 1, 0.8 gives 0,
                // which counts as too short.
                stopRecord(cancel, (int) ((event.getEventTime() - event.getDownTime()) / 1000));
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture, such as a parent taking over the touch, always discards the
                // recording.
                stopRecord(true, 0);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startRecord() {
        setText("松开 结束");
        // The file is named after the press time in milliseconds, inside a voice folder.
        mRecordFile = new File(getContext().getFilesDir(), "voice/" + System.currentTimeMillis() + ".mp3");
        mRecorder = new MP3Recorder(mRecordFile);
        try {
            mRecorder.startPreview();
            mRecorder.start();
        } catch (Exception e) {
            LogUtils.e(TAG, "startRecord() " + e);
            // A null recorder marks the start as failed for stopRecord.
            mRecorder = null;
            ToastUtil.show("录音失败");
        }
    }

    private void stopRecord(boolean cancel, int duration) {
        setText("按住 说话");
        if (mRecorder == null) {
            return;
        }
        mRecorder.stop();
        // Cleared before the checks below, so a second release or cancel cannot stop it again.
        mRecorder = null;
        if (cancel) {
            mRecordFile.delete();
            return;
        }
        if (duration < 1) {
            ToastUtil.show("录音时间太短");
            mRecordFile.delete();
            return;
        }
        try {
            VoiceContent content = new VoiceContent(mRecordFile, duration);
            // The message is created on the conversation and passed to the activity's setSendMsgs,
            // then the list scrolls to its bottom.
            Message msg = mConv.createSendMessage(content);
            mChatActivity.setSendMsgs(msg);
            mChatView.setToBottom();
        } catch (Exception e) {
            LogUtils.e(TAG, "stopRecord() " + e);
            ToastUtil.show("录音失败");
        }
    }
}
