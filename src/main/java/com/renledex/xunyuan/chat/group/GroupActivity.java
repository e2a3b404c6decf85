/*
 * Lists the IM groups the logged-in user belongs to and opens a group's chat on tap. processLogic
 * first fetches the group id list, then requests each group's details separately. Every successful
 * reply appends a row to the adapter, so rows appear in the order the replies arrive. The empty
 * view is set only when the id list itself fails or is empty.
 */
package com.renledex.xunyuan.chat.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.GroupInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.chat.chat.chat.ChatActivity;
import com.renledex.xunyuan.base.BaseActivity;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.recycler.RecyclerViewUtil;

import java.util.List;

/**
 * 我的群组：点击打开群聊天
 */
public class GroupActivity extends BaseActivity {

    private BaseQuickAdapter<GroupInfo, BaseViewHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conv_list);
        ((TextView) findViewById(R.id.tv_title)).setText("我的群组");
        findViewById(R.id.tv_back).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, this);
        // Each row shows just the group name; the GroupInfo object itself stays in the adapter for
        // the click handler.
        mAdapter = new BaseQuickAdapter<GroupInfo, BaseViewHolder>(R.layout.item_group) {
            @Override
            protected void convert(BaseViewHolder helper, GroupInfo item) {
                helper.setText(R.id.tv_group_name, item.getGroupName());
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data, which holds GroupInfo objects in arrival
                // order rather than id-list order.
                GroupInfo groupInfo = mAdapter.getItem(position);
                Intent intent = new Intent(GroupActivity.this, ChatActivity.class);
                // These are the same groupId and conv_title extras that CreateGroupActivity sends
                // to ChatActivity.
                intent.putExtra("groupId", groupInfo.getGroupID());
                intent.putExtra("conv_title", groupInfo.getGroupName());
                startActivity(intent);
            }
        });
        mAdapter.bindToRecyclerView(recyclerView);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        JMessageClient.getGroupIDList(new GetGroupIDListCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, List<Long> groupIDList) {
                LogUtils.e(TAG, "getGroupIDList() responseCode=" + responseCode);
                // A failed request, a null list and an empty list all end the same way: the empty
                // view is set and no detail requests are made.
                if (responseCode != 0 || groupIDList == null || groupIDList.isEmpty()) {
                    mAdapter.setEmptyView(R.layout.layout_no_data_view);
                    return;
                }
                for (Long groupId : groupIDList) {
                    // There is one getGroupInfo call per id. A failed or null reply is skipped, so
                    // a group can be missing from the list without any message.
                    JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
                        @Override
                        public void gotResult(int code, String message, GroupInfo groupInfo) {
                            if (code == 0 && groupInfo != null) {
                                mAdapter.addData(groupInfo);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
