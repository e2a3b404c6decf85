/*
 * Shows a conversation's details: for a non-zero groupId the group name and member display names,
 * otherwise the single-chat title. After confirmation, clearing deletes all messages in the
 * conversation. Both the back arrow and system back end in onBackPressed, which always returns
 * result code 15 with the title, the member count (0 for a single chat) and the boolean from
 * deleteAllMessage, so the caller can refresh.
 */
package com.renledex.xunyuan.chat.chat.chatdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.swipe.BaseSwipeBackActivity;
import com.renledex.xunyuan.util.EaseDialogUtil;
import com.renledex.xunyuan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

/**
 * 聊天详情（群聊：群名和成员；单聊：对方），可清空聊天记录；返回时结果 15 带 conv_title、membersCount、deleteMsg
 */
public class ChatDetailActivity extends BaseSwipeBackActivity {

    private static final int RESULT_CODE_CHAT_DETAIL = 15;
    private Conversation mConv;
    private String mTitle;
    private int mMembersCount;
    private boolean mDeleteMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_simple_list);
        findViewById(R.id.tv_back).setOnClickListener(v -> onBackPressed());
        // The default of 0 when the extra is missing selects the single-chat branch.
        long groupId = getIntent().getLongExtra("groupId", 0);
        List<String> names = new ArrayList<>();
        if (groupId != 0) {
            mConv = JMessageClient.getGroupConversation(groupId);
            GroupInfo groupInfo = (GroupInfo) mConv.getTargetInfo();
            mTitle = groupInfo.getGroupName();
            for (UserInfo member : groupInfo.getGroupMembers()) {
                names.add(member.getDisplayName());
            }
            // The count is taken from the collected names, so it equals the number of listed rows.
            mMembersCount = names.size();
            ((TextView) findViewById(R.id.tv_title)).setText("聊天信息(" + mMembersCount + ")");
        } else {
            // Looks up the stored single conversation by the targetId and targetAppKey extras.
            mConv = JMessageClient.getSingleConversation(getIntent().getStringExtra("targetId"), getIntent().getStringExtra("targetAppKey"));
            mTitle = mConv.getTitle();
            names.add(mTitle);
            ((TextView) findViewById(R.id.tv_title)).setText("聊天信息");
        }
        TextView info = findViewById(R.id.tv_info);
        info.setVisibility(View.VISIBLE);
        info.setText(mTitle);
        ((ListView) findViewById(R.id.list_view)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        Button clear = findViewById(R.id.btn_bottom);
        clear.setVisibility(View.VISIBLE);
        clear.setText("清空聊天记录");
        clear.setOnClickListener(v -> EaseDialogUtil.showConfirmDialog(this, "确定清空聊天记录？", ok -> {
            // Keeps deleteAllMessage's boolean for the result; the toast appears whatever it
            // returns.
            mDeleteMsg = mConv.deleteAllMessage();
            ToastUtil.show("已清空");
        }));
    }

    /**
     * super is not called: the result is set first and finish closes the screen, so every way back
     * carries the extras.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("conv_title", mTitle);
        intent.putExtra("membersCount", mMembersCount);
        intent.putExtra("deleteMsg", mDeleteMsg);
        setResult(RESULT_CODE_CHAT_DETAIL, intent);
        finish();
    }
}
