/*
 * Looks up an IM group by its numeric id and opens the join request screen for it. The search
 * button checks that the input is digits and calls JMessageClient.getGroupInfo. On success it
 * stores the returned id in mGroupId and shows the group name with the id in full-width brackets.
 * Tapping that line hands mGroupId to VerificationGroupActivity through ProxyActivityManager. The
 * result line is hidden before each lookup, so only a confirmed group can be tapped.
 */
package com.renledex.xunyuan.chat.add.group;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.GroupInfo;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.base.BaseActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.chat.add.verification.VerificationGroupActivity;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.ToastUtil;

/**
 * 加入群组：按群号查找，点击结果打开申请加群页
 */
public class SearchForAddGroupActivity extends BaseActivity {

    private EditText mSearchEt;
    private TextView mResultTv;
    /**
     * Holds the id the server confirmed, not the typed text, and stays 0 until a lookup succeeds.
     */
    private long mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_for_add);
        ((TextView) findViewById(R.id.tv_title)).setText("加入群组");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_search_btn).setOnClickListener(this);
        mSearchEt = findViewById(R.id.edit_search);
        mSearchEt.setHint("请输入群号");
        // The numeric keyboard only makes typing easier. The digit check in onClick still applies
        // to pasted text.
        mSearchEt.setInputType(InputType.TYPE_CLASS_NUMBER);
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
            String groupId = mSearchEt.getText().toString().trim();
            // isDigitsOnly rejects signs and inner spaces, so input such as -5 or 12 3 is stopped
            // here before Long.parseLong.
            if (TextUtils.isEmpty(groupId) || !TextUtils.isDigitsOnly(groupId)) {
                ToastUtil.show("请输入群号");
                return;
            }
            mResultTv.setVisibility(View.GONE);
            JMessageClient.getGroupInfo(Long.parseLong(groupId), new GetGroupInfoCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo) {
                    LogUtils.e(TAG, "getGroupInfo() responseCode=" + responseCode);
                    if (responseCode == 0 && groupInfo != null) {
                        mGroupId = groupInfo.getGroupID();
                        // For example, a group named Study with id 10086 shows as Study（10086）.
                        mResultTv.setText(groupInfo.getGroupName() + "（" + mGroupId + "）");
                        mResultTv.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.show("该群不存在");
                    }
                }
            });
        } else if (v.getId() == R.id.tv_search_result) {
            // mGroupId is passed on as the extra argument. The line is only visible after a
            // successful lookup has set it.
            ProxyActivityManager.startActivity(this, VerificationGroupActivity.class, mGroupId);
        }
    }
}
