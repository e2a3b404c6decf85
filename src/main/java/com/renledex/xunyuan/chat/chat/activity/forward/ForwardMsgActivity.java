/*
 * Lists the stored conversations other than chatrooms and, when one is tapped, builds new messages
 * for it from pending content. With PARAM_FROM_TYPE 1 it sends the single
 * JGApplication.customContent; otherwise it builds a message from the content of each entry in
 * JGApplication.forwardMsg. A countdown shared by the send callbacks shows a toast and closes the
 * screen after the last successful send, and failures go to HandleResponseCode.
 */
package com.renledex.xunyuan.chat.chat.activity.forward;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.conversation.ChatConversationAdapter;
import com.renledex.xunyuan.base.BaseActivity;
import com.renledex.xunyuan.chat.app.JGApplication;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.jiguang.HandleResponseCode;
import com.renledex.xunyuan.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发：选一个会话，转发 JGApplication.forwardMsg；PARAM_FROM_TYPE 为 1 时发送 JGApplication.customContent
 */
public class ForwardMsgActivity extends BaseActivity {

    private ChatConversationAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conv_list);
        ((TextView) findViewById(R.id.tv_title)).setText("转发到");
        findViewById(R.id.tv_back).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, this);
        mAdapter = new ChatConversationAdapter(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                forwardTo(mAdapter.getItem(position));
            }
        });
        mAdapter.bindToRecyclerView(recyclerView);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        List<Conversation> list = new ArrayList<>();
        // The list may be null when there are no conversations, so it is checked before filtering
        // out chatrooms.
        List<Conversation> all = JMessageClient.getConversationList();
        if (all != null) {
            for (Conversation conv : all) {
                if (conv.getType() != ConversationType.chatroom) {
                    list.add(conv);
                }
            }
        }
        // An empty result shows the placeholder layout instead of setting data.
        if (list.isEmpty()) {
            mAdapter.setEmptyView(R.layout.layout_no_data_view);
        } else {
            mAdapter.setNewData(list);
        }
    }

    private void forwardTo(Conversation conv) {
        List<Message> messages = new ArrayList<>();
        // The default of 0 means a missing extra selects forward mode.
        if (getIntent().getIntExtra("PARAM_FROM_TYPE", 0) == 1) {
            if (JGApplication.customContent != null) {
                messages.add(conv.createSendMessage(JGApplication.customContent));
            }
        } else {
            for (Message msg : JGApplication.forwardMsg) {
                // Only the content is reused; each new message targets the tapped conversation and
                // gets its own send callback.
                messages.add(conv.createSendMessage(msg.getContent()));
            }
        }
        // When there is nothing to send (customContent is null or forwardMsg is empty), the screen
        // closes without a toast.
        if (messages.isEmpty()) {
            finish();
            return;
        }
        // Counts successful sends still awaited; a one-element array so the callbacks can change
        // it.
        final int[] left = {messages.size()};
        for (Message message : messages) {
            message.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    LogUtils.e(TAG, "forward gotResult() responseCode=" + responseCode);
                    // A failed send reports its code and does not count down, so the toast and
                    // close come only when every message succeeds; for example with 3 messages and
                    // 1 failure the count stops at 1 and the screen stays open.
                    if (responseCode != 0) {
                        HandleResponseCode.onHandle(ForwardMsgActivity.this, responseCode, false);
                    } else if (--left[0] == 0) {
                        ToastUtil.show("转发成功");
                        finish();
                    }
                }
            });
            JMessageClient.sendMessage(message);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
