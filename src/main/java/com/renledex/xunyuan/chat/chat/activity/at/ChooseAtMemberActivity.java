/*
 * Lets the user pick whom to mention in a group and returns the choice to the calling screen.
 * show() starts it for a result with the group id. onCreate builds the list with a fixed
 * all-members row first, followed by every member except the current user. The chosen members are
 * kept in mMembers, so row n maps to mMembers at n-1.
 */
package com.renledex.xunyuan.chat.chat.activity.at;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.swipe.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

/**
 * 群聊里输入 '@' 后选择要提及的成员：选“所有成员”返回 32（atall），选一人返回 31（targetId、targetAppKey、name）
 */
public class ChooseAtMemberActivity extends BaseSwipeBackActivity {

    /**
     * 31 is also the request code used by show, so for a single member the caller sees 31 as both
     * requestCode and resultCode.
     */
    private static final int RESULT_CODE_AT_MEMBER = 31;
    private static final int RESULT_CODE_AT_ALL = 32;
    private final List<UserInfo> mMembers = new ArrayList<>();

    /**
     * groupTargetId must be a decimal number, because it is parsed into the long groupId extra.
     */
    public static void show(Activity activity, EditText editText, String groupTargetId) {
        Intent intent = new Intent(activity, ChooseAtMemberActivity.class);
        intent.putExtra("groupId", Long.parseLong(groupTargetId));
        activity.startActivityForResult(intent, RESULT_CODE_AT_MEMBER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_simple_list);
        ((TextView) findViewById(R.id.tv_title)).setText("选择提醒的人");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        List<String> names = new ArrayList<>();
        names.add("所有成员");
        // When no local conversation exists for the group, the list holds only the all-members
        // row.
        Conversation conv = JMessageClient.getGroupConversation(getIntent().getLongExtra("groupId", 0));
        UserInfo myInfo = JMessageClient.getMyInfo();
        if (conv != null) {
            for (UserInfo member : ((GroupInfo) conv.getTargetInfo()).getGroupMembers()) {
                // Leaves out the current user by comparing user names. This needs getMyInfo to
                // return a logged-in user.
                if (!member.getUserName().equals(myInfo.getUserName())) {
                    mMembers.add(member);
                    names.add(member.getDisplayName());
                }
            }
        }
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            // Row 0 is the all-members entry. Each later row n is mMembers at n-1, so row 3
            // returns the third member kept.
            if (position == 0) {
                intent.putExtra("atall", true);
                setResult(RESULT_CODE_AT_ALL, intent);
            } else {
                UserInfo member = mMembers.get(position - 1);
                intent.putExtra("targetId", member.getUserName());
                intent.putExtra("targetAppKey", member.getAppKey());
                intent.putExtra("name", member.getDisplayName());
                setResult(RESULT_CODE_AT_MEMBER, intent);
            }
            // Leaving with back instead of a tap returns the default RESULT_CANCELED with no data.
            finish();
        });
    }
}
