/*
 * Lets the user name an IM group, creates it, then opens its chat. A tap on the confirm button
 * checks the trimmed name and asks JMessageClient to create the group. On success it reports the
 * group to the app's server, posts a createConversation Event so the conversation list adds it,
 * and starts ChatActivity with the group id and name before closing itself.
 */
package com.renledex.xunyuan.chat.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.model.Conversation;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.chat.chat.chat.ChatActivity;
import com.renledex.xunyuan.base.BaseActivity;
import com.renledex.xunyuan.chat.entity.Event;
import com.renledex.xunyuan.chat.entity.EventType;
import com.renledex.xunyuan.manager.net.ChatGroupController;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.jiguang.HandleResponseCode;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建群聊：输入群名称，创建后打开群聊天
 */
public class CreateGroupActivity extends BaseActivity {

    private EditText mGroupNameEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        ((TextView) findViewById(R.id.tv_title)).setText("创建群聊");
        // This activity handles both clicks itself in onClick, telling them apart by view id.
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);
        mGroupNameEt = findViewById(R.id.edit_group_name);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.tv_button_ok) {
            // Because the name is trimmed, a name of only spaces counts as empty and is rejected
            // with a toast before any network call.
            final String groupName = mGroupNameEt.getText().toString().trim();
            if (TextUtils.isEmpty(groupName)) {
                ToastUtil.show("请输入群名称");
                return;
            }
            JMessageClient.createGroup(groupName, "", new CreateGroupCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage, long groupId) {
                    LogUtils.e(TAG, "createGroup() responseCode=" + responseCode + " groupId=" + groupId);
                    // Any non-zero code is a failure: it is passed to HandleResponseCode and the
                    // activity stays open, keeping the typed name for another try.
                    if (responseCode != 0) {
                        HandleResponseCode.onHandle(CreateGroupActivity.this, responseCode, false);
                        return;
                    }
                    ToastUtil.show("创建成功");
                    // the app's server records the group, so that others can join it
                    ChatGroupController.getInstance().updateChatGroupMebersToMyServer((int) groupId);
                    ChatGroupController.getInstance().excuteUpdateChatGroupName((int) groupId, groupName, null);
                    // The conversation is created locally so that the posted Event can carry it to
                    // the list.
                    Conversation conv = Conversation.createGroupConversation(groupId);
                    EventBus.getDefault().post(new Event.Builder().setType(EventType.createConversation)
                            .setConversation(conv).build());
                    // The chat screen reads the group id and title from these extras. finish()
                    // afterwards removes this screen, so pressing back returns past it.
                    Intent intent = new Intent(CreateGroupActivity.this, ChatActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("conv_title", groupName);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }
}
