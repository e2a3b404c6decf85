/*
 * Lists the current chat user's friends: the adapter starts from FriendEntry rows already stored
 * locally, then ContactsController fetches the list from the chat service and onGetContactsSuccess
 * replaces the rows with the fresh result. Each row shows the note name if set, else the display
 * name, above the username, and a tap opens FriendInfoActivity for that username.
 */
package com.renledex.xunyuan.activity.main.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.normal.BaseProxyActivity;
import com.renledex.xunyuan.chat.app.JGApplication;
import com.renledex.xunyuan.chat.chat.activity.FriendInfoActivity;
import com.renledex.xunyuan.chat.database.FriendEntry;
import com.renledex.xunyuan.chat.database.UserEntry;
import com.renledex.xunyuan.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat account's friends: the local contacts table at once, then as fetched from the chat service;
 * a tap opens the friend's profile.
 */
public class ContactsActivity extends BaseProxyActivity implements View.OnClickListener, ContactsController.ContactsListener {
    private BaseQuickAdapter<FriendEntry, BaseViewHolder> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contacts);
        ((TextView) findViewById(R.id.tv_title)).setText("通讯录");
        findViewById(R.id.tv_back).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, getActivity());
        mAdapter = new BaseQuickAdapter<FriendEntry, BaseViewHolder>(R.layout.item_comment, getFriends()) {
            @Override
            protected void convert(BaseViewHolder helper, FriendEntry item) {
                helper.setText(R.id.tv_user_name, TextUtils.isEmpty(item.noteName) ? item.displayName : item.noteName);
                helper.setText(R.id.tv_content, item.username);
            }
        };
        mAdapter.bindToRecyclerView(recyclerView);
        // Shown whenever the list is empty, as when there is no logged-in chat user or no stored
        // friend.
        mAdapter.setEmptyView(R.layout.layout_no_data_view);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FriendInfoActivity.startActivity(getActivity(), mAdapter.getItem(position).username);
            }
        });
        // Runs after the adapter exists, because the result callback writes into mAdapter.
        new ContactsController(this, getActivity()).initContacts();
    }

    private List<FriendEntry> getFriends() {
        // Without a logged-in chat user there is nothing to filter on, so the list starts empty.
        UserEntry user = JGApplication.getUserEntry();
        if (user == null) {
            return new ArrayList<>();
        }
        // Loads only rows whose User column points at this user's id.
        return new Select().from(FriendEntry.class).where("User = ?", user.getId()).execute();
    }

    @Override
    public void onGetContactsSuccess(List<FriendEntry> friends) {
        // Replaces the whole list with the fetched friends.
        mAdapter.setNewData(friends);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
