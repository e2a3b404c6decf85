/*
 * Shows a chat contact's profile and the actions a user can take on that contact. onCreate first
 * shows any user info the local JMessage conversation already holds. It then fetches fresh info,
 * copies names and the avatar path into the local FriendEntry table and redraws the views. Clicks
 * and the popup menu open other screens, or the remark and complaint editors, whose results come
 * back through onActivityResult. They can also change the blacklist or delete the friend, which
 * also removes local records and the conversation. mFriendInfo, mTargetId, mTargetAppKey and
 * mTitle are shared by all these paths, and several actions do nothing while mFriendInfo is still
 * null.
 */
package com.renledex.xunyuan.chat.chat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.activeandroid.query.Update;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.images.ImageViewPagerActivity;
import com.renledex.xunyuan.activity.main.my.detail.UserDetailActivity;
import com.renledex.xunyuan.activity.main.my.review.user.ReviewUserActivity;
import com.renledex.xunyuan.activity.publish.NewCameraTextToReadActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.swipe.BaseSwipeBackActivity;
import com.renledex.xunyuan.bean.ChatUserInfo;
import com.renledex.xunyuan.chat.app.JGApplication;
import com.renledex.xunyuan.chat.chat.chat.ChatActivity;
import com.renledex.xunyuan.chat.database.FriendEntry;
import com.renledex.xunyuan.chat.database.FriendRecommendEntry;
import com.renledex.xunyuan.chat.entity.Event;
import com.renledex.xunyuan.chat.entity.EventType;
import com.renledex.xunyuan.chat.pinyin.HanyuPinyin;
import com.renledex.xunyuan.manager.net.ChatUserNetController;
import com.renledex.xunyuan.manager.net.UserNetController;
import com.renledex.xunyuan.util.CMAndroidViewUtil;
import com.renledex.xunyuan.util.EaseDialogUtil;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.glide.GlideUtils;
import com.renledex.xunyuan.util.jiguang.HandleResponseCode;
import com.renledex.xunyuan.view.editpop.HomePopData;
import com.renledex.xunyuan.view.editpop.HomePopWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FriendInfoActivity extends BaseSwipeBackActivity implements View.OnClickListener, HomePopWindow.HomePopWindowListener {

    private TextView tv_send_message;
    private TextView tv_right;

    // Bound by FriendInfoActivity$$ViewBinder
    public ImageView mImageView;
    public TextView mtextView_user_name;
    public TextView textView_user_location;
    public TextView textView_user_nike_name;


    /**
     * The latest known JMessage info for the contact. It comes from the local conversation in
     * onCreate and is replaced on each successful fetch; it stays null until one of these provides
     * it.
     */
    private UserInfo mFriendInfo;
    /**
     * The contact's JMessage user name from the targetId extra. It is the key for the JMessage
     * calls and for the Username match in every FriendEntry update here.
     */
    private String mTargetId;
    /**
     * Comes from the targetAppKey extra, or else from the signed-in user's info. startActivity
     * never puts that extra, so this entry point always takes the signed-in user's app key when
     * one is available.
     */
    private String mTargetAppKey;
    private Dialog mProgressDialog;

    /**
     * The name passed to the chat screen and back to the caller. After a fetch it is the note
     * name, or the nickname if the note name is empty. A result with code 29 can also set it; it
     * stays null until one of these happens.
     */
    private String mTitle;

    /**
     * Returns silently when either argument is null, so the screen is never opened without a
     * target.
     */
    public static void startActivity(Activity activity, String targetId) {
        if (activity == null || targetId == null) {
            return;
        }
        Intent intent = new Intent(activity, FriendInfoActivity.class);
        intent.putExtra("targetId", targetId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);
        // Must come after setContentView, because the generated binder finds the four public view
        // fields in the inflated layout, and initInfo writes to those fields.
        ButterKnife.bind(this);

        mTargetId = getIntent().getStringExtra("targetId");
        mTargetAppKey = getIntent().getStringExtra("targetAppKey");
        // Without an app key extra, the signed-in user's app key is used. If nobody is signed in,
        // the key stays null.
        if (null == mTargetAppKey && JMessageClient.getMyInfo() != null) {
            mTargetAppKey = JMessageClient.getMyInfo().getAppKey();
        }
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("");
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_send_message = (TextView) findViewById(R.id.tv_send_message);
        tv_right.setVisibility(View.VISIBLE);
        CMAndroidViewUtil.setTextViewLeftDrawable(tv_right,R.mipmap.bar_title_more_black);
        tv_right.setBackgroundColor(Color.WHITE);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.rl_set_remark).setOnClickListener(this);
        findViewById(R.id.rl_user_home).setOnClickListener(this);
        findViewById(R.id.rl_user_chat).setOnClickListener(this);
        findViewById(R.id.head_icon).setOnClickListener(this);
        findViewById(R.id.tv_user_manager).setOnClickListener(this);
        findViewById(R.id.group_complaint_ll).setOnClickListener(this);

        // Only an account holding permission 1 in the account cache sees the manager entry;
        // otherwise the layout's own visibility is kept.
        if (AppAcountCache.hasThePermission(1)) {
            findViewById(R.id.tv_user_manager).setVisibility(View.VISIBLE);
        }

        // Fills the screen at once from an existing conversation, before the network fetch
        // returns. With no conversation, mFriendInfo stays null and the first initInfo call draws
        // nothing.
        Conversation conv = JMessageClient.getSingleConversation(mTargetId, mTargetAppKey);
        if (conv != null) {
            mFriendInfo = (UserInfo) conv.getTargetInfo();
        }
        initInfo(mFriendInfo);
        updateUserInfo();
    }





    /**
     * Shows a progress dialog and asks JMessage for the contact's info by user name and app key.
     * On response code 0, it writes the display name, nickname, note name and avatar path into the
     * FriendEntry row whose Username matches mTargetId. It then updates mFriendInfo and mTitle and
     * redraws. Any other code goes to the shared response-code handler and leaves the shown info
     * unchanged.
     */
    private void updateUserInfo() {
        mProgressDialog = EaseDialogUtil.showProgressDialog(this, "加载中", true);
        JMessageClient.getUserInfo(mTargetId, mTargetAppKey, new GetUserInfoCallback() {

            /**
             * 获取用户信息
             * @param responseCode
             * @param responseMessage
             * @param info            本地和服务器user信息
             */
            @Override
            public void gotResult(int responseCode, String responseMessage, UserInfo info) {
                // The dialog closes on success and failure alike, before the response code is
                // checked.
                EaseDialogUtil.destoryDialog(mProgressDialog);
                if (responseCode == 0) {

                    // 更新到本地数据库
                    new Update(FriendEntry.class).set("DisplayName=?", info.getDisplayName())
                            .where("Username=?", mTargetId).execute();
                    new Update(FriendEntry.class).set("NickName=?", info.getNickname())
                            .where("Username=?", mTargetId).execute();
                    new Update(FriendEntry.class).set("NoteName=?", info.getNotename())
                            .where("Username=?", mTargetId).execute();
                    // The avatar path is written only when a local avatar file exists; otherwise
                    // the row keeps the path it already had.
                    if (info.getAvatarFile() != null) {
                        new Update(FriendEntry.class).set("Avatar=?", info.getAvatarFile().getAbsolutePath())
                                .where("Username=?", mTargetId).execute();
                    }

                    // Later actions such as chat, remark and delete now read this fresh info
                    // instead of the cached conversation copy.
                    mFriendInfo = info;
                    //设置标题的名字
                    mTitle = info.getNotename();
                    // The note name wins when set. For example, an empty note name and nickname
                    // "nick" give the title "nick".
                    if (TextUtils.isEmpty(mTitle)) {
                        mTitle = info.getNickname();
                    }
                    //初始化信息
                    initInfo(info);
                } else {
                    HandleResponseCode.onHandle(FriendInfoActivity.this, responseCode, false);
                }
            }
        });
    }

    /**
     * Draws the given info into the header views, and does nothing for null. It runs once with
     * cached info and again with fetched info, so each branch sets its view's visibility
     * explicitly instead of relying on layout defaults.
     */
    private void initInfo(UserInfo userInfo) {
        if (userInfo != null) {
            //头像
            GlideUtils.loadRectangleBig(this, userInfo.getAvatar(), mImageView);
            //昵称
            String notename=userInfo.getNotename();
            // The user name is read only to check for a robot account.
            String nickName=userInfo.getNickname();
            String userName=userInfo.getUserName();
            // A user name containing chat_robot hides the more button but keeps its space. Nothing
            // in this class makes it visible again.
            if (!TextUtils.isEmpty(userName)&&userName.contains("chat_robot")){
                tv_right.setVisibility(View.INVISIBLE);
            }
            // The main line shows the note name if there is one, else the nickname. The second
            // line appears only with a note name. For example, note name "A" and nickname "B" give
            // "A" on the main line and the nickname label followed by "B" below it.
            if(TextUtils.isEmpty(notename)){
                mtextView_user_name.setText(nickName);
            }else{
                mtextView_user_name.setText(notename);
            }
            if(TextUtils.isEmpty(notename)){
                textView_user_nike_name.setVisibility(View.GONE);
            }else{
                textView_user_nike_name.setVisibility(View.VISIBLE);
                textView_user_nike_name.setText("昵称："+nickName);
            }

            //地区
            if(TextUtils.isEmpty(userInfo.getRegion())){
                // An empty region hides the whole region line instead of showing only its label.
                textView_user_location.setVisibility(View.GONE);}
            else{
                textView_user_location.setText("地区："+userInfo.getRegion());
                textView_user_location.setVisibility(View.VISIBLE);
            }
            //性别
            if (userInfo.getGender() == UserInfo.Gender.female) {
                // Female and male put the matching icon to the right of the name, and unknown
                // clears it with resource 0. Any other value keeps whatever drawable was set
                // before.
                CMAndroidViewUtil.setTextViewRightDrawable(mtextView_user_name, R.mipmap.person_user_falmale);
            }
            else if (userInfo.getGender() == UserInfo.Gender.male) {
                CMAndroidViewUtil.setTextViewRightDrawable(mtextView_user_name, R.mipmap.person_user_male);
            }
            else if (userInfo.getGender() == UserInfo.Gender.unknown) {
                CMAndroidViewUtil.setTextViewRightDrawable(mtextView_user_name, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:// 回退
                finish();
                break;
            case R.id.tv_right:// 更多
                // The button's screen position is captured now, because the popup opens later from
                // the asynchronous callback.
                final int[] location=new int[2];
                v.getLocationOnScreen(location);
                // This lookup passes no app key. The popup with menu type 16 opens only on status
                // 0 and only when the result marks the user as a friend; in every other case
                // nothing is shown.
                JMessageClient.getUserInfo(mTargetId, new GetUserInfoCallback() {
                    @Override
                    public void gotResult(final int status, String desc, final UserInfo userInfo) {
                        if (status == 0) {
                            if (userInfo.isFriend()) {
                                HomePopWindow.getInstance().showPopWindow(16, v, location[0], location[1], FriendInfoActivity.this);

                            }
                        }
                    }
                });
                break;
            case R.id.tv_user_manager:// 管理
                // Runs two lookups in a row. The chat user name is first mapped to the app's chat
                // user record, and that record's login id then loads the app's own user profile
                // for ReviewUserActivity. This screen closes only when both succeed; either error
                // callback leaves it open with nothing shown.
                ChatUserNetController.getInstance().excuteGetChatUserInfoByChatUserName(mTargetId,
                        new ChatUserNetController.ChatUserInfoNetListener() {
                            @Override
                            public void onGetChatUserInfoSuccess(final ChatUserInfo chatUserInfo) {
                                UserNetController.getInstance().excuteGetUserInfoById(chatUserInfo.getChatUserLoginId(),
                                        new UserNetController.UserNetListener() {
                                            @Override
                                            public void onGetUserInfoSuccess(final com.renledex.xunyuan.bean.UserInfo userInfo, int createOrUpdateValue) {
                                                ReviewUserActivity.startActivity(FriendInfoActivity.this,
                                                        userInfo);
                                                finish();
                                            }

                                            @Override
                                            public void onGetUserInfoError(String errorMsg) {

                                            }
                                        });
                            }

                            @Override
                            public void onGetChatUserInfoError(String errorMsg) {


                            }

                            @Override
                            public void onGetChatUserInfoSuccess() {

                            }
                        });
                break;
            case R.id.head_icon:
                if (mFriendInfo != null) {
                    // Opens the avatar viewer with the current avatar, and only once some user
                    // info is known.
                    ImageViewPagerActivity.startActivity(this,mFriendInfo.getAvatar());
                }
                break;
            case R.id.rl_set_remark:
                if (mFriendInfo != null) {// 如果好友信息不为空
                    // Opens the remark editor filled with the nickname under request code 1; the
                    // entered text is handled in onActivityResult.
                    NewCameraTextToReadActivity.startActivityForResult(this, mFriendInfo.getNickname(), "备注名", 1);
                }
                break;
            case R.id.rl_user_home:
                //点击 个人主页
                ChatUserNetController.getInstance().excuteGetChatUserInfoByChatUserName(mTargetId, new ChatUserNetController.ChatUserInfoNetListener() {
                    @Override
                    public void onGetChatUserInfoSuccess(ChatUserInfo chatUserInfo) {
                        // The profile screen gets the nickname and login id from the app's chat
                        // user record, not from JMessage, and this screen then closes.
                        UserDetailActivity.startActivity(FriendInfoActivity.this, chatUserInfo.getChatUserNickName(), chatUserInfo.getChatUserLoginId());
                        finish();
                    }

                    @Override
                    public void onGetChatUserInfoError(String errorMsg) {

                    }

                    @Override
                    public void onGetChatUserInfoSuccess() {

                    }
                });
                break;
            case R.id.rl_user_chat:
                // Needs loaded info; it opens the chat first and then closes this screen.
                if (mFriendInfo != null) {
                    startChatActivity();
                    finish();
                }
                break;
            case R.id.group_complaint_ll:// 投诉
                // Request code 44 brings the complaint text back to onActivityResult.
                NewCameraTextToReadActivity.startActivityForResult(this, null, "举报投诉", 100, 44);// 点击投诉
                break;
        }
    }

    /**
     * Starts the single chat titled with mTitle, then makes sure a JMessage conversation exists. A
     * createConversation event is posted on the default EventBus only when the conversation had to
     * be created here.
     */
    public void startChatActivity() {
        //进入单聊
        ChatActivity.startActivityUser(this, mTargetId, mTargetAppKey, mTitle, null);
        //添加缓存
        Conversation conv = JMessageClient.getSingleConversation(mTargetId, mTargetAppKey);
        if (conv == null) {
            conv = Conversation.createSingleConversation(mTargetId, mTargetAppKey);
            EventBus.getDefault().post(new Event.Builder().setType(EventType.createConversation).setConversation(conv).build());
        }
    }

    public UserInfo getUserInfo() {
        return mFriendInfo;
    }

    /**
     * Reads through mFriendInfo, so the info must already be loaded before this is called.
     */
    public String getUserName() {
        return mFriendInfo.getUserName();
    }

    /**
     * Request codes 1 and 44 need RESULT_OK. A cancelled result with code 0 for any other request
     * is ignored. Result code 29 is checked for any request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Does nothing when there are no extras or the content is empty. Otherwise a progress
        // dialog opens, and after a fixed 1000 ms delay posted on the image view, a success toast
        // shows and the dialog closes.
        if (requestCode == 44 && resultCode == RESULT_OK) {// 点击了投诉按钮
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String content = bundle.getString("content");
                if (TextUtils.isEmpty(content)) {
                    return;// 所有输入框为空
                }
                mProgressDialog = EaseDialogUtil.showProgressDialog(this, "投诉中", true);
                mImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("举报投诉提交成功");
                        EaseDialogUtil.destoryDialog(mProgressDialog);
                    }
                }, 1000);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {// 备注(设置更改备注名)
            // Skipped while the screen is finishing. A non-empty remark is saved through JMessage
            // on the current mFriendInfo.
            if (!this.isFinishing()) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    final String str = bundle.getString("content"); // 取出编辑框用户输入的备注名
                    if (!TextUtils.isEmpty(str)) {
                        final String userName = mTargetId;
                        // On status 0, the info is fetched again to redraw. The local row then
                        // gets the remark as both display name and note name, plus an index letter
                        // taken from the pinyin of the remark's first character and upper-cased.
                        mFriendInfo.updateNoteName(str, new
                                BasicCallback
                                        () {
                                    @Override
                                    public void gotResult(int status,
                                                          String desc) {
                                        if (status == 0) {
                                            updateUserInfo();
                                            ToastUtil.show("更新成功");
                                            new Update(FriendEntry.class).set
                                                    ("DisplayName=?", str).where
                                                    ("Username=?", userName).execute();
                                            new Update(FriendEntry.class).set
                                                    ("NoteName=?", str).where
                                                    ("Username=?", userName).execute();
                                            // str is non-empty here, so substring(0, 1) always has
                                            // one character to convert.
                                            String letter = HanyuPinyin.getInstance().getStringPinYin(str.substring(0, 1));
                                            new Update(FriendEntry.class).set("" +
                                                    "Letter=?", letter
                                                    .toUpperCase()).where("Username=?", userName).execute();
                                        } else {
                                            ToastUtil.show(  "更新失败");
                                        }

                                    } });
                    }
                }

            }
        } else if (resultCode == 0) {

        } else if (resultCode == 29) {
            // The new note name arrives in the notename extra. It becomes mTitle and, when the
            // friend is stored locally for the current user, that entry's display name.
            mTitle = data.getStringExtra("notename");
            FriendEntry friend = FriendEntry.getFriend(JGApplication.getUserEntry(), mTargetId, mTargetAppKey);
            if (null != friend) {
                friend.displayName = mTitle;
                friend.save();
            }
        }
    }

    @Override
    public void onBackPressed() {
        //把备注名加入到集合，传到上个页面
        Intent intent = new Intent();
        // Returns mTitle under conv_title with result code 17, so the caller receives the name
        // this screen last settled on.
        intent.putExtra("conv_title", mTitle);
        setResult(17, intent);
        finish();

        super.onBackPressed();
    }

    @Override
    public void onEditItemClick(View view, int position, int action_id, String content) {
        // The list holds only mTargetId and is shared by the add and remove blacklist calls.
        List<String> usernames = new ArrayList<>();
        usernames.add(mTargetId);

        // The remark menu item opens the same editor as the remark row, under the same request
        // code 1.
        if (action_id == HomePopData.ACTION_CHAT_SET_NOTE_NAME) {// 点击备注名

            if (mFriendInfo != null) {

                NewCameraTextToReadActivity.startActivityForResult(this, mFriendInfo.getNickname(), "备注名", 1);
            }
        } else if (action_id == HomePopData.ACTION_CHAT_ADD_BLACK_LIST) {
            // Both blacklist actions report only success or failure through a toast and leave the
            // shown info untouched.
            JMessageClient.addUsersToBlacklist(usernames, new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    if (responseCode == 0) {

                        ToastUtil.show("添加成功");
                    } else {
                        ToastUtil.show("添加失败");
                    }
                }
            });

        } else if (action_id == HomePopData.ACTION_CHAT_OUT_BLACK_LIST) {
            JMessageClient.delUsersFromBlacklist(usernames, new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    if (responseCode == 0) {
                        ToastUtil.show("移除成功");
                    } else {
                        ToastUtil.show("移除失败");
                    }
                }
            });

        } else if (action_id == HomePopData.ACTION_CHAT_DELETE_FRIENT) {
            // Without loaded info, nothing is deleted. A fetch starts instead, and the user has to
            // choose delete again.
            if (mFriendInfo == null) {
                updateUserInfo();
                return;
            }
            mProgressDialog = EaseDialogUtil.showProgressDialog(this, "处理中…", true);
            // On code 0, the user is also removed from the blacklist with no callback. The local
            // FriendEntry and FriendRecommendEntry for this user name and app key are deleted when
            // present, and the app server is told. Finally the conversation is removed and the
            // screen closes. On any other code, only a failure toast shows.
            mFriendInfo.removeFromFriendList(new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    EaseDialogUtil.destoryDialog(mProgressDialog);
                    if (responseCode == 0) {
                        List<String> usernames = new ArrayList<String>();// 初始化一个list集合
                        usernames.add(mFriendInfo.getUserName());// 往集合中添加一个参数
                        JMessageClient.delUsersFromBlacklist(usernames, null);
                        // 此函数是将用户从当前用户的黑名单中移除
                        FriendEntry friend = FriendEntry.getFriend(JGApplication.getUserEntry(), mFriendInfo.getUserName(), mFriendInfo.getAppKey());
                        if (null != friend) {// 好友不为null
                            friend.delete();
                        }

                        FriendRecommendEntry entry = FriendRecommendEntry.getEntry(JGApplication.getUserEntry(), mFriendInfo.getUserName(), mFriendInfo.getAppKey());
                        if (null != entry) {
                            entry.delete();
                        }

                        ToastUtil.show("删除好友成功");
                        ChatUserNetController.getInstance().updateChatUserFirendsToMyServer(mFriendInfo.getUserName());// 从服务器删除
                        delConvAndReturnMainActivity();
                    } else {
                        ToastUtil.show("删除好友失败");
                    }
                }
            });
        }
    }

    /**
     * Posts the deleteConversation event while the conversation still exists, then has JMessage
     * delete it and finishes. conv is null when no conversation existed, and the event is posted
     * anyway.
     */
    public void delConvAndReturnMainActivity() {
        //删除会话
        Conversation conv = JMessageClient.getSingleConversation(mFriendInfo.getUserName(), mFriendInfo.getAppKey());
        EventBus.getDefault().post(new Event.Builder().setType(EventType.deleteConversation).setConversation(conv).build());
        JMessageClient.deleteSingleConversation(mFriendInfo.getUserName(), mFriendInfo.getAppKey());
        finish();
    }
}
