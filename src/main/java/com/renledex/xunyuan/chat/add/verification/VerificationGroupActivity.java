/*
 * Sends an application to join an IM group, with a reason the user types. Opening the screen reads
 * the group id from the intent and requires the user's own IM info. Without that info it may start
 * a background IM re-login and leaves setup unfinished. Tapping OK uses the same points gate as
 * the friend request, then calls sendAddReason. On success it triggers a forced group-info join;
 * on a failure code that marks existing membership it moves to the group list. The progress dialog
 * field is shared between the startup lookup and the send.
 */
package com.renledex.xunyuan.chat.add.verification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.account.login.LoginActivity;
import com.renledex.xunyuan.activity.main.WebViewActivity;
import com.renledex.xunyuan.activity.main.my.MyselfInfoActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.normal.BaseProxyActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.bean.ChatUserInfo;
import com.renledex.xunyuan.bean.constant.IntegralConstants;
import com.renledex.xunyuan.chat.group.GroupActivity;
import com.renledex.xunyuan.manager.net.ChatGroupController;
import com.renledex.xunyuan.manager.net.ChatUserNetController;
import com.renledex.xunyuan.manager.net.IntegralController;
import com.renledex.xunyuan.util.CMStringFormat;
import com.renledex.xunyuan.util.EaseDialogUtil;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.jiguang.HandleResponseCode;

import java.io.File;

/**
 * 输入验证理由
 */
public class VerificationGroupActivity extends BaseProxyActivity implements View.OnClickListener {
    private UserInfo mMyInfo;
    /**
     * Passed unchanged to applyJoinGroup, and narrowed to int for the follow-up group-info call.
     */
    private long openGroupID;
    private long targetUid;
    private String finalDisplayName;
    private String finalTargetAvatar;
    private EditText mEditText;
    private String chatUserName;

    @Override
    public void onClick(View v) {
        // Same gate as the friend flow: the balance minus one must stay above zero, so 3 passes
        // and 1 fails. The join-group consumption is requested before the application and does not
        // depend on its result. The profile screen is opened when labels are incomplete, but the
        // application is still sent.
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_button_ok) {
            if (AppAcountCache.getLoginUserIntegral() - 1 > 0) {
                //请求网络 减少积分
                IntegralController.getInstance().excuteChangeValue(IntegralConstants.IntegralActionTypes.INTEGRAL_ACTION_TYPE_CONSUME_APPLY_JOIN_GROUP.getTypeName(), null);
                if (!CMStringFormat.isSetAllLebels(AppAcountCache.getUserInfo())) {
                    ProxyActivityManager.getInstance().startActivity(getActivity(), MyselfInfoActivity.class);
                }
                sendAddReason();
            } else {
                // A failing balance shows a toast and opens the points rules page; nothing is
                // applied for.
                ToastUtil.show("积分不足，请先赚够足够积分");
                WebViewActivity.startActivity(getActivity(), "https://app.example/integral_rule.html");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_user_verification);

        ((TextView) findViewById(R.id.tv_title)).setText("申请加入群");
        ((TextView) findViewById(R.id.tv_tips)).setText("发送加入群申请");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);

        // The group id arrives as the intent's code value.
        openGroupID = ProxyActivityManager.getInstance().getIntentCode(getActivity());
        mMyInfo = JMessageClient.getMyInfo();
        // Without own IM info the screen returns early, leaving mEditText null.
        if (mMyInfo == null) {
            ToastUtil.show("出错，请退出app，重新登录");
            // A re-login is tried only while the app account is still logged in. Success shows a
            // toast and notifies the login observers, and failure is only logged. In both cases
            // this screen stays as it is.
            if (AppAcountCache.getLoginIsLogined()) {
                //重新登录极光
                ChatUserNetController.getInstance().excuteLoginJiguang(AppAcountCache.getLoginUserId(), new ChatUserNetController.ChatUserInfoNetListener() {
                    @Override
                    public void onGetChatUserInfoSuccess() {
                        ToastUtil.show("登录成功");
                        LoginActivity.mEaseObservableLoginedChat.notifyObservers();
                    }

                    @Override
                    public void onGetChatUserInfoError(String msg) {
                        LogUtils.e(TAG, "onGetChatUserInfoError=" + msg);
                    }

                    @Override
                    public void onGetChatUserInfoSuccess(ChatUserInfo info) {
                    }
                });
            }
            return;
        }

        // The lookup key is the logged-in user's own IM name. The fields filled in the callback
        // therefore describe the current user, not a group or another member.
        chatUserName = mMyInfo.getUserName();

        mEditText = (EditText) findViewById(R.id.edit_text_result);

        mEditText.setText("我是" + AppAcountCache.getLoginUserName());
        mEditText.setSelection(mEditText.getText().length());

        // sendAddReason later stores a new dialog in the same field, and each callback dismisses
        // whatever the field holds when it runs.
        mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "加载中", true);

        JMessageClient.getUserInfo(chatUserName, new GetUserInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, UserInfo info) {
                EaseDialogUtil.destoryDialog(mProgressDialog);
                if (responseCode == 0) {
                    finalDisplayName = info.getNickname();
                    targetUid = info.getUserID();
                    File avatarFile = info.getAvatarFile();
                    if (avatarFile != null) {
                        finalTargetAvatar = avatarFile.getAbsolutePath();
                    }
                }
            }
        });

    }

    private void sendAddReason() {

        LogUtils.e(TAG, "sendAddReason（）=");

        mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "加载中", true);

        // mEditText is null when onCreate returned early, so a fixed default reason is sent in
        // that case.
        String reason = mEditText != null ? mEditText.getText().toString() : "想认识一下";

        JMessageClient.applyJoinGroup(openGroupID, reason, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                EaseDialogUtil.destoryDialog(mProgressDialog);
                // Success means the application was sent and now awaits review. The forced
                // group-info join is requested and the screen closes.
                if (responseCode == 0) {
                    ToastUtil.show("申请已发出,等待审核");
                    // The cast keeps only the low 32 bits, so ids above Integer.MAX_VALUE would
                    // come out changed.
                    ChatGroupController.getInstance().excuteForceJoinChatGroupInfo((int) openGroupID);
                    finish();
                } else {
                    // The shared response handler runs first for every failure. Code 859001 then
                    // gets its own toast, opens GroupActivity and closes this screen, while other
                    // codes leave the screen open.
                    HandleResponseCode.onHandle(getActivity(), responseCode, false);
                    if (responseCode == 859001) {//已是群成员，不能进行申请
                        ToastUtil.show("你已经成功加入了该群");
                        getActivity().startActivity(new Intent(getActivity(), GroupActivity.class));
                        finish();
                    }
                }
            }
        });
    }

}
