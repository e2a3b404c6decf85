/*
 * Runs one chat screen for a single chat, a group chat or a chat room, built on the JMessage IM
 * SDK. The message list is a reversed RecyclerView, so adapter index 0 holds the newest message
 * and sits at the bottom of the screen. Every insert goes to index 0 and every "scroll to bottom"
 * goes to position 0. Outgoing text, images, videos, files, cards and product cards are built from
 * the shared conversation mConv; images and videos pass through the send queue mMsgQueue. SDK and
 * EventBus events append incoming messages, and text can be read aloud through SpeachManager.
 * onCreate must run initView, which assigns ekBar, before initData or initChatRoom, and
 * mChatAdapter stays null until initQuickAdapter runs.
 */
package com.renledex.xunyuan.chat.chat.chat;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.jpush.im.android.api.ChatRoomManager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.event.ChatRoomNotificationEvent;
import cn.jpush.im.android.api.event.CommandNotificationEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.baidu.location.Poi;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.images.ImageViewPagerActivity;
import com.renledex.xunyuan.activity.main.my.detail.UserDetailActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.app.FindFateApplication;
import com.renledex.xunyuan.app.ad.AdsMangers;
import com.renledex.xunyuan.base.normal.ProxyActivityManager;
import com.renledex.xunyuan.base.swipe.BaseSwipeBackActivity;
import com.renledex.xunyuan.bean.ProductUserInfo;
import com.renledex.xunyuan.bean.event.BottomBarRefreshEvent;
import com.renledex.xunyuan.chat.add.verification.VerificationActivity;
import com.renledex.xunyuan.chat.app.JGApplication;
import com.renledex.xunyuan.chat.app.SharePreferenceManager;
import com.renledex.xunyuan.chat.chat.ChatHelper;
import com.renledex.xunyuan.chat.chat.ChattingListAdapter;
import com.renledex.xunyuan.chat.chat.ImageEvent;
import com.renledex.xunyuan.chat.chat.SimpleAppsGridView;
import com.renledex.xunyuan.chat.chat.activity.DownLoadActivity;
import com.renledex.xunyuan.chat.chat.activity.FriendInfoActivity;
import com.renledex.xunyuan.chat.chat.activity.FriendListActivity;
import com.renledex.xunyuan.chat.chat.activity.at.ChooseAtMemberActivity;
import com.renledex.xunyuan.chat.chat.activity.files.SendFileActivity;
import com.renledex.xunyuan.chat.chat.activity.forward.ForwardMsgActivity;
import com.renledex.xunyuan.chat.chat.chatdetail.ChatDetailActivity;
import com.renledex.xunyuan.chat.chat.chatdetail.ChatRoomInfoActivity;
import com.renledex.xunyuan.chat.chat.pickerimage.utils.SendImageHelper;
import com.renledex.xunyuan.chat.chat.toshare.ProductToShareActivity;
import com.renledex.xunyuan.chat.entity.Event;
import com.renledex.xunyuan.chat.entity.EventType;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.manager.PictureSelectorManager;
import com.renledex.xunyuan.manager.ProductManager;
import com.renledex.xunyuan.manager.SpeachManager;
import com.renledex.xunyuan.manager.chat.RobotChatManager;
import com.renledex.xunyuan.manager.speak.baiduTTS.info.TTSInfo;
import com.renledex.xunyuan.util.CMStringFormat;
import com.renledex.xunyuan.util.EaseDialogUtil;
import com.renledex.xunyuan.util.FileUtil;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.PersistTool;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.glide.GlideUtils;
import com.renledex.xunyuan.util.jiguang.CommonUtils;
import com.renledex.xunyuan.util.jiguang.FileHelper;
import com.renledex.xunyuan.util.jiguang.HandleResponseCode;
import com.renledex.xunyuan.util.jiguang.IdHelper;
import com.renledex.xunyuan.util.map.BaiduMapLocationInfo;
import com.renledex.xunyuan.util.map.BaidumapLocation;
import com.renledex.xunyuan.util.map.MapLocationHelper;
import com.renledex.xunyuan.util.share.BitmapUtil;
import com.renledex.xunyuan.util.share.CMSendActionHelper;
import com.renledex.xunyuan.view.editpop.HomePopData;
import com.renledex.xunyuan.view.editpop.HomePopWindow;
import com.renledex.xunyuan.view.emotionkeyboard.GlobalOnItemClickManagerUtils;
import com.renledex.xunyuan.view.jiguang.chatview.ChatView;
import com.renledex.xunyuan.view.jiguang.keyboard.XhsEmoticonsKeyBoard;
import com.renledex.xunyuan.view.jiguang.keyboard.utils.EmoticonsKeyboardUtils;
import com.renledex.xunyuan.view.jiguang.keyboard.widget.FuncLayout;
import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：单个会话Activity
 * 业务: 发送图片，文本，文件...
 * 收到的文本消息可按发送者性别进行语音合成播报
 */
public class ChatActivity extends BaseSwipeBackActivity implements FuncLayout.OnFuncKeyBoardListener, View.OnClickListener, HomePopWindow.HomePopWindowListener {
    /**
     * Long-press handler for message content. It does nothing in a chat room or when the adapter
     * item has no message. In a single chat, or on any view other than the avatar, it remembers
     * the row in HomePopWindow and opens the edit menu at the last touch-down point: code 18 for
     * received messages, 17 for sent ones. A long press on a received message's avatar in a group
     * instead adds the sender to the mention list and appends their nickname as a mention.
     */
    private ChattingListAdapter.ContentLongClickListener longClickListener = new ChattingListAdapter.ContentLongClickListener() {
        @Override
        public void onContentLongClick(int position, View view) {
            if (isChatRoom)
                return;
            Message msg = mChatAdapter.getItem(position).getMessage();
            if (msg == null)
                return;
            // mIsSingle is tested first, so in a single chat even an avatar press opens the menu
            // instead of adding a mention.
            if (mIsSingle || view == null || view.getId() != R.id.jmui_avatar_iv) {
                HomePopWindow.getInstance().setListViewPostion(position);
                view.getLocationOnScreen(new int[2]);
                if (msg.getDirect() == MessageDirect.receive)
                    HomePopWindow.getInstance().showPopWindow(18, view, (int) rawX, (int) rawY, ChatActivity.this);
                else
                    HomePopWindow.getInstance().showPopWindow(17, view, (int) rawX, (int) rawY, ChatActivity.this);
            } else {
                if (msg.getDirect() == MessageDirect.receive) {
                    UserInfo atUser = msg.getFromUser();
                    if (mAtList == null) {
                        mAtList = new ArrayList<>();
                    }
                    // Users in mAtList are passed to createSendMessage when sending.
                    // afterTextChanged drops any whose "@name " text has since been deleted.
                    mAtList.add(atUser);
                    // Set before appendMention inserts the '@', so onTextChanged does not also
                    // open the member picker for that same character.
                    mLongClick = true;
                    ekBar.getEtChat().appendMention(atUser.getNickname());
                    ekBar.getEtChat().setSelection(ekBar.getEtChat().getText().length());
                }
            }
        }
    };
    /**
     * Raw screen coordinates of the latest ACTION_DOWN, written in dispatchTouchEvent and used to
     * place the edit popup where the finger went down.
     */
    public float rawX = 0.0f;
    public float rawY = 0.0f;
    /**
     * Intent extra keys shared with the screens this activity starts and with startActivityUser.
     */
    public static final String TARGET_ID = "targetId";
    public static final String TARGET_APP_KEY = "targetAppKey";
    private static final String DRAFT = "draft";
    /**
     * Values for android.os.Message.what; UIHandler handles the title, group-name and member-count
     * refreshes.
     */
    private static final int REFRESH_LAST_PAGE = 4131;
    private static final int REFRESH_CHAT_TITLE = 4132;
    private static final int REFRESH_GROUP_NAME = 4133;
    private static final int REFRESH_GROUP_NUM = 4134;
    private static final String GROUP_NAME = "groupName";
    private static final String MEMBERS_COUNT = "membersCount";
    private static final String GROUP_ID = "groupId";
    /**
     * Preference key for the auto-read toggle. Every reader defaults it to true, and it is re-read
     * on each new message, so a toggle applies at once.
     */
    private static final String PARAM_IS_AUTO_PLAY_TTS = "PARAM_IS_AUTO_PLAY_TTS";
    /**
     * The conversation every send, draft and unread reset works on. For a chat room it is set only
     * inside the asynchronous enter callback.
     */
    private Conversation mConv;
    private String mTargetId;
    private String mTargetAppKey;
    /**
     * Group id of the open group chat, left at 0 for single chats; incoming group events are
     * matched against it.
     */
    private long mGroupId;
    private GroupInfo mGroupInfo;
    private ChatView mChatView;
    private UserInfo mMyInfo;
    /**
     * Adapter data is ordered newest first; index 0 is the newest message.
     */
    private ChatMultipleQuickAdapter mChatAdapter;
    public RecyclerView mRecyclerView;
    private Activity mContext;
    private String mTitle;
    /**
     * Id of the message that mentioned the user, -1 when the intent carried none; with
     * mUnreadMsgCnt it drives the jump of the at-me button.
     */
    private int mAtMsgId;
    private int mUnreadMsgCnt;
    private List<UserInfo> mAtList;
    private boolean mLongClick = false;
    /**
     * Starts true and only initData's group branch sets it false, so chat rooms also keep it true.
     */
    private boolean mIsSingle = true;
    private InputMethodManager mImm;
    private boolean mShowSoftInput = false;
    /**
     * 保存删除@标记符前数据
     */
    private List<UserInfo> forDel = new ArrayList<UserInfo>();
    /**
     * Animation of the voice row now playing; stopped before another row starts.
     */
    private AnimationDrawable mVoiceAnimation = null;
    /**
     * One player shared by all voice rows; released in onDestroy.
     */
    private final MediaPlayer mp = new MediaPlayer();
    /**
     * Adapter index of the voice message last loaded into mp, -1 before any.
     */
    private int mPosition = -1;
    /**
     * True after pauseVoice, so a second tap on the same row resumes with mp.start() instead of
     * reloading the file; cleared when playback completes.
     */
    private boolean mSetData = false;
    private FileInputStream mFIS;
    private FileDescriptor mFD;
    /**
     * Chooses the voice-call stream instead of the music stream when playing voice messages.
     */
    private boolean mIsEarPhoneOn;
    /**
     * Posts title refreshes to the main thread; it holds the activity only weakly.
     */
    private final UIHandler mUIHandler = new UIHandler(this);
    /**
     * Set when the @-all picker returns; the next text send then mentions every member.
     */
    private boolean mAtAll = false;
    private View layout_add_friend;
    private boolean isChatRoom = false;
    /**
     * True while unread received voice messages are played one after another; see the completion
     * listener in playVoice.
     */
    private boolean autoPlay = false;
    /**
     * Sorted adapter positions of voice messages queued for chained playback; nextPlayPosition is
     * the one to play after the current.
     */
    private List<Integer> mIndexList = new ArrayList<Integer>();
    private int nextPlayPosition = 0;
    /**
     * True when the single-chat target id contains "chat_robot"; sent text then goes to the robot
     * server and replies are spoken.
     */
    private boolean mIsChatWithRobot;

    /**
     * Opens a single chat with the given title and draft, then makes sure a local conversation
     * exists. The createConversation event is posted only when the conversation had to be created
     * here.
     */
    public static void startActivityUser(Activity fromActivity, String id, String appKey, String chatTitle, String draft) {
        Intent intent = new Intent(fromActivity, ChatActivity.class);
        intent.putExtra("conv_title", chatTitle);
        intent.putExtra(DRAFT, draft);
        intent.putExtra("targetId", id);
        intent.putExtra("targetAppKey", appKey);
        fromActivity.startActivity(intent);

        Conversation conversation = JMessageClient.getSingleConversation(id, appKey);
        if (null == conversation) {
            conversation = Conversation.createSingleConversation(id, appKey);
            EventBus.getDefault().post(new Event.Builder()
                    .setType(EventType.createConversation)
                    .setConversation(conversation)
                    .build());
        }
    }

    /**
     * Opens a group chat; the id must be numeric, because Long.parseLong throws
     * NumberFormatException otherwise.
     */
    public static void startActivityGroup(Activity fromActivity, String id, String groupChatTitle, int membersCount) {
        Intent intent = new Intent(fromActivity, ChatActivity.class);
        intent.putExtra(GROUP_ID, Long.parseLong(id));
        intent.putExtra(MEMBERS_COUNT, membersCount);
        intent.putExtra("conv_title", groupChatTitle);
        fromActivity.startActivity(intent);
    }

    /**
     * Order matters: both event registrations come first, then the list, the keyboard (initView),
     * and finally either the chat-room path or initData, which both use ekBar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard keeps a second register call from throwing if the subscriber is already
        // registered.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        mContext = this;
        setContentView(R.layout.activity_chat);

        // Registers with the IM SDK, which calls the onEvent and onEventMainThread methods here;
        // onEvent(MessageEvent) has no @Subscribe, so only this registration reaches it.
        JMessageClient.registerEventReceiver(this);
        mRecyclerView = findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // With reverse layout, index 0 is drawn at the bottom. Inserting at 0 therefore shows a
        // message as the newest, and scrolling to position 0 means scrolling to the bottom.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag folds the keyboard and function panel away.
                switch (newState) {
                    // 拖动列表时收起键盘
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        ekBar.reset();
                        break;
                }

            }

        });

        findViewById(R.id.button_add_black).setOnClickListener(this);
        findViewById(R.id.button_add_friend).setOnClickListener(this);

        layout_add_friend = findViewById(R.id.layout_add_friend);

        mChatView = findViewById(R.id.chat_view);
        mChatView.initModule();

        // 切换播报策略
        boolean isAutoPlay = PersistTool.getBoolean(PARAM_IS_AUTO_PLAY_TTS, true);
        // The checkbox only stores the choice; the readers fetch the preference each time they
        // run.
        CheckBox checkBox = findViewById(R.id.checkbox_auto_play);
        checkBox.setChecked(isAutoPlay);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PersistTool.saveBoolean(PARAM_IS_AUTO_PLAY_TTS, isChecked);
                if (isChecked) {
                    ToastUtil.show("自动播报聊天内容打开");

                } else {
                    ToastUtil.show("自动播报聊天内容关闭");
                }
            }
        });

        // Used by dismissSoftInput to hide the soft keyboard.
        mImm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        mChatView.setListeners(this);

        ButterKnife.bind(this);
        // Assigns ekBar, which initData and initEmoticonsKeyBoardBar dereference right after.
        initView();
        // A conversationType extra of chatroom selects the chat-room path, with the room id from
        // "chatRoomId" (0 if missing); anything else goes through initData.
        ConversationType type = (ConversationType) getIntent().getSerializableExtra("conversationType");
        if (type != null && type == ConversationType.chatroom) {
            initChatRoom(getIntent().getLongExtra("chatRoomId", 0));
            // Kept as text; the right button and returnBtn parse it back to a long.
            mTargetId = String.valueOf(getIntent().getLongExtra("chatRoomId", 0));
            mChatView.setChatTitle(getIntent().getStringExtra("chatRoomName"));
            isChatRoom = true;
        } else {
            initData();
        }
        //广告
        AdsMangers.showBannerAD(this, (RelativeLayout) findViewById(R.id.adcontainer_chat));
    }

    @Override
    public void onDestroy() {
        // Tells the bottom bar to refresh, then drops both event registrations, stops any
        // speech still playing and releases the voice player.
        EventBus.getDefault().post(new BottomBarRefreshEvent(true));
        EventBus.getDefault().unregister(this);
        JMessageClient.unRegisterEventReceiver(this);
        SpeachManager.getInstance().stop();
        mp.release();
        super.onDestroy();
    }

    /**
     * Enters a chat room behind a progress dialog; cancelling the dialog finishes the activity. On
     * success it builds the adapter, on code 851003 it leaves and re-enters, and on any other code
     * it shows the error and finishes.
     */
    private void initChatRoom(final long chatRoomId) {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage("正在进入聊天室...");
        dialog.show();
        dialog.setOnCancelListener(dialog1 -> {
            dialog1.dismiss();
            finish();
        });
        ChatRoomManager.enterChatRoom(chatRoomId, new RequestCallback<Conversation>() {
            @Override
            public void gotResult(int responseCode, String responseMessage, Conversation conversation) {
                if (responseCode == 0) {
                    dialog.dismiss();
                    // The SDK may return no conversation, so a local chat-room conversation is
                    // created in that case.
                    if (conversation == null) {
                        mConv = Conversation.createChatRoomConversation(chatRoomId);
                    } else {
                        mConv = conversation;
                    }
                    ChatActivity.this.initQuickAdapter(mConv);
                } else if (responseCode == 851003) {
                    //表示上次会话没退出就又进入了，再走一次离开和进入
                    ChatRoomManager.leaveChatRoom(chatRoomId, new BasicCallback() {
                        @Override
                        public void gotResult(int leaveCode, String leaveResult) {
                            // After a successful leave, the second enter closes the dialog
                            // whatever the result, but it builds the adapter only on code 0; any
                            // other code leaves the screen without an adapter.
                            if (leaveCode == 0) {
                                ChatRoomManager.enterChatRoom(chatRoomId, new RequestCallback<Conversation>() {
                                    @Override
                                    public void gotResult(int responseCode, String responseMessage, Conversation conversation) {
                                        dialog.dismiss();
                                        if (responseCode == 0) {
                                            if (conversation == null) {
                                                mConv = Conversation.createChatRoomConversation(chatRoomId);
                                            } else {
                                                mConv = conversation;
                                            }
                                            initQuickAdapter(mConv);
                                        }
                                    }
                                });
                            } else if (leaveCode == 852004) {
                                // For a leave code of 852004 the room opens on a fresh local
                                // conversation, without calling enter again.
                                dialog.dismiss();
                                mConv = Conversation.createChatRoomConversation(chatRoomId);
                                initQuickAdapter(mConv);
                            } else {
                                // Any other leave code shows the error and closes the screen.
                                dialog.dismiss();
                                Toast.makeText(ChatActivity.this, "进入聊天室失败" + leaveResult, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });
                } else {
                    dialog.dismiss();
                    Toast.makeText(ChatActivity.this, "进入聊天室失败" + responseMessage, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    /**
     * Builds a new adapter over the conversation and binds it to the list and ChatView, then sets
     * up the keyboard bar and click listeners, loads the newest messages and resumes unsent
     * images. It runs once per initData call and from each chat-room enter path, and each call
     * replaces the previous adapter.
     */
    private void initQuickAdapter(Conversation conversation) {
        mChatAdapter = new ChatMultipleQuickAdapter(this, conversation, isChatRoom);
        mRecyclerView.setAdapter(mChatAdapter);
        // Turns on the adapter's load-more support.
        mChatAdapter.setEnableLoadMore(true);
        mChatAdapter.bindToRecyclerView(mRecyclerView);
        mChatView.setChatListAdapter(mChatAdapter);
        mChatView.setToBottom();
        mChatView.setConversation(mConv);
        initEmoticonsKeyBoardBar();
        // Dispatches taps by the id of the child view tapped: avatar, content bubble, resend
        // button, picture, file or product layout, or business card.
        mChatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                ChatMultipleInfo chatMultipleInfo = mChatAdapter.getItem(i);
                if (null == chatMultipleInfo || null == view) {
                    return;
                }
                switch (view.getId()) {
                    // A tap on your own avatar opens your profile; on another user's avatar it
                    // opens FriendInfoActivity with their name, app key and the group id (0 in
                    // single chats), under request code 16.
                    case R.id.jmui_avatar_iv: {
                        Intent intent = new Intent(ChatActivity.this, FriendInfoActivity.class);
                        if (chatMultipleInfo.getMessage().getDirect() == MessageDirect.send) {
                            UserDetailActivity.startActivity(ChatActivity.this, AppAcountCache.getLoginUserName(), AppAcountCache.getLoginUserId());
                        } else {
                            UserInfo userInfo = chatMultipleInfo.getMessage().getFromUser();
                            intent.putExtra(TARGET_ID, userInfo.getUserName());
                            intent.putExtra(TARGET_APP_KEY, userInfo.getAppKey());
                            intent.putExtra(GROUP_ID, mGroupId);
                            startActivityForResult(intent, 16);
                        }
                        break;
                    }
                    case R.id.jmui_msg_content: {
                        switch (chatMultipleInfo.getMessage().getContentType()) {
                            // Reads the bubble's displayed text aloud, choosing the voice by the
                            // sender's gender; isMale keeps its default when there is no sender.
                            // Messages carrying a non-empty "businessCard" extra, and empty text,
                            // are not read.
                            case text: {
                                //播放消息
                                String TTSContent = ((TextView) view).getText().toString();

                                TTSInfo ttsInfo = new TTSInfo();
                                ttsInfo.isRobot = false;

                                if (null != chatMultipleInfo.getMessage().getFromUser()) {
                                    ttsInfo.isMale = chatMultipleInfo.getMessage().getFromUser().getGender() == UserInfo.Gender.male;
                                }
                                if (TextUtils.isEmpty(chatMultipleInfo.getMessage().getContent().getStringExtra("businessCard"))) {
                                    //非业务 名片，播发
                                    if (!TextUtils.isEmpty(TTSContent)) {
                                        ttsInfo.TTSContent = TTSContent;
                                        SpeachManager.getInstance().speak(ttsInfo);
                                    }
                                }
                                break;
                            }
                            // Voice taps toggle playback. A tap on the row already playing pauses
                            // it. A tap on the row that was paused resumes it. Any other row is
                            // loaded through playVoice. A missing SD card stops here with a toast.
                            case voice: {
                                //播放语音
                                MessageDirect dir = chatMultipleInfo.getMessage().getDirect();
                                // 需要确保sdcard存在
                                if (!FileHelper.isSdCardExist()) {
                                    Toast.makeText(mContext, R.string.jmui_sdcard_not_exist_toast, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (mVoiceAnimation != null)
                                    mVoiceAnimation.stop();

                                ImageView imgView = (ImageView) baseQuickAdapter.getViewByPosition(i, R.id.jmui_voice_iv);
                                // Pauses only when the player is running and was loaded for this
                                // same row.
                                if (mp.isPlaying() && mPosition == i) {
                                    if (dir == MessageDirect.send) {
                                        imgView.setImageResource(R.drawable.jmui_voice_send);
                                    } else {
                                        imgView.setImageResource(R.drawable.jmui_voice_receive);
                                    }
                                    mVoiceAnimation = (AnimationDrawable)
                                            ((ImageView)
                                                            (baseQuickAdapter.getViewByPosition(i, R.id.jmui_voice_iv)))
                                                    .getDrawable();
                                    pauseVoice(dir, imgView);
                                } else {
                                    if (dir == MessageDirect.send) {
                                        imgView.setImageResource(R.drawable.jmui_voice_send);
                                        mVoiceAnimation = (AnimationDrawable) imgView.getDrawable();
                                        // mSetData and a matching mPosition mean this row was
                                        // paused earlier, so the loaded data is resumed instead of
                                        // reloaded.
                                        if (mSetData && mPosition == i) {
                                            mVoiceAnimation.start();
                                            mp.start();
                                        } else {
                                            //发出语音布局，播放声音
                                            playVoice(i, baseQuickAdapter, chatMultipleInfo.getMessage(), true);
                                        }
                                    } else {
                                        try {
                                            if (mSetData && mPosition == i) {

                                                if (mVoiceAnimation != null)
                                                    mVoiceAnimation.start();
                                                mp.start();
                                            } else {
                                                // getBooleanExtra returns a Boolean that is null
                                                // when the extra was never set; testing for null
                                                // first avoids unboxing null.
                                                if (null != chatMultipleInfo.getMessage().getContent().getBooleanExtra("isRead") &&
                                                        chatMultipleInfo.getMessage().getContent().getBooleanExtra("isRead")) {
                                                    //已经播放 重复收听
                                                    imgView = (ImageView) baseQuickAdapter.getViewByPosition(i, R.id.jmui_voice_iv);
                                                    imgView.setImageResource(R.drawable.jmui_voice_receive);
                                                    mVoiceAnimation = (AnimationDrawable) imgView.getDrawable();
                                                    playVoice(i, baseQuickAdapter, chatMultipleInfo.getMessage(), false);
                                                } else {
                                                    //第一次播放
                                                    autoPlay = true;
                                                    playVoice(i, baseQuickAdapter, chatMultipleInfo.getMessage(), false);
                                                }
                                            }
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                        } catch (SecurityException e) {
                                            e.printStackTrace();
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    }
                    // Asks before resending. Text and voice share one resend path; image and file
                    // have their own; other content types do nothing.
                    case R.id.jmui_fail_resend_ib:
                        // 重新发送
                        EaseDialogUtil.showConfirmDialog(mContext, "重发该消息？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Message msg = chatMultipleInfo.getMessage();
                                switch (msg.getContentType()) {
                                    case text:
                                    case voice:
                                        resendTextOrVoice(i, msg);
                                        break;
                                    case image:
                                        resendImage(i, msg);
                                        break;
                                    case file:
                                        resendFile(i, msg);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        break;
                    // For a picture, a local path opens the viewer at once; otherwise the original
                    // image is downloaded first, and the viewer opens only if a file came back.
                    case R.id.jmui_picture_iv: {
                        // 发送出去的图片和视频
                        final Message msg = chatMultipleInfo.getMessage();
                        if (msg != null) {
                            MessageContent content = msg.getContent();
                            if (content != null) {
                                if (content instanceof ImageContent) {
                                    final ImageContent imgContent = (ImageContent) chatMultipleInfo.getMessage().getContent();
                                    String path = imgContent.getLocalPath();
                                    if (!TextUtils.isEmpty(path)) {
                                        ImageViewPagerActivity.startActivity(mContext, path);
                                    } else {
                                        imgContent.downloadOriginImage(chatMultipleInfo.getMessage(), new DownloadCompletionCallback() {
                                            @Override
                                            public void onComplete(int i, String s, File file) {
                                                if (file != null)
                                                    ImageViewPagerActivity.startActivity(mContext, file.getAbsolutePath());
                                            }
                                        });
                                    }
                                } else if (content instanceof FileContent) {
                                    //present file and video
                                    FileContent fileContent = (FileContent) chatMultipleInfo.getMessage().getContent();
                                    // Only the last path segment is kept, so the copied file
                                    // always lands directly inside JGApplication.FILE_DIR.
                                    String fileName = localFileName(fileContent.getFileName());
                                    final String tFileName = fileName;
                                    String extra = fileContent.getStringExtra("video");
                                    String path = fileContent.getLocalPath();
                                    LogUtils.e(TAG, "path=" + path);
                                    // When a local copy exists, a video plays from that path.
                                    // Another file is copied into FILE_DIR once, then opened from
                                    // there with an external viewer.
                                    if (path != null && new File(path).exists()) {
                                        //file
                                        if (extra != null) {
                                            //video
                                            PictureSelector.create(ChatActivity.this)
                                                    .themeStyle(R.style.picture_default_style)
                                                    .setPictureStyle(PictureSelectorManager.getInstance().getSinaStyle())
                                                    .externalPictureVideo(path);
                                        } else {
                                            //file
                                            String filePath = JGApplication.FILE_DIR + fileName;
                                            final String tFilePath = filePath;
                                            File file = new File(filePath);
                                            if (file.exists() && file.isFile()) {
                                                browseDocument(fileName, filePath);
                                            } else {
                                                FileHelper.getInstance().copyFile(fileName, path, mContext,
                                                        new FileHelper.CopyFileCallback() {
                                                            @Override
                                                            public void copyCallback(Uri uri) {
                                                                browseDocument(tFileName, tFilePath);
                                                            }
                                                        }
                                                );
                                            }
                                        }
                                    } else {
                                        // Without a local file, a video is streamed from a URL
                                        // built from its media id. Other files open
                                        // DownLoadActivity, and the message is posted as a sticky
                                        // event, so a subscriber that registers after the activity
                                        // starts still receives it.
                                        if (extra != null) {
                                            //video
                                            String url = "https://fmedia.im.jiguang.cn/" + fileContent.getMediaID();
                                            PictureSelector.create(ChatActivity.this)
                                                    .themeStyle(R.style.picture_default_style)
                                                    .setPictureStyle(PictureSelectorManager.getInstance().getSinaStyle())
                                                    .externalPictureVideo(url);
                                        } else {
                                            Intent intent = new Intent(mContext, DownLoadActivity.class);
                                            mContext.startActivity(intent);
                                            EventBus.getDefault().postSticky(chatMultipleInfo.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case R.id.jmui_send_file_ll:
                    // File and product-card bubbles both arrive here and are told apart by content
                    // type.
                    case R.id.layout_product: {
                        Message msg = chatMultipleInfo.getMessage();
                        MessageDirect dir = msg.getDirect();
                        switch (msg.getContentType()) {
                            case image:
                                if (view.getId() == R.id.jmui_picture_iv && msg != null) {
                                    final ImageContent imgContent = (ImageContent) msg.getContent();
                                    String path = imgContent.getLocalPath();
                                    if (!TextUtils.isEmpty(path)) {
                                        ImageViewPagerActivity.startActivity(mContext, path);
                                    } else {
                                        imgContent.downloadOriginImage(msg, new DownloadCompletionCallback() {
                                            @Override
                                            public void onComplete(int i, String s, File file) {
                                                if (file != null)
                                                    ImageViewPagerActivity.startActivity(mContext, file.getAbsolutePath());
                                            }
                                        });
                                    }
                                }
                                break;
                            case file: {
                                //present file and video
                                FileContent fileContent = (FileContent) msg.getContent();
                                String fileName = fileContent.getFileName();
                                String extra = fileContent.getStringExtra("video");
                                if (extra != null) {
                                    // Videos are named after the server message id plus the
                                    // extension stored in the "video" extra; for example id 123
                                    // with "mp4" gives "123.mp4".
                                    fileName = msg.getServerMessageId() + "." + extra;
                                }
                                fileName = localFileName(fileName);
                                final String tFileName = fileName;
                                String path = fileContent.getLocalPath();
                                if (path != null && new File(path).exists()) {
                                    //file
                                    String filePath = JGApplication.FILE_DIR + fileName;
                                    final String tFilePath = filePath;
                                    File file = new File(filePath);
                                    if (file.exists() && file.isFile()) {
                                        browseDocument(fileName, filePath);
                                    } else {
                                        FileHelper.getInstance().copyFile(fileName, path, mContext,
                                                new FileHelper.CopyFileCallback() {
                                                    @Override
                                                    public void copyCallback(Uri uri) {
                                                        browseDocument(tFileName, tFilePath);
                                                    }
                                                }
                                        );
                                    }
                                } else {
                                    if (extra != null) {
                                        //video
                                        String url = "https://fmedia.im.jiguang.cn/" + fileContent.getMediaID();
                                        PictureSelector.create(ChatActivity.this)
                                                .themeStyle(R.style.picture_default_style)
                                                .setPictureStyle(PictureSelectorManager.getInstance().getSinaStyle())
                                                .externalPictureVideo(url);
                                    } else {
                                        Intent intent = new Intent(mContext, DownLoadActivity.class);
                                        mContext.startActivity(intent);
                                        EventBus.getDefault().postSticky(chatMultipleInfo.getMessage());
                                    }
                                }

                            }
                            break;
                            // Opens the product screen only when the custom message has both a
                            // type and content and the type is the product type; the content is
                            // the product as JSON.
                            case custom: {
                                if (msg != null) {
                                    CustomContent content = (CustomContent) msg.getContent();
                                    String customType = content.getStringExtra(ChatHelper.CustomMessageParam.CUSTOM_MESSAGE_TYPE);
                                    String customContent = content.getStringExtra(ChatHelper.CustomMessageParam.CUSTOM_MESSAGE_CONTENT);
                                    LogUtils.e(TAG, "customType=" + customType + " customContent=" + customContent);
                                    if (!TextUtils.isEmpty(customType) && !TextUtils.isEmpty(customContent)
                                            && ChatHelper.CustomMessageTypes.CUSTOM_MESSAGE_TYPE_PRODUCT.equals(customType)) {
                                        //product
                                        ProductUserInfo productInfo = JsonParserManager.parserByGson(customContent, ProductUserInfo.class);
                                        ProductManager.getInstance().startActivity(mContext, productInfo);
                                    }
                                }
                            }
                            break;
                            default:
                                break;
                        }
                    }
                    break;
                    case R.id.ll_businessCard: {
                        // A business card is a text message whose "userName" and "appKey" extras
                        // name the user; their profile opens with fromSearch set.
                        TextContent content = ((TextContent) chatMultipleInfo.getMessage().getContent());

                        String userName = content.getStringExtra("userName");
                        String appKey = content.getStringExtra("appKey");
                        Intent intent = new Intent(ChatActivity.this, FriendInfoActivity.class);
                        intent.putExtra("targetAppKey", appKey);
                        intent.putExtra("targetId", userName);
                        intent.putExtra("fromSearch", true);
                        mContext.startActivity(intent);
                    }
                    break;
                }

            }

        });
        mChatAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            }
        });
        // Child long presses. A long press on a received avatar in a group adds a mention. A long
        // press on content opens the edit menu, except in chat rooms. It always returns true, so
        // the press is consumed and no plain item long click follows.
        mChatAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(final BaseQuickAdapter adapter, final View view, final int i) {
                ChatMultipleInfo chatMultipleInfo = mChatAdapter.getItem(i);
                if (null == chatMultipleInfo || null == view) {
                    return true;
                }
                Message msg = chatMultipleInfo.getMessage();
                switch (view.getId()) {
                    case R.id.jmui_avatar_iv:
                        if (msg == null) {
                            return true;
                        }
                        if (mIsSingle || view == null || view.getId() != R.id.jmui_avatar_iv) {
                            return true;
                        }
                        if (msg.getDirect() == MessageDirect.receive) {
                            UserInfo atUser = msg.getFromUser();
                            if (mAtList == null) {
                                mAtList = new ArrayList<>();
                            }
                            mAtList.add(atUser);
                            mLongClick = true;
                            ekBar.getEtChat().appendMention(atUser.getNickname());
                            ekBar.getEtChat().setSelection(ekBar.getEtChat().getText().length());
                        }
                        break;
                    case R.id.jmui_msg_content:
                        //弹出编辑菜单
                        if (isChatRoom)
                            return true;
                        if (msg == null)
                            return true;
                        HomePopWindow.getInstance().setListViewPostion(i);
                        view.getLocationOnScreen(new int[2]);
                        if (msg.getDirect() == MessageDirect.receive) {
                            HomePopWindow.getInstance().showPopWindow(18, view, (int) rawX, (int) rawY, ChatActivity.this);
                        } else {
                            HomePopWindow.getInstance().showPopWindow(17, view, (int) rawX, (int) rawY, ChatActivity.this);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Consumes item long presses so they do nothing.
        mChatAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final BaseQuickAdapter adapter, View view, final int i) {
                return true;
            }
        });
        // Loads at most the 18 newest messages, newest first, which matches the list's
        // index-0-is-newest order; the at-me jump also counts with this 18.
        List<Message> list = conversation.getMessagesFromNewest(0, 18);
        // A single chat with a target who is not a friend shows the add-friend and blacklist bar.
        // Groups record their id. Any other type is treated as a chat room.
        if (mConv.getType() == ConversationType.single) {
            UserInfo targetInfo = (UserInfo) mConv.getTargetInfo();
            TextUtils.isEmpty(targetInfo.getAvatar());
            if (null != targetInfo && !targetInfo.isFriend()) {
                layout_add_friend.setVisibility(View.VISIBLE);
            }
        } else if (mConv.getType() == ConversationType.group) {
            mGroupId = ((GroupInfo) mConv.getTargetInfo()).getGroupID();
        } else {
            isChatRoom = true;
        }

        if (list != null && list.size() > 0) {
            LogUtils.e(TAG, "list size=" + list.size());
            List<ChatMultipleInfo> chatMultipleInfoList = ChatMultipleInfo.getInstances(list);
            // setNewData replaces any rows from an earlier call.
            mChatAdapter.setNewData(chatMultipleInfoList);
            mRecyclerView.smoothScrollToPosition(0);
        } else {
            LogUtils.e(TAG, "list size=0");
        }
        // Runs after the rows are loaded, because it scans them for image messages still in the
        // created state.
        checkSendingImgMsg();
    }

    /**
     * Reads the target from the intent. A non-empty TARGET_ID means a single chat, whose
     * conversation is fetched or created; otherwise it is a group chat keyed by GROUP_ID. Either
     * way initQuickAdapter builds the list. After that the draft is restored and ChatView is
     * bound. onResume calls this again when the open flag is set.
     */
    private void initData() {
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(this);
        globalOnItemClickManager.attachToEditText(ekBar.getEtChat());
        Intent intent = getIntent();
        mTargetId = intent.getStringExtra(TARGET_ID);
        mTargetAppKey = intent.getStringExtra(TARGET_APP_KEY);
        mTitle = intent.getStringExtra("conv_title");
        mMyInfo = JMessageClient.getMyInfo();
        initEmoticonsKeyBoardBar();
        // An empty or missing TARGET_ID sends the call down the group branch.
        if (!TextUtils.isEmpty(mTargetId)) {
            mIsSingle = true;
            mChatView.setChatTitle(mTitle);
            mConv = JMessageClient.getSingleConversation(mTargetId,
                    mTargetAppKey);
            if (mConv == null) {
                mConv = Conversation.createSingleConversation(mTargetId,
                        mTargetAppKey);

            }
            initQuickAdapter(mConv);
        } else {
            //群聊
            mIsSingle = false;
            mGroupId = intent.getLongExtra(GROUP_ID, 0);
            mTargetId = String.valueOf(mGroupId);
            // When opened from group settings, the title uses the member count passed in the
            // intent, and no membership check or group-info request happens.
            boolean fromGroupSetting = intent.getBooleanExtra("fromGroup", false);
            if (fromGroupSetting) {
                mChatView.setChatTitle(mTitle, intent.getIntExtra(MEMBERS_COUNT, 0));
                mConv = JMessageClient.getGroupConversation(mGroupId);
                initQuickAdapter(mConv);
            } else {
                mAtMsgId = intent.getIntExtra("atMsgId", -1);
                mConv = JMessageClient.getGroupConversation(mGroupId);
                if (mConv != null) {
                    GroupInfo groupInfo = (GroupInfo) mConv.getTargetInfo();
                    // Membership decides the header: members get the member count and the right
                    // (details) button; non-members get the plain title, or the "group" string
                    // when no title was passed, and no button.
                    UserInfo member = groupInfo.getGroupMemberInfo(mMyInfo.getUserName(), mMyInfo.getAppKey());
                    if (member != null) {
                        if (TextUtils.isEmpty(groupInfo.getGroupName())) {
                            mChatView.setChatTitle(mTitle, groupInfo.getGroupMembers().size());
                        } else {
                            mChatView.setChatTitle(mTitle, groupInfo.getGroupMembers().size());
                        }
                        mChatView.showRightBtn();
                    } else {
                        if (!TextUtils.isEmpty(mTitle)) {
                            mChatView.setChatTitle(mTitle);
                        } else {
                            mChatView.setChatTitle(R.string.group);
                        }
                        mChatView.dismissRightBtn();
                    }
                } else {
                    // Without a local group conversation, an empty one is created and the header
                    // is left as set earlier.
                    mConv = Conversation.createGroupConversation(mGroupId);
                }
                // Group info arrives on an SDK thread, so it is stored in mGroupInfo and the title
                // refresh is posted through mUIHandler to the main thread.
                JMessageClient.getGroupInfo(mGroupId, new GetGroupInfoCallback(false) {
                    @Override
                    public void gotResult(int responseCode, String responseMessage, GroupInfo info) {
                        if (responseCode == 0) {
                            mGroupInfo = info;
                            mUIHandler.sendEmptyMessage(REFRESH_CHAT_TITLE);
                        }
                    }
                });
                // The at-me button appears when the mentioning message is at least 8 ids older
                // than the newest; for example mAtMsgId 40 and newest id 50 gives 48 ≤ 50, so it
                // shows.
                if (mAtMsgId != -1) {
                    mUnreadMsgCnt = mConv.getUnReadMsgCnt();
                    if (mAtMsgId + 8 <= mConv.getLatestMessage().getId()) {
                        mChatView.showAtMeButton();
                    }
                    initQuickAdapter(mConv);
                } else {
                    initQuickAdapter(mConv);
                }
            }
        }
        String draft = intent.getStringExtra(DRAFT);
        // A draft saved by returnBtn comes back in through the DRAFT extra and refills the input.
        if (draft != null && !TextUtils.isEmpty(draft)) {
            ekBar.getEtChat().setText(draft);
        }
        mChatView.setChatListAdapter(mChatAdapter);
        mChatView.setToBottom();
        mChatView.setConversation(mConv);
    }

    /**
     * Sets up ekBar and its input. A text watcher opens the member picker when '@' is typed in a
     * group and drops stale mentions. A focus listener sends a typing command to the peer.
     * Touching the list takes focus and hides the keyboard.
     */
    private void initView() {
        ekBar = findViewById(R.id.ek_bar);
        ekBar.getEtChat().addTextChangedListener(new TextWatcher() {
            private CharSequence temp = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
                LogUtils.e(TAG, "temp=" + temp + " start=" + start + " after=" + count);
                // Checks only the first inserted character; typing '@' at index 5 gives start 5
                // and count 1, so the substring is "@" and the picker opens, in group chats only.
                if (s.length() > 0 && count >= 1) {
                    CharSequence text = s.subSequence(start, start + 1);
                    if (text.charAt(0) == '@' && !mLongClick) {
                        if (mConv != null && mConv.getType() == ConversationType.group) {
                            LogUtils.e(TAG, "in @");
                            ChooseAtMemberActivity.show(ChatActivity.this, ekBar.getEtChat(), mConv.getTargetId());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text clears mLongClick after the first change, so a later typed
                // '@' opens the picker again.
                if (temp.length() > 0) {
                    mLongClick = false;
                }
                // A mention stays only while the text still contains "@" + display name + a space;
                // for display name "Ann", the text "@Ann hi" keeps it and "@An hi" drops it.
                if (mAtList != null && mAtList.size() > 0) {
                    for (UserInfo info : mAtList) {
                        String name = info.getDisplayName();
                        if (!s.toString().contains("@" + name + " ")) {
                            forDel.add(info);
                        }
                    }
                    mAtList.removeAll(forDel);
                }
                // Deleting the "@所有成员 " text turns the mention-all send off again.
                if (!s.toString().contains("@所有成员 ")) {
                    mAtAll = false;
                }
            }
        });
        // Sends a transparent command of type "input" to the peer in single chats. The message is
        // non-empty on focus and empty on blur, and the peer's onEvent(CommandNotificationEvent)
        // shows or clears it in the title.
        ekBar.getEtChat().setOnFocusChangeListener((view, hasFocus) -> {
            String content;
            if (hasFocus) {
                content = "{\"type\": \"input\"," + "\"content\": {" + "\"message\": \"对方正在输入\"}}";
            } else {
                content = "{\"type\": \"input\"," + "\"content\": {" + "\"message\": \"\"}}";
            }
            if (mIsSingle) {
                JMessageClient.sendSingleTransCommand(mTargetId, null, content, new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                    }
                });
            }
        });
        // Returns false so the list still scrolls and handles taps after taking focus and hiding
        // the keyboard.
        mChatView.getChatListView().setOnTouchListener((view, motionEvent) -> {
            mChatView.getChatListView().setFocusable(true);
            mChatView.getChatListView().setFocusableInTouchMode(true);
            mChatView.getChatListView().requestFocus();
            CommonUtils.hideKeyboard(mContext);
            return false;
        });
    }

    /**
     * 初始化底部键盘
     */
    private void initEmoticonsKeyBoardBar() {
        //机器人
        if (mIsSingle && !TextUtils.isEmpty(mTargetId) && mTargetId.contains("chat_robot")) {
            // A robot chat hides the auto-read checkbox, because robot replies are always spoken
            // and user text is not auto-read.
            mIsChatWithRobot = true;
            findViewById(R.id.checkbox_auto_play).setVisibility(View.GONE);
        }
        LogUtils.e(TAG, "initEmoticonsKeyBoardBar() mIsChatWithRobot=" + mIsChatWithRobot);
        // Makes this activity receive panel pop and close callbacks; OnFuncPop scrolls to the
        // newest message.
        ekBar.addOnFuncKeyBoardListener(this);
        SimpleAppsGridView gridView = new SimpleAppsGridView(this, mIsChatWithRobot);
        ekBar.addFuncView(gridView);
        // The input changes size when the keyboard opens or closes; jumping to position 0 keeps
        // the newest message in view.
        ekBar.getEtChat().setOnSizeChangedListener((w, h, oldw, oldh) -> {
            scrollToBottom();
        });
        // Sends the typed text and does nothing but toast when the input is empty. Mention-all
        // wins over the mention list. A non-null mention list uses the mention form even when it
        // is empty.
        ekBar.getBtnSend().setOnClickListener(view -> {
            String content = ekBar.getEtChat().getText().toString();
            scrollToBottom();
            if (CMStringFormat.isEmpty(content)) {
                ToastUtil.show("请输入内容");
                return;
            }
            //发送文本
            Message message;
            final TextContent textContent = new TextContent(content);
            if (mAtAll) {
                message = mConv.createSendMessageAtAllMember(textContent, null);
                mAtAll = false;
            } else if (mAtList != null) {
                message = mConv.createSendMessage(textContent, mAtList, null);
            } else {
                LogUtils.e(TAG, "create send message conversation = " + mConv + "==content==" + textContent.toString());
                message = mConv.createSendMessage(textContent);
            }

            LogUtils.e(TAG, "send text now! isChatRoom=" + isChatRoom);
            // Outside chat rooms the text is sent with a read receipt and added through
            // addMsgFromReceiptToList, which attaches the completion callback; the input, mentions
            // and forDel are then cleared.
            if (!isChatRoom) {
                MessageSendingOptions options = new MessageSendingOptions();
                options.setNeedReadReceipt(true);
                JMessageClient.sendMessage(message, options);
                addMsgFromReceiptToList(message);
                ekBar.getEtChat().setText("");
                if (mAtList != null) {
                    mAtList.clear();
                }
                if (forDel != null) {
                    // 用完清除数据
                    forDel.clear();
                }
                //机器人,先发送文本再播放
                if (mIsChatWithRobot && null != mMyInfo) {
                    options.setNeedReadReceipt(false);
                    sendQuestionToRobot(content, null);
                } else {
                    message.setUnreceiptCnt(1);
                }
            } else {
                // Chat rooms send without options, and the message goes through addMsgToList,
                // which may read it aloud at once.
                JMessageClient.sendMessage(message);
                addMsgToList(message);
                ekBar.getEtChat().setText("");
            }
        });
        //语音与文字切换
        ekBar.getVoiceOrText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between voice and text input and hands the record button the
                // conversation and views it needs to send voice.
                switch (v.getId()) {
                    case R.id.btn_voice_or_text:
                        ekBar.setVideoText();
                        ekBar.getBtnVoice().initConv(mConv, ChatActivity.this, mChatView);
                        break;
                }
            }
        });

    }

    /**
     * Sends the question as a visible text message without a read receipt, then asks the robot
     * through sendQuestionToRobot.
     */
    private void sendQuestionToRobotOK(String TTSContent, String userLoaction) {
        MessageSendingOptions options = new MessageSendingOptions();
        options.setNeedReadReceipt(false);
        TextContent textContent = new TextContent(TTSContent);
        final Message message = mConv.createSendMessage(textContent);
        JMessageClient.sendMessage(message, options);
        addMsgFromReceiptToList(message);
        sendQuestionToRobot(TTSContent, userLoaction);
    }

    /**
     * Speaks the user's question with a voice chosen from the login user's sex (1 means male),
     * then sends it to the robot server with the user name, target id and optional location. The
     * reply is only spoken here, as a female robot voice; errors are shown as toasts.
     */
    private void sendQuestionToRobot(String TTSContent, String userLoaction) {
        TTSInfo ttsInfo = new TTSInfo();
        ttsInfo.isRobot = false;
        ttsInfo.isMale = AppAcountCache.getLoginUserSex() == 1;
        ttsInfo.TTSContent = TTSContent;
        SpeachManager.getInstance().speak(ttsInfo);
        //已发送，获取回复
        RobotChatManager.getInstance().sendQuestionToServer(TTSContent, userLoaction, mMyInfo.getUserName(), mTargetId, new RobotChatManager.ChatManagerReqeustListener() {
            @Override
            public void onReqeustSuccess(String TTSContent) {
                TTSInfo ttsInfo = new TTSInfo();
                ttsInfo.isRobot = true;
                ttsInfo.isMale = false;
                ttsInfo.TTSContent = TTSContent;
                SpeachManager.getInstance().speak(ttsInfo);
            }

            @Override
            public void onReqeustError(String error) {
                ToastUtil.show(error);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Blacklists the chat target and closes the screen on success; failure only shows a
            // toast.
            case R.id.button_add_black: {
                final List<String> blackList = new ArrayList<>();
                blackList.add(mTargetId);
                JMessageClient.addUsersToBlacklist(blackList, new BasicCallback() {

                    @Override
                    public void gotResult(int responseCode, String responseMessage) {

                        if (responseCode == 0) {
                            ToastUtil.show("添加到黑名单成功");
                            finish();
                        } else {
                            ToastUtil.show("添加到黑名单失败");
                        }
                    }
                });
            }
            break;
            case R.id.button_add_friend: {
                //添加好友
                ProxyActivityManager.getInstance();
                // Starts friend verification for the current target id.
                ProxyActivityManager.startActivity(this, VerificationActivity.class, mTargetId);
                break;
            }
            case R.id.jmui_at_me_btn:
                // Example: with 5 unread (below the 18 loaded), mAtMsgId 40 and newest id 50, it
                // jumps to 40 + 18 − 50 = 8. With 30 unread it uses 40 + 30 − 50 = 20.
                if (mUnreadMsgCnt < 18) {
                    int toPosition = mAtMsgId
                            + (18
                            - mConv.getLatestMessage().getId());
                    mChatView.setToPosition(toPosition);
                } else {
                    mChatView.setToPosition(mAtMsgId + mUnreadMsgCnt
                            - mConv.getLatestMessage().getId());
                }
                break;
            case R.id.jmui_return_btn:
                // 回退关闭聊天
                returnBtn();
                break;
            case R.id.jmui_right_btn:
                // Chat rooms open room info. Single chats open the friend profile. Groups open
                // chat details under request code 14.
                if (isChatRoom) {
                    if (!TextUtils.isEmpty(mTargetId)) {
                        ChatRoomInfoActivity.startActivity(ChatActivity.this, Long.parseLong(mTargetId));
                    }
                    break;
                }
                if (mIsSingle) {
                    FriendInfoActivity.startActivity(ChatActivity.this, mTargetId);
                } else {
                    // 群详情
                    startChatDetailActivity(mTargetId, mTargetAppKey, mGroupId);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back runs the same cleanup as the title-bar return button.
        returnBtn();
    }

    /**
     * Leaves the chat. It clears the unread count, hides the keyboard, exits the SDK conversation
     * and posts the draft event. A conversation with no messages is deleted and recorded in
     * JGApplication.delConversation. A chat room is left before the screen finishes.
     */
    private void returnBtn() {
        LogUtils.e(TAG, "returnBtn()");
        mConv.resetUnreadCount();
        dismissSoftInput();
        JMessageClient.exitConversation();
        // 保存草稿
        EventBus.getDefault().post(new Event.Builder()
                .setType(EventType.draft)
                .setConversation(mConv)
                .setDraft(ekBar.getEtChat().getText().toString()).build());
        // Reset first, so the field only ever names a conversation that was deleted during this
        // exit.
        JGApplication.delConversation = null;
        if (mConv.getAllMessage() == null || mConv.getAllMessage().size() == 0) {
            if (mIsSingle) {
                JMessageClient.deleteSingleConversation(mTargetId);
            } else {
                JMessageClient.deleteGroupConversation(mGroupId);
            }
            JGApplication.delConversation = mConv;
        }
        if (isChatRoom) {
            // The room is left asynchronously, and the screen finishes in the callback whatever
            // the result.
            ChatRoomManager.leaveChatRoom(Long.valueOf(mTargetId), new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    finish();
                    ChatActivity.super.onBackPressed();
                }
            });
        } else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * 消除Soft Input
     */
    private void dismissSoftInput() {
        LogUtils.e(TAG, "dismissSoftInput()");
        // Hides the keyboard only when mShowSoftInput is set and the input service was obtained.
        if (mShowSoftInput && mImm != null) {
            mImm.hideSoftInputFromWindow(ekBar.getEtChat().getWindowToken(), 0);
            mShowSoftInput = false;
        }
    }

    public void startChatDetailActivity(String targetId, String targetAppKey, long groupId) {
        LogUtils.e(TAG, "startChatDetailActivity() targetId=" + targetId + " groupId=" + groupId + " appKey=" + targetAppKey);
        Intent intent = new Intent();
        intent.putExtra(TARGET_ID, targetId);
        intent.putExtra(TARGET_APP_KEY, targetAppKey);
        intent.putExtra(GROUP_ID, groupId);
        intent.setClass(this, ChatDetailActivity.class);
        // Result code 15 handled in onActivityResult carries title and member changes back from
        // this screen.
        this.startActivityForResult(intent, 14);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        /**
         * 判断是否拦截按键事件
         */
        if (EmoticonsKeyboardUtils.isFullScreen(this)) {
            // In full-screen mode the keyboard bar gets the key first, and the activity handles it
            // only when the bar does not consume it.
            boolean isConsume = ekBar.dispatchKeyEventInFullScreen(event);
            return isConsume ? isConsume : super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    private void scrollToBottom() {
        // Position 0 is the newest message because the layout is reversed.
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void OnFuncPop(int height) {
        scrollToBottom();
    }

    @Override
    public void OnFuncClose() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The SDK conversation is left on every pause and entered again in onResume; the keyboard
        // panel is folded.
        JMessageClient.exitConversation();
        ekBar.reset();
    }

    @Override
    public void onResume() {
        // The target is read from the intent again. Chat rooms keep mIsSingle true but carry no
        // TARGET_ID, so they enter nothing here.
        String targetId = getIntent().getStringExtra(TARGET_ID);
        if (mIsSingle) {
            if (targetId != null) {
                JMessageClient.enterSingleConversation(targetId,
                        getIntent().getStringExtra(TARGET_APP_KEY));
            }
        } else {
            if (!isChatRoom) {
                long groupId = getIntent().getLongExtra(GROUP_ID, 0);
                if (groupId != 0) {
                    // Entering a group clears its at-me and at-all flags, kept per group id.
                    JGApplication.isAtMe.put(groupId, false);
                    JGApplication.isAtall.put(groupId, false);
                    JMessageClient.enterGroupConversation(groupId);
                }
            }
        }
        if (null != mChatAdapter) {
            // The open flag is set after a custom message is sent successfully; when it is set,
            // resuming reloads single and group chats through initData and clears the flag.
            if (SharePreferenceManager.getIsOpen()) {
                if (!isChatRoom) {
                    initData();
                }
                SharePreferenceManager.setIsOpen(false);
            }
        }
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommandNotificationEvent event) {
        LogUtils.e(TAG, "onEvent(CommandNotificationEvent)");
        // Only single-chat commands are handled. The JSON's content.message shows as the title
        // while the peer types, and an empty value restores the conversation title. Malformed JSON
        // is only logged.
        if (event.getType().equals(CommandNotificationEvent.Type.single)) {
            final String msg = event.getMsg();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(msg);
                        JSONObject content = json.getJSONObject("content");
                        String inputMsg = content.getString("message");
                        if (TextUtils.isEmpty(inputMsg)) {
                            mChatView.setTitle(mConv.getTitle());
                        } else {
                            mChatView.setTitle(inputMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatRoomMessageEvent event) {
        LogUtils.e(TAG, "onEvent(ChatRoomMessageEvent)");
        // Chat-room messages are shown only when this screen is a chat room.
        if (isChatRoom) {
            addMsgListToList(event.getMessages());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatRoomNotificationEvent event) {
        LogUtils.e(TAG, "onEvent(ChatRoomNotificationEvent)");
        // Turns admin add and remove notices into local notification rows. The content object is
        // built through its declared no-argument constructor, made accessible, and its inherited
        // contentType field is set to eventNotification by reflection. Other notice types are
        // ignored.
        try {
            final Constructor constructor = Class.forName(EventNotificationContent.class.getName()).getDeclaredConstructor();
            constructor.setAccessible(true);
            final List<Message> list = new ArrayList<>();
            switch (event.getType()) {
                case add_chatroom_admin:
                case del_chatroom_admin:
                    final ChatRoomNotificationEvent.Type type = event.getType();
                    event.getTargetUserInfoList(new GetUserInfoListCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage, List<UserInfo> userInfos) {
                            if (responseCode == 0) {
                                for (UserInfo info : userInfos) {
                                    EventNotificationContent content;
                                    try {
                                        content = (EventNotificationContent) constructor.newInstance();
                                        Field contentTypeField = content.getClass().getSuperclass().getDeclaredField("contentType");
                                        contentTypeField.setAccessible(true);
                                        contentTypeField.set(content, ContentType.eventNotification);
                                        // Text is "你" for yourself, otherwise the nickname, or the
                                        // user name when the nickname is empty; e.g. "Ann被设置成管理员".
                                        String extra = info.getUserID() == JMessageClient.getMyInfo().getUserID() ? "你" :
                                                TextUtils.isEmpty(info.getNickname()) ?
                                                        info.getUserName() : info.getNickname();
                                        content.setStringExtra("msg", extra + (type == ChatRoomNotificationEvent.Type.add_chatroom_admin ? "被设置成管理员" : "被取消管理员"));
                                        if (mConv != null) {
                                            list.add(mConv.createSendMessage(content));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Rows are added only after the user list has come back, and only
                                // if at least one message could be built.
                                if (list.size() > 0) {
                                    addMsgListToList(list);
                                }
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 接收消息类事件
     *
     * @param event 消息事件
     */
    public void onEvent(final MessageEvent event) {
        // Handles SDK message events (no @Subscribe, so EventBus never calls it) on an SDK thread,
        // and switches to the UI thread for view changes. Group notices for this group update the
        // header first; every message that belongs to this chat is then appended unless it is
        // already the newest row.
        LogUtils.e(TAG, "onEvent(MessageEvent) 接收对方好友消息");
        final Message message = event.getMessage();
        // The target info is cast to GroupInfo, so this branch expects group notices.
        if (message.getContentType() == ContentType.eventNotification) {
            LogUtils.e(TAG, "onEvent(MessageEvent) 接收对方好友消息 2");
            long groupId = ((GroupInfo) message.getTargetInfo()).getGroupID();
            EventNotificationContent.EventNotificationType type = ((EventNotificationContent)
                    message.getContent()).getEventNotificationType();
            if (groupId == mGroupId) {
                LogUtils.e(TAG, "onEvent(MessageEvent) 1");
                switch (type) {
                    case group_member_added:
                        List<String> userNames = ((EventNotificationContent) message.getContent())
                                .getUserNames();
                        // A member joined: the count is refreshed, and if you are among those
                        // added, the details button comes back.
                        refreshGroupNum();
                        if (userNames.contains(mMyInfo.getNickname())
                                || userNames.contains(mMyInfo.getUserName())) {
                            runOnUiThread(() -> mChatView.showRightBtn());
                        }
                        break;
                    case group_member_removed:
                        List<String> usersNames = ((EventNotificationContent) message.getContent())
                                .getUserNames();
                        UserInfo operator = ((EventNotificationContent) message.getContent())
                                .getOperatorUserInfo();
                        // The count is just refreshed unless you were removed by someone else. In
                        // that case the details button and member count are hidden and the title
                        // falls back to the group name, or to the "group" string.
                        if ((!usersNames.contains(mMyInfo.getNickname())
                                && !usersNames.contains(mMyInfo.getUserName()))
                                || operator.getUserID() == mMyInfo.getUserID()) {
                            refreshGroupNum();
                        } else {
                            // 自己被他人移出群
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mChatView.dismissRightBtn();
                                    GroupInfo groupInfo = (GroupInfo) mConv.getTargetInfo();
                                    if (TextUtils.isEmpty(groupInfo.getGroupName())) {
                                        mChatView.setChatTitle(R.string.group);
                                    } else {
                                        mChatView.setChatTitle(groupInfo.getGroupName());
                                    }
                                    mChatView.dismissGroupNum();
                                }
                            });
                        }
                        break;
                    case group_member_exit:
                        List<String> usersList = ((EventNotificationContent) message.getContent())
                                .getUserNames();
                        // If you left, the list is redrawn; otherwise only the member count
                        // changes.
                        if (usersList.contains(JMessageClient.getMyInfo().getUserName())) {
                            runOnUiThread(() -> mChatAdapter.notifyDataSetChanged());
                        } else {
                            refreshGroupNum();
                        }
                        break;
                }
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A single-chat message is shown only when both its sender's user name and app key
                // match this screen's target.
                if (message.getTargetType() == ConversationType.single) {
                    UserInfo fromUser = (UserInfo) message.getTargetInfo();
                    String targetId = fromUser.getUserName();
                    String appKey = fromUser.getAppKey();
                    if (mIsSingle && targetId.equals(mTargetId)
                            && appKey.equals(mTargetAppKey)) {
                        Message lastMsg = getLastMsg();
                        // A message is skipped when its id equals that of the newest item, at
                        // adapter index 0.
                        if (lastMsg == null || (message.getId() != lastMsg.getId())) {
                            LogUtils.e(TAG, "onEvent(MessageEvent) 3");
                            addMsgToList(message);
                        }
                    }
                } else {
                    // A group message is shown only when its group id equals mGroupId; single
                    // chats keep mGroupId at 0.
                    long groupID = ((GroupInfo) message.getTargetInfo()).getGroupID();
                    LogUtils.e(TAG, "onEvent(MessageEvent) 接收对方好友消息 groupId=" + groupID + " mGroupId=" + mGroupId);
                    if (groupID == mGroupId) {
                        Message lastMsg = getLastMsg();
                        if (lastMsg == null || message.getId() != lastMsg.getId()) {
                            addMsgToList(message);
                        }
                    }
                }
            }
        });
    }

    /**
     * 撤回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MessageRetractEvent event) {
        Message retractedMessage = event.getRetractedMessage();
        // Replaces the retracted message's row in place; see delMsgRetract.
        delMsgRetract(retractedMessage);
    }

    /**
     * 处理离线消息类事件
     *
     * @param event 离线消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OfflineMessageEvent event) {
        LogUtils.e(TAG, "onEvent(OfflineMessageEvent)");
        // Offline batches for this chat are appended in order after a scroll to the bottom; the
        // matching rules are the same as for live messages.
        Conversation conversation = event.getConversation();
        if (conversation.getType().equals(ConversationType.single)) {
            final UserInfo userInfo = (UserInfo) conversation.getTargetInfo();
            String targetId = userInfo.getUserName();
            String appKey = userInfo.getAppKey();
            if (mIsSingle && targetId.equals(mTargetId) && appKey.equals(mTargetAppKey)) {
                List<Message> newMessageList = event.getOfflineMessageList();
                if (newMessageList != null && newMessageList.size() > 0) {
                    mChatView.setToBottom();
                    addMsgListToList(newMessageList);
                }
            }
        } else {
            final long groupID = ((GroupInfo) conversation.getTargetInfo()).getGroupID();
            if (groupID == mGroupId) {
                List<Message> newMessageList = event.getOfflineMessageList();
                if (newMessageList != null && newMessageList.size() > 0) {
                    mChatView.setToBottom();
                    addMsgListToList(newMessageList);
                }
            }
        }
    }

    /**
     * Reads the group conversation again and posts a header refresh to mUIHandler. A named group
     * gets REFRESH_GROUP_NAME with name and member count, e.g. "Team", 5; an unnamed one gets
     * REFRESH_GROUP_NUM with only the count.
     */
    private void refreshGroupNum() {
        Conversation conversation = JMessageClient.getGroupConversation(mGroupId);
        GroupInfo groupInfo = (GroupInfo) conversation.getTargetInfo();
        if (!TextUtils.isEmpty(groupInfo.getGroupName())) {
            android.os.Message msg = mUIHandler.obtainMessage();
            msg.what = REFRESH_GROUP_NAME;
            Bundle bundle = new Bundle();
            bundle.putString(GROUP_NAME, groupInfo.getGroupName());
            bundle.putInt(MEMBERS_COUNT, groupInfo.getGroupMembers().size());
            msg.setData(bundle);
            msg.sendToTarget();
        } else {
            android.os.Message msg = mUIHandler.obtainMessage();
            msg.what = REFRESH_GROUP_NUM;
            Bundle bundle = new Bundle();
            bundle.putInt(MEMBERS_COUNT, groupInfo.getGroupMembers().size());
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageReceiptStatusChangeEvent event) {
        LogUtils.e(TAG, "onEvent(MessageReceiptStatusChangeEvent)");
        List<MessageReceiptStatusChangeEvent.MessageReceiptMeta> metas = event.getMessageReceiptMetas();
        if (metas != null && metas.size() > 0) {
            // Each receipt entry updates every row whose server id matches.
            for (MessageReceiptStatusChangeEvent.MessageReceiptMeta meta : metas) {
                setUpdateReceiptCount(meta.getServerMsgId(), meta.getUnReceiptCnt());
            }
        }
    }

    /**
     * Scans all rows, sets the unread-receipt count on each message with that server id and
     * redraws those rows.
     */
    public void setUpdateReceiptCount(long serverMsgId, int unReceiptCnt) {
        LogUtils.e(TAG, "onEvent(setUpdateReceiptCount) unReceiptCnt=" + unReceiptCnt);
        List<ChatMultipleInfo> list = mChatAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            Message message = list.get(i).getMessage();
            if (message.getServerMessageId().longValue() == serverMsgId) {
                message.setUnreceiptCnt(unReceiptCnt);
                mChatAdapter.notifyItemChanged(i);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ImageEvent event) {
        LogUtils.e(TAG, "onEventMainThread(ImageEvent)");
        int flag = event.getFlag();
        // Dispatches actions from the function panel: 1 image, 2 video, 4 file, 7 card, 8 product,
        // 15 a question with the address, 17 weather; 11 to 14 and 16 send the event content to
        // the robot unchanged.
        switch (flag) {
            case 1:
                //图片
                requestPermissionForCamera(true);
                break;
            case 2:
                //视频
                requestPermissionForCamera(false);
                break;
            case 4:
                //文件发送
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请在应用管理中打开“读写存储”访问权限！", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(mContext, SendFileActivity.class);
                    intent.putExtra(TARGET_ID, mTargetId);
                    intent.putExtra(TARGET_APP_KEY, mTargetAppKey);
                    intent.putExtra("conversationType", mConv.getType());
                    startActivityForResult(intent, 26);
                }
                break;
            case 7:
                //名片发送
                Intent intentFriendList = new Intent(mContext, FriendListActivity.class);
                intentFriendList.putExtra("conversationType", mConv.getType());
                intentFriendList.putExtra(TARGET_ID, mTargetId);
                intentFriendList.putExtra(TARGET_APP_KEY, mTargetAppKey);
                startActivityForResult(intentFriendList, 17);
                break;
            case 8:
                //分享商品
                ProductToShareActivity.startActivityForResult(this, 101);
                break;
            case 11:
                sendQuestionToRobotOK(event.getContent(), null);
                break;
            case 12:
                sendQuestionToRobotOK(event.getContent(), null);
                break;
            case 13:
                sendQuestionToRobotOK(event.getContent(), null);
                break;
            case 14:
                sendQuestionToRobotOK(event.getContent(), null);
                break;
            // Location is fetched asynchronously. On success the question goes to the robot with
            // the address component; on error a toast asks the user to turn location on.
            case 15: {
                //带上定位地址提问
                BaidumapLocation.getInstance().getBaiduMapLocationInfo(new MapLocationHelper.MapLocationListener() {
                    @Override
                    public void onGetError() {
                        ToastUtil.show("定位错误，请打开定位开关，再次尝试");
                    }

                    @Override
                    public void onGetSuccess(BaiduMapLocationInfo baiduMapLocationInfo, List<Poi> poiList) {
                        if (null != baiduMapLocationInfo) {
                            String locationValue = baiduMapLocationInfo.location_lat + "," + baiduMapLocationInfo.location_lng;
                            LogUtils.e(TAG, "locationValue=" + locationValue);
                            String addressComponent = baiduMapLocationInfo.addressComponent;
                            sendQuestionToRobotOK(event.getContent(), addressComponent);
                        }
                    }
                });
                break;
            }
            case 16:
                sendQuestionToRobotOK(event.getContent(), null);
                break;
            case 17: {
                //天气
                BaidumapLocation.getInstance().getBaiduMapLocationInfo(new MapLocationHelper.MapLocationListener() {
                    @Override
                    public void onGetError() {
                        ToastUtil.show("定位错误，请打开定位开关，再次尝试");
                    }

                    @Override
                    public void onGetSuccess(BaiduMapLocationInfo baiduMapLocationInfo, List<Poi> poiList) {
                        // The question becomes the city plus "天气预报"; a city "北京" gives "北京天气预报".
                        if (null != baiduMapLocationInfo) {
                            String locationValue = baiduMapLocationInfo.location_lat + "," + baiduMapLocationInfo.location_lng;
                            LogUtils.e(TAG, "locationValue=" + locationValue);
                            String city = baiduMapLocationInfo.city;
                            sendQuestionToRobotOK(city + "天气预报", null);

                        }

                    }
                });
                break;
            }
        }
    }

    /**
     * 请求所需权限后选择图片或视频
     *
     * @param isImage
     */
    private void requestPermissionForCamera(final boolean isImage) {
        // Opens the picker straight away only when all five permissions are held; otherwise it
        // asks for them, opens the picker once they are granted and shows a toast if they are
        // refused.
        final String[] permissions = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (AndPermission.hasPermissions(this, permissions)) {
            goGetImageVideo(isImage);
        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission(permissions.clone())
                    .onGranted(granted -> goGetImageVideo(isImage))
                    .onDenied(denied -> ToastUtil.show("权限拒绝，无法使用"))
                    .start();
        }
    }

    private void goGetImageVideo(boolean isImage) {
        // The picker result comes back through MyResultCallback, which remembers whether images or
        // videos were asked for.
        PictureSelectorManager.getInstance().goGetImageVideo(this,isImage, true, new ArrayList<>(), new MyResultCallback(isImage));
    }

    /**
     * Sends only the first selected item; an empty or null result and a cancel send nothing.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {

        private boolean mIsPublishImage;
        private static final String TAG = "MyResultCallback";

        public MyResultCallback(boolean isImage) {
            this.mIsPublishImage = isImage;
        }

        @Override
        public void onResult(List<LocalMedia> list) {
            if (list != null && list.size() > 0) {
                LocalMedia media = list.get(0);
                sendImageOrVideo(mIsPublishImage, media);
            }
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "PictureSelector Cancel");
        }
    }

    /**
     * Images are decoded to a bitmap and wrapped in ImageContent asynchronously, then queued
     * through handleSendMsg. Videos are compressed on a new thread into a fresh mp4, with progress
     * shown in a dialog, and sent as FileContent with "video" set to "mp4".
     */
    private void sendImageOrVideo(boolean isImage, LocalMedia media) {
        if (isImage) {
            GlideUtils.loadBitmap(media.getPath(), new BitmapUtil.GlideLoadListener() {
                @Override
                public void loadOK(Bitmap bitmap) {
                    ImageContent.createImageContentAsync(bitmap, new ImageContent.CreateImageContentCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage, ImageContent imageContent) {
                            if (responseCode == 0) {
                                Message msg = mConv.createSendMessage(imageContent);
                                handleSendMsg(msg);
                            }
                        }
                    });
                }

                @Override
                public void loadError(String s) {

                }
            });
        } else {
            mProgressDialog = EaseDialogUtil.showProgressDialog(this, "压缩中", true);
            final String outputFile = FileUtil.getRecordMp4File().getAbsolutePath();
            {
                // Bitrate and duration are read only for logging; the retriever is released right
                // after.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(media.getPath());
                String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                LogUtils.e(TAG, "1 VIDEO bitrate=" + bitrate
                        + "   duration=" + duration);
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        VideoProcessor.processor(FindFateApplication.getInstance())
                                .input(media.getPath())
                                .output(outputFile)
                                .bitrate(1024 * 3072)
                                .progressListener(new VideoProgressListener() {
                                    @Override
                                    public void onProgress(float progress) {
                                        // Progress arrives on the worker thread, so the dialog is
                                        // updated through mChatView.post.
                                        mChatView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mProgressDialog.showTips(progress + "%");
                                            }
                                        });
                                    }
                                })
                                .process();
                        // process() returns once compression is done, so sending happens after it,
                        // posted back to the UI thread.
                        mChatView.post(new Runnable() {
                            @Override
                            public void run() {
                                EaseDialogUtil.destoryDialog(mProgressDialog);
                                try {
                                    FileContent content = new FileContent(new File(outputFile));
                                    content.setStringExtra("video", "mp4");
                                    Message msg = mConv.createSendMessage(content);
                                    handleSendMsg(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure the dialog is closed and a toast shown, also from the UI
                        // thread.
                        mChatView.post(() -> {
                            EaseDialogUtil.destoryDialog(mProgressDialog);
                            ToastUtil.show("视频压缩失败");
                        });
                    }
                }
            }).start();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The first switch is keyed by request code and the second by result code, so one result
        // can act in both; 17 means the card picker as a request code and the friend-profile
        // remark as a result code.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4: //发送本地图片和video
                onPickImageActivityResult(requestCode, data);
                break;
            case 17://选择好友名片返回
                if (resultCode == RESULT_OK) {
                    // Only chat rooms add the returned card message here, built from the JSON the
                    // picker sends back.
                    if (isChatRoom) {
                        String msgJSonString = data.getStringExtra("msg_json");
                        if (msgJSonString != null) {
                            Message msg = Message.fromJson(msgJSonString);
                            if (msg != null)
                                addMsgToList(msg);
                        }
                    }
                }
                break;
            case 101://分享商品
                if (resultCode == RESULT_OK) {
                    int productId = data.getIntExtra("productId", 0);
                    ProductUserInfo listBean = data.getParcelableExtra("productInfo");
                    // The product card is sent only when both a non-zero id and the product object
                    // came back.
                    if (productId != 0 && null != listBean) {
                        sendCustomMessage(ChatHelper.CustomMessageTypes.CUSTOM_MESSAGE_TYPE_PRODUCT, JsonParserManager.getJson(listBean));
                    }
                }
                break;
        }
        switch (resultCode) {
            case 99: //拍照返回
                // Result code 99 carries the path of a photo just taken; it is decoded and sent as
                // an image.
                if (data != null) {
                    String path = data.getStringExtra("take_photo");
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    ImageContent.createImageContentAsync(bitmap, new ImageContent.CreateImageContentCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage, ImageContent imageContent) {
                            if (responseCode == 0) {
                                Message msg = mConv.createSendMessage(imageContent);
                                handleSendMsg(msg);
                            }
                        }
                    });
                }
                break;
            case 25://定位发送消息
                // Result code 25 carries the coordinates, zoom, street and thumbnail path of a
                // location message. It is sent with a read receipt, and a returned custom message
                // id, when not -1, is also shown.
                double lat = data.getDoubleExtra("latitude", 0);
                double lon = data.getDoubleExtra("longitude", 0);
                int zoom = data.getIntExtra("mapview", 0);
                String address = data.getStringExtra("street");
                final String strThumbPath = data.getStringExtra("path");
                LocationContent locationContent = new LocationContent(lat, lon, zoom, address);
                locationContent.setStringExtra("path", strThumbPath);
                Message locationMessage = mConv.createSendMessage(locationContent);
                MessageSendingOptions options = new MessageSendingOptions();
                options.setNeedReadReceipt(true);
                JMessageClient.sendMessage(locationMessage, options);
                addMsgFromReceiptToList(locationMessage);
                int customMsg = data.getIntExtra("customMsg", -1);
                if (-1 != customMsg) {
                    addMsgToList(mConv.getMessage(customMsg));
                }
                mChatView.setToBottom();
                break;
            case 31://选择群成员
                // Result code 31 is the chosen group member. It joins mAtList, and its name is
                // appended as a mention, with mLongClick set so no second picker opens.
                if (!mIsSingle) {
                    GroupInfo groupInfo = (GroupInfo) mConv.getTargetInfo();
                    UserInfo atUser = groupInfo.getGroupMemberInfo(data.getStringExtra("targetId"),
                            data.getStringExtra("targetAppKey"));
                    if (mAtList == null) {
                        mAtList = new ArrayList<>();
                    }
                    mAtList.add(atUser);
                    mLongClick = true;
                    ekBar.getEtChat().appendMention(data.getStringExtra("name"));
                    ekBar.getEtChat().setSelection(ekBar.getEtChat().getText().length());
                }
                break;
            case 27://转发消息
                String msgListJson = data.getStringExtra("msg_list_json");
                if (msgListJson != null) {
                    // Result code 27 is a JSON list of messages to forward; each one goes through
                    // the send queue.
                    for (Message msg : Message.fromJsonToCollection(msgListJson)) {
                        handleSendMsg(msg);
                    }
                }
                break;
            case 15:
                //更新会话标题
                String chatTitle = data.getStringExtra("conv_title");
                // For groups the title depends on membership: members see the count, non-members
                // lose it. An empty title falls back to the "group" string.
                if (!mIsSingle) {
                    GroupInfo groupInfo = (GroupInfo) mConv.getTargetInfo();
                    UserInfo member = groupInfo.getGroupMemberInfo(mMyInfo.getUserName(), mMyInfo.getAppKey());
                    if (member != null) {
                        if (TextUtils.isEmpty(chatTitle)) {
                            mChatView.setChatTitle(IdHelper.getString(mContext, "group"), data.getIntExtra(MEMBERS_COUNT, 0));
                        } else {
                            mChatView.setChatTitle(chatTitle, data.getIntExtra(MEMBERS_COUNT, 0));
                        }
                    } else {
                        if (TextUtils.isEmpty(chatTitle)) {
                            mChatView.setChatTitle(IdHelper.getString(mContext, "group"));
                        } else {
                            mChatView.setChatTitle(chatTitle);
                        }
                        mChatView.dismissGroupNum();
                    }
                } else {
                    mChatView.setChatTitle(chatTitle);
                }

                // When the details screen cleared the history, the rows are cleared and redrawn
                // too.
                if (data.getBooleanExtra("deleteMsg", false)) {
                    mChatAdapter.getData().clear();
                    mChatAdapter.notifyDataSetChanged();
                }
                break;
            case 17://好友资料返回的备注名
                if (mIsSingle) {
                    mChatView.setChatTitle(data.getStringExtra("conv_title"));
                }
                break;
            case 32:
                boolean atAll = data.getBooleanExtra("atall", false);
                mAtAll = atAll;
                mLongClick = true;
                if (atAll) {
                    // The typed '@' is already in the input, so appending "所有成员 " gives "@所有成员 ",
                    // the exact text afterTextChanged checks for.
                    ekBar.getEtChat().setText(ekBar.getEtChat().getText().toString() + "所有成员 ");
                    ekBar.getEtChat().setSelection(ekBar.getEtChat().getText().length());
                }
                break;
            case 88:
                if (null != data) {
                    // Result code 88 carries a recorded video path, sent as an mp4 file message.
                    String path = data.getStringExtra("video");
                    try {
                        FileContent content1 = new FileContent(new File(path));
                        content1.setStringExtra("video", "mp4");
                        Message msg = mConv.createSendMessage(content1);
                        handleSendMsg(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    //发送图片
    private void onPickImageActivityResult(int requestCode, Intent data) {
        // Only results from the built-in picker (from_local true) are sent; a null intent does
        // nothing.
        if (null == data) {
            return;
        }
        if (data.getBooleanExtra("from_local", false)) {
            // 自带图片选择器返回
            sendImageAfterSelfImagePicker(data);
        }
    }

    /**
     * Sends a custom message whose two string extras carry the type and content. The row appears
     * before sending. On success the open flag is set, so the next onResume reloads the chat;
     * failures go to HandleResponseCode.
     */
    private void sendCustomMessage(String customType, String customContent) {
        final CustomContent content = new CustomContent();
        content.setStringExtra(ChatHelper.CustomMessageParam.CUSTOM_MESSAGE_TYPE, customType);
        content.setStringExtra(ChatHelper.CustomMessageParam.CUSTOM_MESSAGE_CONTENT, customContent);
        LogUtils.e(TAG, "customType=" + customType);
        Message message = mConv.createSendMessage(content);
        MessageSendingOptions options = new MessageSendingOptions();
        options.setNeedReadReceipt(true);
        if (null != message) {
            addMsgToList(message);
        }
        message.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int respnseCode, String responseMessage) {
                if (respnseCode == 0) {
                    SharePreferenceManager.setIsOpen(true);
                    ToastUtil.show("发送成功");
                } else {
                    HandleResponseCode.onHandle(ChatActivity.this, respnseCode, false);
                }
            }
        });
        JMessageClient.sendMessage(message, options);
    }

    /**
     * Puts an incoming or local message at the newest position and scrolls there. Text is then
     * read aloud when auto-read is on, the chat is not with the robot and the message is not a
     * business card, with the voice chosen by the sender's gender.
     */
    public void addMsgToList(Message message) {
        LogUtils.e(TAG, "addMsgToList()");

        ChatMultipleInfo info = ChatMultipleInfo.getInstance(message);
        mChatAdapter.addData(0, info);
        mRecyclerView.smoothScrollToPosition(0);

        //是否自动播报
        boolean isAutoPlay = PersistTool.getBoolean(PARAM_IS_AUTO_PLAY_TTS, true);
        if (!mIsChatWithRobot && isAutoPlay && message.getContentType() == ContentType.text) {
            //播发
            TTSInfo ttsInfo = new TTSInfo();
            ttsInfo.isRobot = false;
            if (message.getFromUser() != null) {
                ttsInfo.isMale = message.getFromUser().getGender() == UserInfo.Gender.male;
            }
            String TTSContent = ((TextContent) message.getContent()).getText();
            if (TextUtils.isEmpty(message.getContent().getStringExtra("businessCard"))) {
                //判断是否为名片
                if (!TextUtils.isEmpty(TTSContent)) {
                    ttsInfo.TTSContent = TTSContent;
                    SpeachManager.getInstance().speak(ttsInfo);
                }
            }
        }

    }

    /**
     * Does nothing unless ads are switched on. Otherwise it works like sendCustomMessage, with the
     * ad type and no content, and shows no toast on success.
     */
    private void sendCustomMessageAD() {
        if (!AdsMangers.isAdOn(false)) {
            return;
        }
        final CustomContent content = new CustomContent();
        content.setStringExtra(ChatHelper.CustomMessageParam.CUSTOM_MESSAGE_TYPE, ChatHelper.CustomMessageTypes.CUSTOM_MESSAGE_TYPE_AD_TT);
        Message message = mConv.createSendMessage(content);
        MessageSendingOptions options = new MessageSendingOptions();
        options.setNeedReadReceipt(true);
        if (null != message) {
            addMsgToList(message);
        }
        message.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int respnseCode, String responseMessage) {
                if (respnseCode == 0) {
                    SharePreferenceManager.setIsOpen(true);
                } else {
                    HandleResponseCode.onHandle(ChatActivity.this, respnseCode, false);
                }
            }
        });
        JMessageClient.sendMessage(message, options);
    }

    /**
     * 自带选择器的发送图片操作
     *
     * @param data
     */
    private void sendImageAfterSelfImagePicker(Intent data) {
        // The helper reports each chosen image file and whether it is the original; each becomes
        // an ImageContent and is queued through handleSendMsg.
        SendImageHelper.sendImageAfterSelfImagePicker(this, data, new SendImageHelper.Callback() {
            @Override
            public void sendImage(File imgPath, boolean isOrig) {
                ImageContent.createImageContentAsync(imgPath, new ImageContent.CreateImageContentCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage, ImageContent imageContent) {
                        if (responseCode == 0) {
                            Message msg = mConv.createSendMessage(imageContent);
                            handleSendMsg(msg);
                        }
                    }
                });
            }
        });
    }

    private void OnSendImage(String path) {
        String tmpPath = path.substring(7);
        File file = new File(tmpPath);
        ImageContent.createImageContentAsync(file, new ImageContent.CreateImageContentCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, ImageContent imageContent) {
                if (responseCode == 0) {
                    imageContent.setStringExtra("jiguang", "xiong");
                    Message msg = mConv.createSendMessage(imageContent);
                    handleSendMsg(msg);
                } else {
                    ToastUtil.show(responseMessage);
                }
            }
        });
    }

    /**
     * Queues and shows the message through setSendMsgs, then moves ChatView to the bottom.
     */
    private void handleSendMsg(Message msg) {
        setSendMsgs(msg);
        mChatView.setToBottom();
    }

    //右边键盘
    XhsEmoticonsKeyBoard ekBar;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Records where the finger went down before any child view handles the touch, so a
        // following long press can anchor the popup there.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            rawX = event.getRawX();
            rawY = event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Runs the action picked in the edit popup on the row it was opened for. Copy works only for
     * plain text that is not a business card. Forward allows text, images, custom messages and
     * video files, passed through JGApplication.forwardMsg. Recall asks the server and replaces
     * the row on success. Delete removes the message locally and drops its row.
     */
    @Override
    public void onEditItemClick(View v, int viewPosition, int action, String content) {
        final int position = HomePopWindow.getInstance().getListviewPostion();
        ChatMultipleInfo chatMultipleInfo = mChatAdapter.getItem(position);
        final Message msg = chatMultipleInfo.getMessage();
        if (msg != null) {
            if (action == HomePopData.ACTION_CHAT_ITEM_COPY) {
                if (msg.getContentType() == ContentType.text && null == ((TextContent) msg.getContent()).getStringExtra("businessCard")) {
                    String copyTxt = ((TextContent) msg.getContent()).getText();
                    CMSendActionHelper.getInstance().sendTextToCopy(copyTxt);
                    ToastUtil.show("复制成功");
                }
            } else if (action == HomePopData.ACTION_CHAT_ITEM_RELAY) {
                //开始转发
                if (msg.getContentType() == ContentType.text
                        || msg.getContentType() == ContentType.image
                        || (msg.getContentType() == ContentType.custom)
                        || (msg.getContentType() == ContentType.file && msg.getContent().getStringExtra("video") != null)) {
                    Intent intent = new Intent(this, ForwardMsgActivity.class);
                    intent.putExtra("PARAM_FROM_TYPE", 2);
                    // The forward screen reads the shared list, so it is cleared first to hold
                    // only this message.
                    JGApplication.forwardMsg.clear();
                    JGApplication.forwardMsg.add(msg);
                    startActivity(intent);
                } else {
                    //不能转发
                    Toast.makeText(this, "只支持转发文本,图片,小视频", Toast.LENGTH_SHORT).show();
                }
            } else if (action == HomePopData.ACTION_CHAT_ITEM_RECALL) {
                //开始撤回
                mConv.retractMessage(msg, new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                        // Code 855001 shows a "too long ago to recall" toast, code 0 swaps the row
                        // for the retracted message, and other codes are ignored.
                        if (responseCode == 855001) {
                            Toast.makeText(ChatActivity.this, "发送时间过长，不能撤回", Toast.LENGTH_SHORT).show();
                        } else if (responseCode == 0) {
                            delMsgRetract(msg);
                        }
                    }
                });
            } else if (action == HomePopData.ACTION_CHAT_ITEM_DELETE) {
                if (mConv != null) {
                    mConv.deleteMessage(msg.getId());
                }
                mChatAdapter.remove(position);
            }
        }
    }

    /**
     * Replaces every adapter item with a matching server message id by one item built from msg,
     * placed at the index of the last match. For example, matches at 2 and 5 are both removed, and
     * the new item goes to index 5 of the shortened list. If nothing matches (a message this chat
     * does not list, such as another chat's), nothing changes. msg must carry a server message id.
     */
    public void delMsgRetract(Message msg) {
        List<ChatMultipleInfo> chatMultipleInfoList = new ArrayList<>();
        int index = 0;
        List<ChatMultipleInfo> list = mChatAdapter.getData();
        for (ChatMultipleInfo info : list) {
            Message temp = info.getMessage();
            if (temp != null && msg.getServerMessageId().equals(temp.getServerMessageId())) {
                index = list.indexOf(info);
                chatMultipleInfoList.add(info);
            }
        }
        if (chatMultipleInfoList.isEmpty()) {
            return;
        }
        list.removeAll(chatMultipleInfoList);
        list.add(index, ChatMultipleInfo.getInstance(msg));
        mChatAdapter.notifyDataSetChanged();
    }

    /**
     * 添加消息到列表
     *
     * @param message
     */
    public void addMsgFromReceiptToList(final Message message) {
        // Adds a message you sent at the newest position and waits for the send result. On failure
        // the error is shown; either way row 0 is redrawn. Text is then read with the login user's
        // voice, under the same auto-read and robot rules as addMsgToList.
        LogUtils.e(TAG, "addMsgFromReceiptToList()");
        ChatMultipleInfo info = ChatMultipleInfo.getInstance(message);
        mChatAdapter.addData(0, info);
        mRecyclerView.smoothScrollToPosition(0);
        message.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode != 0) {
                    HandleResponseCode.onHandle(ChatActivity.this,
                            responseCode, false);
                }
                mChatAdapter.notifyItemChanged(0);
                //是否自动播报
                boolean isAutoPlay = PersistTool.getBoolean(PARAM_IS_AUTO_PLAY_TTS, true);
                if (!mIsChatWithRobot && isAutoPlay && message.getContentType() == ContentType.text) {
                    //播发
                    TTSInfo ttsInfo = new TTSInfo();
                    ttsInfo.isRobot = false;
                    ttsInfo.isMale = AppAcountCache.getLoginUserSex() == 1;
                    ttsInfo.TTSContent = ((TextContent) message.getContent()).getText();
                    SpeachManager.getInstance().speak(ttsInfo);
                }
            }
        });
    }

    public void addMsgListToList(List<Message> messageList) {
        if (messageList != null && messageList.size() > 0) {
            // Each message is inserted at index 0 in turn, so the last one in the list ends up
            // newest: [a, b, c] leaves c at 0, b at 1 and a at 2. Each text message may be read
            // aloud as in addMsgToList.
            for (Message message : messageList) {
                ChatMultipleInfo info = ChatMultipleInfo.getInstance(message);
                mChatAdapter.addData(0, info);
                mRecyclerView.smoothScrollToPosition(0);
                //是否自动播报
                boolean isAutoPlay = PersistTool.getBoolean(PARAM_IS_AUTO_PLAY_TTS, true);
                if (!mIsChatWithRobot && isAutoPlay && message.getContentType() == ContentType.text) {
                    TTSInfo ttsInfo = new TTSInfo();
                    ttsInfo.isRobot = false;
                    if (message.getFromUser() != null) {
                        ttsInfo.isMale = message.getFromUser().getGender() == UserInfo.Gender.male;
                    }
                    String TTSContent = ((TextContent) message.getContent()).getText();
                    if (TextUtils.isEmpty(message.getContent().getStringExtra("businessCard"))) {
                        //判断是否为名片
                        if (!TextUtils.isEmpty(TTSContent)) {
                            ttsInfo.TTSContent = TTSContent;
                            SpeachManager.getInstance().speak(ttsInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理handler任务
     */
    private static class UIHandler extends Handler {
        /**
         * Held weakly so pending title updates do not keep a finished activity alive; messages
         * that arrive after it is collected are dropped.
         */
        private final WeakReference<ChatActivity> mActivity;

        public UIHandler(ChatActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            ChatActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case REFRESH_CHAT_TITLE:
                    if (activity.mGroupInfo != null) {
                        UserInfo member = activity.mGroupInfo.getGroupMemberInfo(activity.mMyInfo.getUserName(), activity.mMyInfo.getAppKey());
                        // The title changes only when the group has a name: members get the member
                        // count and the details button, non-members get neither.
                        if (!TextUtils.isEmpty(activity.mGroupInfo.getGroupName())) {
                            if (null != member) {
                                activity.mChatView.setChatTitle(activity.mTitle, activity.mGroupInfo.getGroupMembers().size());
                                activity.mChatView.showRightBtn();
                            } else {
                                activity.mChatView.setChatTitle(activity.mTitle);
                                activity.mChatView.dismissRightBtn();
                            }
                        }
                    }
                    break;
                case REFRESH_GROUP_NAME:
                    if (null != activity.mConv) {
                        int memberCount = msg.getData().getInt(MEMBERS_COUNT);
                        String groupName = msg.getData().getString(GROUP_NAME);
                        activity.mChatView.setChatTitle(groupName, memberCount);
                    }
                    break;
                case REFRESH_GROUP_NUM:
                    int membersCount = msg.getData().getInt(MEMBERS_COUNT);
                    // An unnamed group shows the "group" string with the member count.
                    activity.mChatView.setChatTitle(R.string.group, membersCount);
                    break;
            }
        }
    }

    /**
     * Returns the newest message, at adapter index 0, or null when the adapter is empty.
     */
    public Message getLastMsg() {
        List<ChatMultipleInfo> list = mChatAdapter.getData();
        if (list.size() > 0) {
            return list.get(0).getMessage();
        }
        return null;
    }

    /**
     * FIFO of messages waiting to be sent, with the head being the one handed to the SDK.
     * sendNextImgMsg's completion callback removes the head and sends the next, so sends run one
     * at a time.
     */
    private Queue<Message> mMsgQueue = new LinkedList<Message>();

    public Queue<Message> getMsgQueue() {
        return mMsgQueue;
    }

    private void checkSendingImgMsg() {
        // Rows run newest first, so created-state images are queued in that order; the first found
        // is sent at once.
        List<ChatMultipleInfo> list = mChatAdapter.getData();
        for (ChatMultipleInfo info : list) {
            Message msg = info.getMessage();
            if (msg.getStatus() == MessageStatus.created && msg.getContentType() == ContentType.image) {
                mMsgQueue.offer(msg);
            }
        }
        if (mMsgQueue.size() > 0)
            sendNextImgMsg(mMsgQueue.element());
    }

    private void sendNextImgMsg(final Message message) {
        // Sends the head with a read receipt. The completion callback fires on success or failure,
        // redraws row 0, removes the head and starts the next waiting message.
        MessageSendingOptions options = new MessageSendingOptions();
        options.setNeedReadReceipt(true);
        JMessageClient.sendMessage(message, options);
        message.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                mChatAdapter.notifyItemChanged(0);
                mMsgQueue.poll();
                if (!mMsgQueue.isEmpty()) {
                    sendNextImgMsg(mMsgQueue.element());
                }
            }
        });
    }

    /**
     * 聊天发送文字，图片，语音统一处理
     * 展示到列表上面
     *
     * @param msg
     */
    public void setSendMsgs(Message msg) {
        // Shows msg at the bottom and appends it to the send queue, then sends the queue head
        // unless it was already handed to the SDK. A null msg skips the insert but still sends a
        // waiting head.
        if (msg != null) {
            LogUtils.e(TAG, "setSendMsgs()");
            mChatAdapter.addData(0, ChatMultipleInfo.getInstance(msg));
            mMsgQueue.offer(msg);
            mRecyclerView.smoothScrollToPosition(0);
        }
        // 判断队列
        if (mMsgQueue.size() > 0 && mMsgQueue.element().getStatus() == MessageStatus.created)
            sendNextImgMsg(mMsgQueue.element());
    }


    /**
     * 重发文件
     *
     * @param i
     * @param msg
     */
    private void resendFile(final int i, final Message msg) {
        // Shows a grey overlay and a progress label on the file row, then sends again with a read
        // receipt. A completion callback is attached only when the message has none; it restores
        // the background and shows the resend button again on failure. Views are looked up by
        // position i when each callback runs.
        final BaseQuickAdapter adapter = mChatAdapter;
        final View fileView = adapter.getViewByPosition(i, R.id.jmui_send_file_ll);
        if (fileView != null) {
            fileView.setBackgroundColor(Color.parseColor("#86222222"));
        }
        adapter.getViewByPosition(i, R.id.jmui_fail_resend_ib).setVisibility(View.GONE);
        adapter.getViewByPosition(i, R.id.jmui_progress_tv).setVisibility(View.VISIBLE);

        try {
            msg.setOnContentUploadProgressCallback(new ProgressUpdateCallback() {
                @Override
                public void onProgressUpdate(final double progress) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Progress is a fraction; 0.457 gives (int) 45.7 = 45, shown as "45%".
                            String percent = (int) (progress * 100) + "%";
                            ((TextView) adapter.getViewByPosition(i, R.id.jmui_progress_tv)).setText(percent);
                        }
                    });
                }
            });
            if (!msg.isSendCompleteCallbackExists()) {
                msg.setOnSendCompleteCallback(new BasicCallback() {
                    @Override
                    public void gotResult(int status, String desc) {
                        adapter.getViewByPosition(i, R.id.jmui_progress_tv).setVisibility(View.GONE);
                        adapter.getViewByPosition(i, R.id.jmui_send_file_ll).setBackground(getResources().getDrawable(R.drawable.jmui_msg_send_bg));
                        if (status != 0) {
                            HandleResponseCode.onHandle(mContext, status, false);
                            adapter.getViewByPosition(i, R.id.jmui_fail_resend_ib).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            MessageSendingOptions options = new MessageSendingOptions();
            options.setNeedReadReceipt(true);
            JMessageClient.sendMessage(msg, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重发语音和文字
     *
     * @param i
     * @param msg
     */
    private void resendTextOrVoice(final int i, final Message msg) {
        // Swaps the resend button for a spinning icon and sends again with a read receipt. The
        // completion callback, attached only when none exists, stops the spinner and brings the
        // button back on failure.
        final BaseQuickAdapter adapter = mChatAdapter;
        adapter.getViewByPosition(i, R.id.jmui_fail_resend_ib).setVisibility(View.GONE);
        adapter.getViewByPosition(i, R.id.jmui_sending_iv).setVisibility(View.VISIBLE);
        Animation mAnimationResend = AnimationUtils.loadAnimation(mContext, R.anim.jmui_rotate);
        mAnimationResend.setInterpolator(new LinearInterpolator());
        adapter.getViewByPosition(i, R.id.jmui_sending_iv).startAnimation(mAnimationResend);
        if (!msg.isSendCompleteCallbackExists()) {
            msg.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int status, String desc) {
                    adapter.getViewByPosition(i, R.id.jmui_sending_iv).clearAnimation();
                    adapter.getViewByPosition(i, R.id.jmui_sending_iv).setVisibility(View.GONE);
                    if (status != 0) {
                        HandleResponseCode.onHandle(mContext, status, false);
                        adapter.getViewByPosition(i, R.id.jmui_fail_resend_ib).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        MessageSendingOptions options = new MessageSendingOptions();
        options.setNeedReadReceipt(true);
        JMessageClient.sendMessage(msg, options);
    }

    /**
     * 重发图片
     *
     * @param i
     * @param msg
     */
    private void resendImage(final int i, final Message msg) {
        // Dims the picture to 75 % opacity, shows the spinner and progress, and sends again. The
        // completion callback, attached only if none exists, restores full opacity and brings the
        // resend button back on failure.
        final BaseQuickAdapter adapter = mChatAdapter;
        adapter.getViewByPosition(i, R.id.jmui_sending_iv).setVisibility(View.VISIBLE);
        Animation mAnimationResend = AnimationUtils.loadAnimation(mContext, R.anim.jmui_rotate);
        mAnimationResend.setInterpolator(new LinearInterpolator());
        adapter.getViewByPosition(i, R.id.jmui_sending_iv).startAnimation(mAnimationResend);
        adapter.getViewByPosition(i, R.id.jmui_picture_iv).setAlpha(0.75f);
        adapter.getViewByPosition(i, R.id.jmui_fail_resend_ib).setVisibility(View.GONE);
        adapter.getViewByPosition(i, R.id.jmui_progress_tv).setVisibility(View.VISIBLE);
        try {
            msg.setOnContentUploadProgressCallback(new ProgressUpdateCallback() {
                @Override
                public void onProgressUpdate(final double progress) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String percent = (int) (progress * 100) + "%";
                            ((TextView) adapter.getViewByPosition(i, R.id.jmui_progress_tv)).setText(percent);
                        }
                    });
                }
            });
            if (!msg.isSendCompleteCallbackExists()) {
                msg.setOnSendCompleteCallback(new BasicCallback() {
                    @Override
                    public void gotResult(int status, String desc) {
                        adapter.getViewByPosition(i, R.id.jmui_sending_iv).clearAnimation();
                        adapter.getViewByPosition(i, R.id.jmui_sending_iv).setVisibility(View.GONE);
                        adapter.getViewByPosition(i, R.id.jmui_progress_tv).setVisibility(View.GONE);
                        adapter.getViewByPosition(i, R.id.jmui_picture_iv).setAlpha(1f);
                        if (status != 0) {
                            HandleResponseCode.onHandle(mContext, status, false);
                            adapter.getViewByPosition(i, R.id.jmui_fail_resend_ib).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            MessageSendingOptions options = new MessageSendingOptions();
            options.setNeedReadReceipt(true);
            JMessageClient.sendMessage(msg, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches rows by object identity (==), not by id, and swaps in des in every matching row; the
     * list is not redrawn.
     */
    public void replayceMessage(Message org, Message des) {
        List<ChatMultipleInfo> list = mChatAdapter.getData();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getMessage() == org) {
                    mChatAdapter.getItem(i).setMessage(des);
                }
            }
        }
    }

    /**
     * 语音播放动画暂停
     */

    private void pauseVoice(MessageDirect dir, ImageView animView) {
        // Shows the idle frame for the message direction and pauses mp; mSetData lets the next tap
        // on the same row resume.
        if (dir == MessageDirect.send) {
            animView.setImageResource(R.mipmap.send_3);
        } else {
            animView.setImageResource(R.mipmap.jmui_receive_3);
        }
        mp.pause();
        mSetData = true;
    }

    /**
     * 播放声音
     *
     * @param i
     * @param adapter
     * @param msg
     */
    public void playVoice(final int i, BaseQuickAdapter adapter, Message msg, final boolean send) {
        // Loads a voice message's local file into the shared player by file descriptor, picks the
        // call or music stream by mIsEarPhoneOn, and prepares it. During chained playback it first
        // marks the message read and hides its unread dot. On completion it resets the player and,
        // when chaining, picks the next position. If the file cannot be opened, the voice is
        // downloaded and a toast reports the result.
        mPosition = i;
        final ImageView voice = (ImageView) adapter.getViewByPosition(i, R.id.jmui_voice_iv);
        if (autoPlay) {
            mConv.updateMessageExtra(msg, "isRead", true);//该消息已经读过
            ImageView readStatusView = (ImageView) adapter.getViewByPosition(i, R.id.jmui_read_status_iv);
            if (readStatusView != null) {
                readStatusView.setVisibility(View.GONE);
            }
            if (mVoiceAnimation != null) {
                mVoiceAnimation.stop();
                mVoiceAnimation = null;
            }
            if (voice != null) {
                voice.setImageResource(R.drawable.jmui_voice_receive);
                mVoiceAnimation = (AnimationDrawable) voice.getDrawable();
            }
        }
        try {
            mp.reset();
            VoiceContent msgContent = ((VoiceContent) msg.getContent());
            mFIS = new FileInputStream(msgContent.getLocalPath());
            mFD = mFIS.getFD();

            // Any failure from a missing or unreadable local file lands in the catch block, which
            // starts the download.
            mp.setDataSource(mFD);
            if (mIsEarPhoneOn) {
                mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mp.prepare();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mVoiceAnimation != null) {
                        mVoiceAnimation.start();
                    }
                    mp.start();
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (null != mVoiceAnimation) {
                        mVoiceAnimation.stop();
                    }
                    mp.reset();
                    mSetData = false;
                    if (voice != null) {
                        if (send) {
                            voice.setImageResource(R.mipmap.send_3);
                        } else {
                            voice.setImageResource(R.mipmap.jmui_receive_3);
                        }
                    }
                    if (autoPlay) {
                        // Chaining example: with mIndexList [3, 5, 9] and i = 5, index is 1, so 9
                        // becomes next and 5 is removed, leaving [3, 9]. With i = 9 at index 2, 2
                        // + 1 ≥ 3 ends chaining with next = -1.
                        int index = mIndexList.indexOf(i);
                        if (index + 1 >= mIndexList.size()) {
                            nextPlayPosition = -1;
                            autoPlay = false;
                        } else {
                            nextPlayPosition = mIndexList.get(index + 1);
                            if (i > -1) {
                                adapter.notifyItemChanged(i);
                            }
                        }
                        if (index >= 0) {
                            mIndexList.remove(index);
                        }
                    }
                }
            });

        } catch (Exception e) {
            Toast.makeText(mContext, R.string.jmui_file_not_found_toast, Toast.LENGTH_SHORT).show();
            ((VoiceContent) msg.getContent()).downloadVoiceFile(msg, new DownloadCompletionCallback() {
                @Override
                public void onComplete(int status, String s, File file) {
                    if (status == 0) {
                        Toast.makeText(mContext, R.string.download_completed_toast, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(mContext, R.string.file_fetch_failed, Toast.LENGTH_SHORT).show();

                    }
                }
            });
        } finally {
            // Closing the stream here is fine, since the player does not need the descriptor once
            // setDataSource has returned.
            if (mFIS != null) {
                try {
                    mFIS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 重发消息弹框选择
     */
    public void showResendDialog(BaseQuickAdapter adapter, final Message msg, final int position) {

        // Uses the same type-to-resend mapping as the resend button in the adapter: text and voice
        // together, image, file; other types do nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (msg.getContentType()) {
                    case text:
                    case voice:
                        resendTextOrVoice(position, msg);
                        break;
                    case image:
                        resendImage(position, msg);
                        break;
                    case file:
                        resendFile(position, msg);
                        break;
                    default:
                        break;
                }

            }
        };

        EaseDialogUtil.showConfirmDialog(mContext, "重发该消息？", listener);
    }

    /**
     * The adapter reads these to decide which voice row plays next during chained playback.
     */
    public List<Integer> getIndexList() {
        return mIndexList;
    }

    public int getNextPlayPosition() {
        return nextPlayPosition;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void addToListAndSort(int i) {
        // Keeps positions in ascending order so chaining plays older-to-newer by index; duplicates
        // are not filtered.
        mIndexList.add(i);
        Collections.sort(mIndexList);
    }

    /**
     * 取文件名的最后一段，只保留在本地文件目录下
     */
    private static String localFileName(String fileName) {
        // Keeps the last segment after turning backslashes into slashes: "a\\b/c.txt" gives
        // "c.txt". A bare "." or ".." becomes "_" or "__", and null passes through.
        if (fileName == null) {
            return null;
        }
        String name = new File(fileName.replace('\\', '/')).getName();
        if (name.equals(".") || name.equals("..")) {
            name = name.replace('.', '_');
        }
        return name;
    }

    /**
     * description：调用第三方浏览打开
     */
    private void browseDocument(String filename, String path) {
        LogUtils.e(TAG, "browseDocument() path=" + path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extension is the text after the last dot, lowercased; "Report.PDF" gives "pdf", and
        // a name with no dot yields the whole name.
        String extension = filename.substring(filename.lastIndexOf(".") + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        File file = new File(path);
        // From Android N on, the file goes out as a FileProvider content URI with read permission
        // granted; older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.apps.voicechat.client.fileprovider", file);
            intent.setDataAndType(contentUri, mimeType);
        } else {
            intent.setDataAndType(Uri.fromFile(file), mimeType);
        }
        mContext.startActivity(intent);
    }

}
