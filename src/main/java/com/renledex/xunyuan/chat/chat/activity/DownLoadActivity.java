/*
 * Downloads the file of one received chat message. onEvent keeps the message and shows its file
 * name. The button then shows the download progress as a percentage on itself. It closes the
 * screen on success or re-enables itself for a retry on failure. register in onCreate pairs with
 * unregister in onDestroy.
 */
package com.renledex.xunyuan.chat.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.swipe.BaseSwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.model.Message;

/**
 * 下载聊天里收到的文件（消息由聊天界面以粘性事件传来），下载完回到聊天即可打开
 */
public class DownLoadActivity extends BaseSwipeBackActivity {

    private Message mMessage;
    private TextView mInfo;
    private Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_simple_list);
        ((TextView) findViewById(R.id.tv_title)).setText("文件下载");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        mInfo = findViewById(R.id.tv_info);
        mInfo.setVisibility(View.VISIBLE);
        mButton = findViewById(R.id.btn_bottom);
        mButton.setVisibility(View.VISIBLE);
        mButton.setText("下载");
        mButton.setOnClickListener(v -> download());
        // Registration comes after the views are set up because a pending sticky event is
        // delivered during register, and onEvent writes to mInfo.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(Message message) {
        // Removing the sticky event stops a later instance from receiving the same message again.
        EventBus.getDefault().removeStickyEvent(message);
        mMessage = message;
        mInfo.setText(((FileContent) message.getContent()).getFileName());
    }

    private void download() {
        // A tap before any message has arrived does nothing.
        if (mMessage == null) {
            return;
        }
        // Disabled so repeated taps cannot start parallel downloads of the same message.
        mButton.setEnabled(false);
        FileContent content = (FileContent) mMessage.getContent();
        mMessage.setOnContentDownloadProgressCallback(new ProgressUpdateCallback() {
            @Override
            public void onProgressUpdate(double progress) {
                // Progress is scaled by 100 and truncated by the int cast, so 0.456 shows as 45%.
                mButton.setText((int) (progress * 100) + "%");
            }
        });
        content.downloadFile(mMessage, new DownloadCompletionCallback() {
            @Override
            public void onComplete(int status, String desc, File file) {
                // Status 0 means success. Otherwise the button gets its label back and is enabled
                // again so the user can retry.
                if (status == 0) {
                    Toast.makeText(DownLoadActivity.this, R.string.download_completed_toast, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    mButton.setEnabled(true);
                    mButton.setText("下载");
                    Toast.makeText(DownLoadActivity.this, R.string.file_fetch_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
