/*
 * Lists the non-empty regular files in the public Downloads and Documents directories in a
 * multiple-choice list, offers an image tab hosted in a fragment, and sends the checked files to
 * one conversation. Each tap on a row passes that row's checked state to the shared
 * SendFileController, which keeps the selection and the total size used to relabel the send
 * button. The image fragment gets the same controller, so both tabs feed one selection. scanDir
 * fills mFiles and the list's name strings in the same order, so one list position indexes both.
 */
package com.renledex.xunyuan.chat.chat.activity.files;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.line.image.LineImageFragment;
import com.renledex.xunyuan.base.swipe.BaseSwipeBackActivity;
import com.renledex.xunyuan.chat.chat.activity.files.file.FileItem;
import com.renledex.xunyuan.chat.chat.takevideo.utils.FileUtils;
import com.renledex.xunyuan.util.FragmentUtil;
import com.renledex.xunyuan.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;

/**
 * 选择本机文件（下载和文档目录）发到会话
 */
public class SendFileActivity extends BaseSwipeBackActivity {

    /**
     * Parallel to the adapter's names list: row n in the ListView is mFiles.get(n), and selection
     * depends on that order.
     */
    private final List<FileItem> mFiles = new ArrayList<>();
    private SendFileController mController;
    private TextView mTvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_file);
        ((TextView) findViewById(R.id.tv_title)).setText("发送文件");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        // The controller needs the conversation at construction, so getConversation has to read
        // the intent extras before any tab or the send button can be used.
        mController = new SendFileController(this, getConversation());
        mTvRight = findViewById(R.id.tv_right);
        mTvRight.setText("发送");
        // The screen closes with RESULT_OK only when failCount is zero; with one or more failures
        // it stays open and this callback shows nothing.
        mTvRight.setOnClickListener(v -> mController.excuteSendFiles(failCount -> {
            if (failCount == 0) {
                ToastUtil.show("发送成功");
                setResult(RESULT_OK);
                finish();
            }
        }));
        final LineImageFragment imageFragment = new LineImageFragment();
        imageFragment.setController(mController);
        findViewById(R.id.tv_tab_file).setOnClickListener(v -> showTab(false));
        findViewById(R.id.tv_tab_image).setOnClickListener(v -> {
            // The fragment is added only on the first tap of the image tab; later taps only switch
            // visibility, so the fragment is not added twice.
            if (getSupportFragmentManager().findFragmentById(R.id.file_container) == null) {
                FragmentUtil.addFragment(getSupportFragmentManager(), imageFragment, R.id.file_container);
            }
            showTab(true);
        });
        List<String> names = new ArrayList<>();
        // Downloads is scanned before Documents, so its files come first in both lists.
        scanDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), names);
        scanDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), names);
        final ListView listView = findViewById(R.id.list_view);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // In multiple-choice mode the ListView has already toggled the row when this listener
            // runs, so the state passed is the state after the tap.
            mController.selectFile(mFiles.get(position), listView.isItemChecked(position));
            // The label shows the count and the formatted total, for example two files of 512 and
            // 1024 bytes give 1536 bytes and "发送(2,1.5K)"; with nothing selected it returns to
            // "发送".
            mTvRight.setText(mController.getPathListSize() == 0 ? "发送"
                    : "发送(" + mController.getPathListSize() + "," + FileUtils.getFileSize(mController.getTotalSize()) + ")");
        });
    }

    /** 文件页或图片页（LineImageFragment） */
    private void showTab(boolean image) {
        findViewById(R.id.list_view).setVisibility(image ? View.GONE : View.VISIBLE);
        findViewById(R.id.file_container).setVisibility(image ? View.VISIBLE : View.GONE);
    }

    private void scanDir(File dir, List<String> names) {
        // A null directory, or one that listFiles cannot read and so returns null for, adds
        // nothing.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only the top level is listed: subdirectories are not entered, and empty files are
            // skipped.
            if (file.isFile() && file.length() > 0) {
                // The size is stored as decimal text and is parsed back by
                // FileItem.getLongFileSize for the total.
                mFiles.add(new FileItem(file.getAbsolutePath(), file.getName(), String.valueOf(file.length()), null, 0));
                names.add(file.getName() + "  " + FileUtils.getFileSize(file.length()));
            }
        }
    }

    private Conversation getConversation() {
        // The conversation type extra picks the lookup. Group and chatroom parse targetId as a
        // long, so a non-numeric id throws NumberFormatException. Any other type, including a
        // missing one, is a single chat keyed by targetId and targetAppKey, created when none is
        // stored.
        String targetId = getIntent().getStringExtra("targetId");
        ConversationType type = (ConversationType) getIntent().getSerializableExtra("conversationType");
        if (type == ConversationType.group) {
            return JMessageClient.getGroupConversation(Long.parseLong(targetId));
        } else if (type == ConversationType.chatroom) {
            return Conversation.createChatRoomConversation(Long.parseLong(targetId));
        }
        String appKey = getIntent().getStringExtra("targetAppKey");
        Conversation conv = JMessageClient.getSingleConversation(targetId, appKey);
        return conv != null ? conv : Conversation.createSingleConversation(targetId, appKey);
    }
}
