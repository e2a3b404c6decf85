/*
 * Records a spoken voice signature of up to 30 seconds as an MP3 while a prompt text is shown,
 * plays the take back, and uploads it as the user's voice signature. One status field steps
 * through four states: record-idle, recording, playback-idle and playing. Clicks on the main
 * button in onClick advance it, and Handler ticks drive the elapsed-time text, the progress ring
 * and the automatic stop at the maximum length. Recording, playback and upload all use the single
 * file returned by FileUtil.getRecordMp3File(). The button stays disabled until the runtime
 * permissions are granted, and startPreview is called on the recorder each time the screen returns
 * to record-idle.
 */
package com.renledex.xunyuan.activity.main.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cpacm.FloatingMusicMenu;
import com.czt.mp3recorder.MP3Recorder;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.publish.NewCameraTextToReadActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.normal.BaseProxyActivity;
import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.manager.net.UpdateMyUserInfoController;
import com.renledex.xunyuan.manager.net.UserNetController;
import com.renledex.xunyuan.manager.play.AudioInfo;
import com.renledex.xunyuan.manager.play.AudioPlayerManager;
import com.renledex.xunyuan.manager.updatefile.UpdateFileManger;
import com.renledex.xunyuan.util.CMStringFormat;
import com.renledex.xunyuan.util.EaseDialogUtil;
import com.renledex.xunyuan.util.FileUtil;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.PhoneManager;
import com.renledex.xunyuan.util.ToastUtil;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class VoiceSignActivity extends BaseProxyActivity implements View.OnClickListener {
    private static final int REQUEST_CODE_SIGN_TEXT = 2;
    /**
     * The four states of mCurrentStatus. A full cycle goes 1 → 2 → 3 ⇄ 4, and re-recording returns
     * to 1 from either 3 or 4.
     */
    private static final int VOICE_SIGN_STATUS_RECORD_FREE = 1;     //空闲中..
    private static final int VOICE_SIGN_STATUS_RECORD_ING = 2;      //录音中.
    private static final int VOICE_SIGN_STATUS_PLAY_FREE = 3;       //空闲中..
    private static final int VOICE_SIGN_STATUS_PLAY_ING = 4;        //播放中.

    private int mCurrentStatus = VOICE_SIGN_STATUS_RECORD_FREE;     // 空闲中..

    public FloatingMusicMenu mButtonStart;
    public TextView mButtonStartText;
    public TextView mTextViewContent;
    public TextView mTextViewTime;
    private View mButtonLeftReRecord;
    private View mButtonFinish;

    /**
     * Writes to the same file that startRecordPlay plays back and the finish button uploads, so a
     * new take replaces the previous one.
     */
    private MP3Recorder mRecorder = new MP3Recorder(FileUtil.getRecordMp3File());     //录音.
    /**
     * Prompt texts added in onCreate and cycled by the refresh button.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Wall-clock milliseconds. The take length is mEndTimeStamp - mStartTimeStamp, which feeds the
     * time label, the playback countdown and the duration sent with the upload.
     */
    private long mStartTimeStamp = 0;
    private long mEndTimeStamp = 0;
    /**
     * Both limits are in seconds and are multiplied by 1000 before being compared with millisecond
     * differences.
     */
    private long mMaxLength = 30;
    private long mMinLength = 5;
    /**
     * Counts refresh presses and is taken modulo the list size to pick the next prompt.
     */
    private int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_voice_sign);
        ((TextView) findViewById(R.id.tv_title)).setText("语音签名");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_refresh).setOnClickListener(this);
        findViewById(R.id.tv_input).setOnClickListener(this);

        mButtonStart = findViewById(R.id.button_start);
        mButtonStartText = findViewById(R.id.button_start_text);
        mTextViewContent = findViewById(R.id.tv_content);
        mTextViewTime = findViewById(R.id.button_start_times);
        mButtonStart.setOnClickListener(this);
        mButtonLeftReRecord = findViewById(R.id.button_left_rerecord);
        mButtonLeftReRecord.setOnClickListener(this);
        mButtonFinish = findViewById(R.id.button_finish);       //完成
        mButtonFinish.setOnClickListener(this);
        mButtonLeftReRecord.setVisibility(View.INVISIBLE);
        mButtonFinish.setVisibility(View.INVISIBLE);

        // Both the menu and its inner floating button call onClick with mButtonStart, so the
        // switch matches R.id.button_start whichever part is tapped.
        mButtonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceSignActivity.this.onClick(mButtonStart);
                LogUtils.d(TAG, "mButtonStart() 1");
            }
        });

        mButtonStart.getFloatingMusicButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceSignActivity.this.onClick(mButtonStart);
                LogUtils.d(TAG, "mButtonStart() 2");
            }
        });

        // Starts disabled. requestPermisson enables it only once all four permissions are held.
        mButtonStart.setEnabled(false);
        requestPermisson();
        // The controller is shared, so this listener stays registered until onDestroy clears it.
        // An error reported through it closes the screen.
        UpdateMyUserInfoController.getInstance().setUserNetListener(new UserNetController.UserNetListener() {
            @Override
            public void onGetUserInfoSuccess(UserInfo info, int tag) {

            }

            @Override
            public void onGetUserInfoError(String message) {
                finish();
            }
        });

        list.add("喜欢一个人，\n就像喜欢富士山，\n你可以看到它，\n却不能搬走它。"); //1
        list.add("喜欢一个人，\n就算他根本不做任何事，\n只要他出现在你面前，\n就取悦你千百遍");
        list.add("有一些日子的确很辛苦，\n但爱情给了生活不少惬意");
        list.add("为了寻找你，\n我搬进了鸟的眼睛。\n经常盯着路边的风");
        list.add("喜欢一个人的时候，\n吸进去那么多勇气，\n呼出来的都是叹气");//5
        list.add("为什么我喜欢的人，\n是靠伤害我来长大。\n最后拿成熟稳重\n爱别的小朋友");
        list.add("思念一个人到了极致，\n是什么感觉。\n只要岁岁平安，\n即使一生不见。");
        list.add("你站在桥上看风景， \n看风景人在楼上看你。\n明月装饰了你的窗子，\n你装饰了别人的梦");
        list.add("爱情像沙子，\n手抓的越紧，\n流逝的也越快。");
    }

    /**
     * 检查权限
     */
    private void requestPermisson() {
        String[] permissions = new String[]{"android.permission.INTERNET",
                "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO"};
        // If the permissions are already granted, the button is enabled and the recorder preview
        // starts at once, without prompting.
        if (AndPermission.hasPermissions(getActivity(), permissions)) {
            mButtonStart.setEnabled(true);
            try {
                mRecorder.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AndPermission.with(getActivity())
                    .runtime()
                    .permission(permissions)
                    .onGranted(granted -> {
                        mButtonStart.setEnabled(true);
                        try {
                            mRecorder.startPreview();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .onDenied(denied -> {
                        // Denial leaves recording unavailable. Nothing requests the permissions
                        // again while the screen is open.
                        mButtonStart.setEnabled(false);
                    })
                    .start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result of the text editor opened from tv_input, and only a confirmed one,
        // replaces the prompt.
        if (requestCode == REQUEST_CODE_SIGN_TEXT && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String content = bundle.getString("content");
                // Whitespace-only text is rejected with a toast and the previous prompt is kept.
                // For example, "   " trims to empty.
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
                    mTextViewContent.setText(content);
                } else {
                    ToastUtil.show("不能为空");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: {
                finish();
                break;
            }
            case R.id.tv_refresh: {
                // With 9 prompts, the first press shows list[0] and the tenth shows list[0] again,
                // because 9 % 9 = 0.
                String texts = list.get(mIndex % list.size());
                mTextViewContent.setText(texts);
                mIndex++;
                break;
            }
            case R.id.tv_input: {
                // Without a network the editor is not opened at all.
                boolean networkEnable = PhoneManager.getInstance().checkNetworkEnable();
                if (!networkEnable) {
                    ToastUtil.showNetError();
                    return;
                }
                String data = mTextViewContent.getText().toString();
                // The current prompt is passed in as the starting text. The edited text comes back
                // in onActivityResult under the key "content".
                NewCameraTextToReadActivity.startActivityForResult(getActivity(), data, "编辑语音签名", 50, REQUEST_CODE_SIGN_TEXT);
                break;
            }
            case R.id.button_start: {
                LogUtils.d(TAG, "R.id.button_start（） mCurrentStatus =" + mCurrentStatus);
                // The same button means start recording, stop recording, play, or stop playback,
                // depending on the current state.
                if (mCurrentStatus == VOICE_SIGN_STATUS_RECORD_FREE) {
                    if (mRecorder != null) {
                        mRecorder.start();
                        mStartTimeStamp = System.currentTimeMillis();
                        mCurrentStatus = VOICE_SIGN_STATUS_RECORD_ING;
                        mButtonStart.setMusicCover(getActivity().getResources().getDrawable(R.mipmap.lesson_play_ic_stop_big_new));
                        mButtonStartText.setText("正在录音…");
                        // Clearing pending 0 messages before sending one keeps a single 500 ms
                        // recording tick loop running.
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessage(0);
                    }
                } else if (mCurrentStatus == VOICE_SIGN_STATUS_RECORD_ING) {
                    if (mRecorder != null) {
                        mRecorder.stop();
                        mEndTimeStamp = System.currentTimeMillis();
                        mHandler.removeMessages(0);
                        // The take must be strictly longer than 5 s. At 5000 ms it is rejected and
                        // at 5001 ms it is accepted.
                        long timeLength = mEndTimeStamp - mStartTimeStamp;
                        if (timeLength > mMinLength * 1000) {
                            mCurrentStatus = VOICE_SIGN_STATUS_PLAY_FREE;
                            mButtonStart.setMusicCover(getActivity().getResources().getDrawable(R.mipmap.lesson_play_ic_play_blue_new));
                            mButtonStartText.setText("录音完成");
                            mButtonStart.setProgress(0);
                            mTextViewTime.setText(CMStringFormat.getVoiceSignTime(timeLength));
                            mButtonFinish.setVisibility(View.VISIBLE);
                            mButtonLeftReRecord.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtil.show("请录制5秒以上录音");
                            mCurrentStatus = VOICE_SIGN_STATUS_RECORD_FREE;
                            mButtonStart.setProgress(0);
                            mTextViewTime.setText(CMStringFormat.getVoiceSignTime(0));
                            mButtonStart.setMusicCover(getActivity().getResources().getDrawable(R.mipmap.lesson_play_ic_mic_bi_new));
                            mButtonStartText.setText("点击开始录音");
                            try {
                                mRecorder.startPreview();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else if (mCurrentStatus == VOICE_SIGN_STATUS_PLAY_FREE) {
                    // The state only becomes PLAY_ING when the player reports onPlayStart, not at
                    // this call.
                    startRecordPlay();
                } else if (mCurrentStatus == VOICE_SIGN_STATUS_PLAY_ING) {
                    AudioPlayerManager.getInstance().stop();
                    mCurrentStatus = VOICE_SIGN_STATUS_PLAY_FREE;
                    mButtonStart.setMusicCover(getActivity().getResources().getDrawable(R.mipmap.lesson_play_ic_play_blue_new));
                    mButtonStartText.setText("录音完成");
                }
                break;
            }
            case R.id.button_left_rerecord: {
                // Zeroing the timestamps and returning to record-idle lets the next take start
                // fresh. The file itself is overwritten by the next recording.
                mStartTimeStamp = 0;
                mEndTimeStamp = 0;
                if (AudioPlayerManager.getInstance().isPlaying()) {
                    AudioPlayerManager.getInstance().stop();
                }
                try {
                    // The preview is restarted here, as after a take that was too short, before
                    // another start.
                    mRecorder.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mButtonStart.setProgress(0);
                mTextViewTime.setText(CMStringFormat.getVoiceSignTime(0));
                mButtonLeftReRecord.setVisibility(View.INVISIBLE);
                mButtonFinish.setVisibility(View.INVISIBLE);
                mCurrentStatus = VOICE_SIGN_STATUS_RECORD_FREE;
                mButtonStart.setMusicCover(getActivity().getResources().getDrawable(R.mipmap.lesson_play_ic_mic_bi_new));
                mButtonStartText.setText("点击开始录音");
                break;
            }
            case R.id.button_finish: {
                if (AudioPlayerManager.getInstance().isPlaying()) {
                    AudioPlayerManager.getInstance().stop();
                }
                // The dialog is closed by both the success and the error callback.
                mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "保存中…", true);
                // Uploads the recorded MP3. On success the returned remote path is sent with the
                // prompt text and cached locally.
                UpdateFileManger.getInstance().excuteUpdateFile(3, FileUtil.getRecordMp3File().getAbsolutePath(), 0, new UpdateFileManger.UpdateFileListener() {
                    @Override
                    public void onUpdateFileStart() {

                    }

                    @Override
                    public void onUpdateFileProgress(long currentLength, long totalLength, int type, int currentFile) {

                    }

                    @Override
                    public void onUpdateFileSuccess(String paths, String httpPath) {
                        EaseDialogUtil.destoryDialog(mProgressDialog);
                        String signText = mTextViewContent.getText().toString();
                        // The duration is sent in milliseconds, taken from the recording
                        // timestamps.
                        UpdateMyUserInfoController.getInstance().updateUserVoiceSign(httpPath, signText, mEndTimeStamp - mStartTimeStamp);
                        AppAcountCache.setUserMyVoiceSign(httpPath);
                    }

                    @Override
                    public void onUpdateFileError(String error, String message) {
                        EaseDialogUtil.destoryDialog(mProgressDialog);
                        ToastUtil.show("保存失败：" + message);
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // A closed screen keeps no take, playback, timer or singleton listener going.
        mHandler.removeCallbacksAndMessages(null);
        // Stops the recorder only when a take is in progress.
        if (mRecorder.isRecording()) {
            mRecorder.stop();
        }
        // The listener is cleared before stopping playback, so any stop callback cannot reach this
        // screen's views after destruction.
        AudioPlayerManager.getInstance().setAudioPlayerListener(null);
        if (AudioPlayerManager.getInstance().isPlaying()) {
            AudioPlayerManager.getInstance().stop();
        }
        UpdateMyUserInfoController.getInstance().setUserNetListener(null);
    }

    private void startRecordPlay() {
        // Plays the most recent take from the shared record file.
        AudioInfo info = new AudioInfo();
        String absolutePath = FileUtil.getRecordMp3File().getAbsolutePath();
        info.setFilePath(absolutePath);
        // A new listener is installed on the shared player for each playback, replacing any
        // earlier one.
        AudioPlayerManager.getInstance().setAudioPlayerListener(new AudioPlayerManager.AudioPlayerListener() {
            @Override
            public void onPlayStart() {
                mCurrentStatus = VOICE_SIGN_STATUS_PLAY_ING;
                mButtonStart.setMusicCover(getActivity().getResources().getDrawable(R.mipmap.lesson_play_ic_pause_big_new));
                mButtonStartText.setText("播放中…");
                // Starts the 500 ms playback countdown loop, clearing pending 2 messages first so
                // only one loop runs.
                mHandler.removeMessages(2);
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onPlayStop() {
                onPlayStopFinish();
            }

            @Override
            public void onPlayPause() {

            }

            @Override
            public void onPlayFinish() {
                onPlayStopFinish();
            }
        });
        AudioPlayerManager.getInstance().start(info);
    }

    /**
     * 播放结束
     */
    private void onPlayStopFinish() {
        // Called on both stop and natural finish. It ends the countdown loop and shows the full
        // take length again. For example, a 12 s take shows 12 s again after playback.
        mCurrentStatus = VOICE_SIGN_STATUS_PLAY_FREE;
        mButtonStart.setMusicCover(getActivity().getResources().getDrawable(R.mipmap.lesson_play_ic_play_blue_new));
        mButtonStartText.setText("录音完成");
        mHandler.removeMessages(2);
        long time = mEndTimeStamp - mStartTimeStamp;
        mTextViewTime.setText(CMStringFormat.getVoiceSignTime(time));
    }

    /**
     * Message codes: 0 is the recording tick loop, 1 refreshes the recording timer, 2 is the
     * playback tick loop, and 3 refreshes the playback countdown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            int what = msg.what;
            long currentTimeMillis;
            long time;
            switch (what) {
                // Case 2 queues a 3 and re-posts itself after 500 ms, then falls through into case
                // 3, so the label also updates immediately.
                case 2: {
                    mHandler.sendEmptyMessage(3);
                    mHandler.sendEmptyMessageDelayed(2, 500);
                }
                case 3: {
                    // remaining playback time
                    long timeLength = mEndTimeStamp - mStartTimeStamp - AudioPlayerManager.getInstance().getCurrentPosition();
                    mTextViewTime.setText(CMStringFormat.getVoiceSignTime(timeLength));
                    LogUtils.d(TAG, "2 timeLength=" + timeLength);
                    break;
                }
                // Case 0 queues a 1 and re-posts itself after 500 ms, then falls through into case
                // 1, which does the elapsed-time work.
                case 0: {
                    mHandler.sendEmptyMessage(1);
                    mHandler.sendEmptyMessageDelayed(0, 500);
                }
                case 1: {
                    currentTimeMillis = System.currentTimeMillis();
                    time = currentTimeMillis - mStartTimeStamp;
                    mTextViewTime.setText(CMStringFormat.getVoiceSignTime(time));

                    // The take reaches the 30 s cap once 30000 ms have elapsed. It is then
                    // stopped, and the state moves straight to playback-idle, as with a manual
                    // stop.
                    if (time >= mMaxLength * 1000) {
                        mRecorder.stop();
                        mEndTimeStamp = System.currentTimeMillis();
                        mHandler.removeMessages(0);
                        mCurrentStatus = VOICE_SIGN_STATUS_PLAY_FREE;
                        mButtonStart.setProgress(0);
                        mButtonStart.setMusicCover(getActivity().getResources().getDrawable(R.mipmap.lesson_play_ic_play_blue_new));
                        mButtonStartText.setText("录音完成");

                        mButtonFinish.setVisibility(View.VISIBLE);
                        mButtonLeftReRecord.setVisibility(View.VISIBLE);
                    } else {
                        // Converts elapsed time to a percentage of the maximum. For example, 12000
                        // ms × 100 / 30000 = 40.
                        Long progress = time * 100 / (mMaxLength * 1000);
                        mButtonStart.setProgress(progress.intValue());
                        LogUtils.d(TAG, "timeLength=" + time);
                        LogUtils.d(TAG, "progress.intValue()=" + progress.intValue());
                    }
                }
                break;
            }
        }
    };

}
