/*
 * Keeps the files chosen on the send screen, keyed by path in selection order, and sends them as
 * file messages to one conversation. selectFile adds or removes by path, so checking the same path
 * twice leaves one entry; getPathListSize and getTotalSize read that map for the button label.
 * excuteSendFiles counts mSending down from both the send callbacks and the exception path, and
 * calls the listener with the number of failures once the count reaches zero.
 */
package com.renledex.xunyuan.chat.chat.activity.files;

import com.renledex.xunyuan.chat.app.SharePreferenceManager;
import com.renledex.xunyuan.chat.chat.activity.files.file.FileItem;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.jiguang.HandleResponseCode;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

/**
 * 发文件：记住选中的文件，一起发到会话
 */
public class SendFileController {

    private static final String TAG = "SendFileController";
    private final SendFileActivity mActivity;
    private final Conversation mConv;
    /**
     * LinkedHashMap keeps selection order, so messages are created and sent in the order the files
     * were checked.
     */
    private final Map<String, FileItem> mSelected = new LinkedHashMap<>();
    /**
     * Sends still outstanding in the current batch; it is reset to the batch size when a batch
     * starts.
     */
    private int mSending;

    public interface SendFileListener {
        void onSendFileFinish(int failCount);
    }

    public SendFileController(SendFileActivity activity, Conversation conv) {
        mActivity = activity;
        mConv = conv;
    }

    public void selectFile(FileItem item, boolean selected) {
        if (selected) {
            mSelected.put(item.getFilePath(), item);
        } else {
            mSelected.remove(item.getFilePath());
        }
    }

    public int getPathListSize() {
        return mSelected.size();
    }

    public long getTotalSize() {
        long total = 0;
        for (FileItem item : mSelected.values()) {
            total += item.getLongFileSize();
        }
        return total;
    }

    public void excuteSendFiles(final SendFileListener listener) {
        // An empty selection shows a prompt and never calls the listener.
        if (mSelected.isEmpty()) {
            ToastUtil.show("请选择文件");
            return;
        }
        mSending = mSelected.size();
        // A one-element array so the anonymous callbacks can increment a shared counter.
        final int[] fails = {0};
        for (FileItem item : mSelected.values()) {
            try {
                File file = new File(item.getFilePath());
                FileContent content = new FileContent(file);
                String name = file.getName();
                content.setNumberExtra("fileSize", file.length());
                // Takes the text after the last dot, so "a.tar.gz" gives "gz"; a name with no dot
                // gives the whole name, because lastIndexOf returns -1 and substring starts at 0.
                content.setStringExtra("fileType", name.substring(name.lastIndexOf('.') + 1));
                Message msg = mConv.createSendMessage(content);
                msg.setOnSendCompleteCallback(new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        if (responseCode != 0) {
                            fails[0]++;
                            HandleResponseCode.onHandle(mActivity, responseCode, false);
                        }
                        // Only the completion that brings the count to zero calls the listener, so
                        // it fires once per batch with the total failures.
                        if (--mSending == 0) {
                            // 聊天界面回来时重新载入，显示发出的文件
                            SharePreferenceManager.setIsOpen(true);
                            listener.onSendFileFinish(fails[0]);
                        }
                    }
                });
                JMessageClient.sendMessage(msg);
            } catch (Exception e) {
                LogUtils.e(TAG, "excuteSendFiles() " + e);
                fails[0]++;
                if (--mSending == 0) {
                    listener.onSendFileFinish(fails[0]);
                }
            }
        }
    }
}
