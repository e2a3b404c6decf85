/*
 * Sends a friend's business card into the chat given by the intent extras. onCreate loads the
 * friend list through ContactManager and fills mFriends and the displayed names in the same order.
 * sendBusinessCard builds a text message marked with extras, finds or creates the conversation for
 * the chat type, and sends it. On success it sets the chat reload flag and returns the message
 * JSON with RESULT_OK. Errors from either call go to HandleResponseCode and leave the screen open.
 */
package com.renledex.xunyuan.chat.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.swipe.BaseSwipeBackActivity;
import com.renledex.xunyuan.chat.app.SharePreferenceManager;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.jiguang.HandleResponseCode;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

/**
 * 发名片：从好友列表选一人，把他的名片发到当前会话，结果带 msg_json 返回
 */
public class FriendListActivity extends BaseSwipeBackActivity {

    /**
     * Filled in the same order as the adapter's names, so a tapped list position indexes straight
     * into this list.
     */
    private final List<UserInfo> mFriends = new ArrayList<>();
    private ConversationType mConvType;
    private String mTargetId;
    private String mTargetAppKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_simple_list);
        ((TextView) findViewById(R.id.tv_title)).setText("发送名片");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        // These extras describe the chat the card goes to. For group and chat room, targetId must
        // be numeric because getConversation parses it as a long.
        mConvType = (ConversationType) getIntent().getSerializableExtra("conversationType");
        mTargetId = getIntent().getStringExtra("targetId");
        mTargetAppKey = getIntent().getStringExtra("targetAppKey");
        final ListView listView = findViewById(R.id.list_view);
        // The adapter is only set after the friends arrive, so a tap always finds a matching
        // entry.
        listView.setOnItemClickListener((parent, view, position, id) -> sendBusinessCard(mFriends.get(position)));
        ContactManager.getFriendList(new GetUserInfoListCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, List<UserInfo> list) {
                if (responseCode != 0) {
                    HandleResponseCode.onHandle(FriendListActivity.this, responseCode, false);
                    return;
                }
                List<String> names = new ArrayList<>();
                for (UserInfo info : list) {
                    mFriends.add(info);
                    names.add(info.getDisplayName());
                }
                listView.setAdapter(new ArrayAdapter<>(FriendListActivity.this, android.R.layout.simple_list_item_1, names));
            }
        });
    }

    /**
     * For a group, it reuses the stored conversation or creates one from the numeric id. For a
     * chat room, it calls createChatRoomConversation directly. Any other type, including null, is
     * treated as a single chat with targetId and targetAppKey.
     */
    private Conversation getConversation() {
        if (mConvType == ConversationType.group) {
            Conversation conv = JMessageClient.getGroupConversation(Long.parseLong(mTargetId));
            return conv != null ? conv : Conversation.createGroupConversation(Long.parseLong(mTargetId));
        } else if (mConvType == ConversationType.chatroom) {
            return Conversation.createChatRoomConversation(Long.parseLong(mTargetId));
        }
        Conversation conv = JMessageClient.getSingleConversation(mTargetId, mTargetAppKey);
        return conv != null ? conv : Conversation.createSingleConversation(mTargetId, mTargetAppKey);
    }

    private void sendBusinessCard(UserInfo friend) {
        // The visible text is fixed, and the friend's user name and app key travel as string
        // extras beside it, together with the businessCard extra.
        TextContent content = new TextContent("推荐了一张名片");
        content.setStringExtra("userName", friend.getUserName());
        content.setStringExtra("appKey", friend.getAppKey());
        content.setStringExtra("businessCard", "businessCard");
        final Message msg = getConversation().createSendMessage(content);
        // The completion callback is attached before sendMessage is called, so the result cannot
        // be missed.
        msg.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode == 0) {
                    ToastUtil.show("发送成功");
                    // 聊天界面回来时重新载入，显示这张名片
                    SharePreferenceManager.setIsOpen(true);
                    Intent intent = new Intent();
                    // The caller receives the whole sent message as JSON under msg_json, not just
                    // an id.
                    intent.putExtra("msg_json", msg.toJson());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    HandleResponseCode.onHandle(FriendListActivity.this, responseCode, false);
                }
            }
        });
        // Sending is asynchronous, and the screen stays open until the callback above finishes it.
        JMessageClient.sendMessage(msg);
    }
}
