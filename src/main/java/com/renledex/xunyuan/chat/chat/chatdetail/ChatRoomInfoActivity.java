/*
 * Shows the name, id and online member count of a chatroom whose id comes from the "chatRoomId"
 * extra set by startActivity. The details come from the target info of a chatroom conversation
 * built from that id; when there is no target info, a not-found message is shown instead.
 */
package com.renledex.xunyuan.chat.chat.chatdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.swipe.BaseSwipeBackActivity;

import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.Conversation;

/**
 * 聊天室信息：名称、编号和在线人数
 */
public class ChatRoomInfoActivity extends BaseSwipeBackActivity {

    public static void startActivity(Activity activity, long roomId) {
        Intent intent = new Intent(activity, ChatRoomInfoActivity.class);
        intent.putExtra("chatRoomId", roomId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_simple_list);
        ((TextView) findViewById(R.id.tv_title)).setText("聊天室信息");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        // A missing extra gives 0, which is then looked up like any other id.
        long roomId = getIntent().getLongExtra("chatRoomId", 0);
        ChatRoomInfo info = (ChatRoomInfo) Conversation.createChatRoomConversation(roomId).getTargetInfo();
        TextView tvInfo = findViewById(R.id.tv_info);
        tvInfo.setVisibility(View.VISIBLE);
        if (info != null) {
            // Three lines of text: the room name, then "编号：" with the id, then "在线人数：" with the
            // total member count.
            tvInfo.setText(info.getName() + "\n编号：" + roomId + "\n在线人数：" + info.getTotalMemberCount());
        } else {
            tvInfo.setText("聊天室不存在");
        }
    }
}
