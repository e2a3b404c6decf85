/*
 * Sends a friend invitation to another IM user, with a short reason the user types. Opening the
 * screen reads the peer's IM user name from the intent, prefills the reason and starts an async
 * lookup of the peer's profile. Tapping OK checks the cached points balance and requests a points
 * deduction. It may open the profile screen, then calls sendAddReason. When the invitation call
 * returns success, a local FriendRecommendEntry is created or updated, saved, and the screen
 * closes. One progress dialog field is shared by the lookup and the send.
 */
package com.renledex.xunyuan.chat.add.verification;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.main.WebViewActivity;
import com.renledex.xunyuan.activity.main.my.MyselfInfoActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.normal.BaseProxyActivity;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.bean.constant.IntegralConstants;
import com.renledex.xunyuan.chat.database.FriendRecommendEntry;
import com.renledex.xunyuan.chat.database.UserEntry;
import com.renledex.xunyuan.chat.entity.FriendInvitation;
import com.renledex.xunyuan.manager.net.IntegralController;
import com.renledex.xunyuan.util.CMStringFormat;
import com.renledex.xunyuan.util.EaseDialogUtil;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.ToastUtil;

import java.io.File;

/**
 * 输入验证理由
 */
public class VerificationActivity extends BaseProxyActivity implements View.OnClickListener {
    private UserInfo mMyInfo;
    private int fromType;
    private EditText edit_text_result;
    private String chatUserName;
    /**
     * Set only by the lookup started in onCreate, and only when it returns code 0. Until then
     * targetUid is 0 and the name and avatar path are null, and sendAddReason uses whatever values
     * are present at that moment.
     */
    private long targetUid;
    private String targetDisplayName;
    private String targetAvatar;

    /**
     * Back closes the screen. OK requires the cached balance minus one to stay above zero, so a
     * balance of 2 passes (2-1=1) and a balance of 1 fails (1-1=0). On a pass, the consumption
     * request is fired with no callback before the invitation goes out, so it does not wait for
     * the invitation's result. An incomplete profile opens the profile screen, but the invitation
     * is still sent.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.tv_button_ok) {
            //判断当前积分
            //如果扣分后大于0 则可以申请加好友
            //否则 提示积分不足 请赚取积分
            if (AppAcountCache.getLoginUserIntegral() - 1 > 0) {
                //请求网络 减少积分
                IntegralController.getInstance().excuteChangeValue(IntegralConstants.IntegralActionTypes.INTEGRAL_ACTION_TYPE_CONSUME_APPLY_ADD_FRIEND.getTypeName(), null);
                //判断是否完善信息
                if (!CMStringFormat.isSetAllLebels(AppAcountCache.getUserInfo())) {
                    ProxyActivityManager.getInstance().startActivity(getActivity(), MyselfInfoActivity.class);
                }
                //申请添加好友
                sendAddReason();
            } else {
                // A failing balance only shows a toast and opens the points rules page; no
                // invitation is sent.
                ToastUtil.show("积分不足，请先赚够足够积分");
                WebViewActivity.startActivity(getActivity(), "https://app.example/integral_rule.html");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_user_verification);

        ((TextView) findViewById(R.id.tv_title)).setText("申请添加朋友");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);

        mMyInfo = JMessageClient.getMyInfo();

        // The peer's IM user name is both the lookup key below and the target of the invitation.
        chatUserName = ProxyActivityManager.getInstance().getIntentString(getActivity());

        // A missing own info or peer name only shows a toast; setup still continues.
        if (mMyInfo == null || TextUtils.isEmpty(chatUserName)) {
            ToastUtil.show("出错，请退出app，重新登录");
        }

        edit_text_result = (EditText) findViewById(R.id.edit_text_result);

        edit_text_result.setText("我是" + AppAcountCache.getLoginUserName());
        // The cursor goes to the end of the prefilled text so typing appends to it.
        edit_text_result.setSelection(edit_text_result.getText().length());

        // sendAddReason stores a new dialog in the same mProgressDialog field, so each callback
        // dismisses whichever dialog the field holds when it runs.
        mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "加载中", true);

        JMessageClient.getUserInfo(chatUserName, new GetUserInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, UserInfo info) {
                EaseDialogUtil.destoryDialog(mProgressDialog);
                if (responseCode == 0) {
                    targetDisplayName = info.getNickname();
                    targetUid = info.getUserID();
                    File avatarFile = info.getAvatarFile();
                    if (avatarFile != null) {
                        targetAvatar = avatarFile.getAbsolutePath();
                    }
                }
            }
        });

    }

    private void sendAddReason() {

        LogUtils.e(TAG, "sendAddReason（）=");

        mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "加载中", true);

        final String userName = chatUserName;//验证对方ID
        String reason = edit_text_result.getText().toString();//验证理由

        // Copies the field into a final local, so the callback sees the uid as it stood when the
        // request was sent.
        final Long finalUid = targetUid;//对方用户id

        // Only code 0 records anything locally. Every other code shows a toast and leaves the
        // screen open so the user can try again.
        ContactManager.sendInvitationRequest(userName, null, reason, new BasicCallback() {
            @Override
            public void gotResult(final int responseCode, final String responseMessage) {
                LogUtils.e(TAG, "responseCode=" + responseCode + " responseMessage=" + responseMessage + "=" + Thread.currentThread().getName());

                EaseDialogUtil.destoryDialog(mProgressDialog);
                if (responseCode == 0) {//成功
                    // Read again: the own info may have been missing when the screen opened.
                    mMyInfo = JMessageClient.getMyInfo();
                    // Looks up a stored recommendation for this owner, peer and app key. If there
                    // is none, a new entry in INVITING state is built from the looked-up peer data
                    // and the typed reason. Otherwise the existing entry's state and reason are
                    // overwritten. The entry is saved in either case before the screen closes.
                    UserEntry mine = UserEntry.getUser(mMyInfo.getUserName(), mMyInfo.getAppKey());
                    FriendRecommendEntry entry = FriendRecommendEntry.getEntry(mine, userName, mMyInfo.getAppKey());
                    LogUtils.e(TAG, "entry=" + entry);
                    LogUtils.e(TAG, "finalUid=" + String.valueOf(finalUid));
                    if (entry == null) {
                        entry = new FriendRecommendEntry(finalUid, userName, "", targetDisplayName, mMyInfo.getAppKey(), targetAvatar, targetDisplayName, reason, FriendInvitation.INVITING.getValue(), mine, 100);
                    } else {
                        entry.state = FriendInvitation.INVITING.getValue();
                        entry.reason = reason;
                    }

                    ToastUtil.show("申请成功");
                    entry.save();

                    finish();
                } else if (responseCode == 871317) {
                    ToastUtil.show("不能添加自己为好友");
                } else {
                    ToastUtil.show("申请失败");
                }
            }

        });
    }

}
