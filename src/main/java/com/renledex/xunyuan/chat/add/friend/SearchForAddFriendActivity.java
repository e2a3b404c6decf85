/*
 * Lets the user find an IM user by exact user name and open that user's profile. The search button
 * calls JMessageClient.getUserInfo. Its callback fills the result line and stores the found user
 * name in mTargetId. Tapping the result line passes mTargetId as targetId to FriendInfoActivity.
 */
package com.renledex.xunyuan.chat.add.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.chat.chat.activity.FriendInfoActivity;
import com.renledex.xunyuan.base.BaseActivity;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.ToastUtil;

/**
 * 添加好友：按用户名查找，点击结果打开用户资料
 */
public class SearchForAddFriendActivity extends BaseActivity {

    private EditText mSearchEt;
    private TextView mResultTv;
    /**
     * Set only after a successful lookup, and it holds the user name the server returned, not the
     * typed text.
     */
    private String mTargetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_for_add);
        ((TextView) findViewById(R.id.tv_title)).setText("添加好友");
        // A single onClick handles back, search and result taps, told apart by view id.
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_search_btn).setOnClickListener(this);
        mSearchEt = findViewById(R.id.edit_search);
        mSearchEt.setHint("请输入用户名");
        mResultTv = findViewById(R.id.tv_search_result);
        mResultTv.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.tv_search_btn) {
            String name = mSearchEt.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show("请输入用户名");
                return;
            }
            // Hiding the result first means a failed search leaves nothing to tap. Otherwise the
            // previous result would still open the previous user.
            mResultTv.setVisibility(View.GONE);
            JMessageClient.getUserInfo(name, new GetUserInfoCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage, UserInfo info) {
                    LogUtils.e(TAG, "getUserInfo() responseCode=" + responseCode);
                    // A non-zero code and a null info both end in the same not-found toast, so a
                    // network error shows that message too.
                    if (responseCode == 0 && info != null) {
                        mTargetId = info.getUserName();
                        // Shows the nickname when one is set and falls back to the user name
                        // otherwise, so an empty nickname never gives a blank line.
                        mResultTv.setText(TextUtils.isEmpty(info.getNickname()) ? info.getUserName() : info.getNickname());
                        mResultTv.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.show("该用户不存在");
                    }
                }
            });
        } else if (v.getId() == R.id.tv_search_result) {
            Intent intent = new Intent(this, FriendInfoActivity.class);
            intent.putExtra("targetId", mTargetId);
            startActivity(intent);
        }
    }
}
