package com.renledex.xunyuan.activity.main.conversation;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jpush.im.android.api.ChatRoomManager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.activity.account.login.LoginActivity;
import com.renledex.xunyuan.activity.main.main.MainActivity;
import com.renledex.xunyuan.app.AppAcountCache;
import com.renledex.xunyuan.base.BaseFragment;
import com.renledex.xunyuan.bean.event.BottomBarLayoutEvent;
import com.renledex.xunyuan.bean.event.BottomBarRefreshEvent;
import com.renledex.xunyuan.chat.add.friend.SearchForAddFriendActivity;
import com.renledex.xunyuan.chat.add.group.SearchForAddGroupActivity;
import com.renledex.xunyuan.chat.app.JGApplication;
import com.renledex.xunyuan.chat.chat.chat.ChatActivity;
import com.renledex.xunyuan.chat.entity.Event;
import com.renledex.xunyuan.chat.group.CreateGroupActivity;
import com.renledex.xunyuan.manager.MessageTopEvent;
import com.renledex.xunyuan.util.LogUtils;
import com.renledex.xunyuan.util.ToastUtil;
import com.renledex.xunyuan.util.recycler.RecyclerViewUtil;
import com.renledex.xunyuan.view.editpop.HomePopData;
import com.renledex.xunyuan.view.editpop.HomePopWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe Jiguang聊天的fragment
 */

public class ChatConversationFragment extends BaseFragment implements View.OnClickListener, HomePopWindow.HomePopWindowListener, Observer {

    public RecyclerView mRecyclerView;
    private ChatConversationAdapter mQuickAdapter;

    private SwipeRefreshLayout mRefreshLayout;

    private static final int REFRESH_CONVERSATION_LIST = 0x3000;
    private static final int DISMISS_REFRESH_HEADER = 0x3001;
    private static final int ROAM_COMPLETED = 0x3002;
    private BackgroundHandler mBackgroundHandler;

    private boolean isGetingFromNet = false;

    private List<Conversation> mDatas = new ArrayList<>();

    List<Conversation> topConv = new ArrayList<>();

    List<Conversation> forCurrent = new ArrayList<>();
    List<Conversation> delFeedBack = new ArrayList<>();


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                //获取在屏幕上的绝对坐标
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                HomePopWindow.getInstance().showPopWindow(12, v, location[0], location[1], this);
                break;
            default:
                break;
        }
    }

    @Override
    public void initView(View view) {
        TextView mAddTv;
        TextView mTitleTv = view.findViewById(R.id.tv_title);
        mTitleTv.setText("消息");

        mAddTv = view.findViewById(R.id.tv_add);
        mAddTv.setVisibility(View.GONE);
        mAddTv.setOnClickListener(this);

        view.findViewById(R.id.tv_search).setOnClickListener(this);


        mBackgroundHandler = new BackgroundHandler(Looper.getMainLooper());
        mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recycler_view);
        mRefreshLayout = mMainView.findViewById(R.id.refreshLayout);

        JMessageClient.registerEventReceiver(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        LoginActivity.mEaseObservableLoginedChat.addObserver(this);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initConvListAdapter();
            }
        });

        mQuickAdapter = new ChatConversationAdapter(getActivity());


        LogUtils.e(TAG, "new ChatConversationAdapter");
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(true);

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Conversation conversation = mQuickAdapter.getItem(position);
                if (conversation != null) {
                    if (conversation.getType() == ConversationType.single) {
                        ChatActivity.startActivityUser(getActivity(),
                                conversation.getTargetId(), conversation.getTargetAppKey(), conversation.getTitle(), mQuickAdapter.getDraft(conversation.getId()));
                    } else if (conversation.getType() == ConversationType.group) {
                        Intent toChat = new Intent(getActivity(), ChatActivity.class);
                        if (mQuickAdapter.includeAtMsg(conversation)) {
                            toChat.putExtra("atMsgId", mQuickAdapter.getAtMsgId(conversation));
                        }
                        if (mQuickAdapter.includeAtAllMsg(conversation)) {
                            toChat.putExtra("atAllMsgId", mQuickAdapter.getatAllMsgId(conversation));
                        }
                        GroupInfo groupInfo = (GroupInfo) conversation.getTargetInfo();
                        toChat.putExtra("groupId", groupInfo.getGroupID());
                        toChat.putExtra("conv_title", groupInfo.getGroupName());
                        toChat.putExtra("draft", mQuickAdapter.getDraft(conversation.getId()));
                        startActivity(toChat);
                    } else {
                        Object targetInfo = conversation.getTargetInfo();
                        if(targetInfo!=null && targetInfo instanceof ChatRoomInfo){
                            ChatRoomInfo chatRoom = (ChatRoomInfo) conversation.getTargetInfo();
                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                            intent.putExtra("conversationType", ConversationType.chatroom);
                            LogUtils.e(TAG, "onItemClick()  3chatRoomId=" + conversation.getTargetInfo());
                            intent.putExtra("chatRoomId", chatRoom.getRoomID());
                            intent.putExtra("chatRoomName", chatRoom.getName());
                            startActivity(intent);
                        }

                    }
                    resetUnReadNum();
                }

            }
        });

        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

                Conversation c = mQuickAdapter.getItem(position);
                if (c != null && c.getType() == ConversationType.chatroom) {
                    ToastUtil.show("聊天室无法删除！");
                } else {
                    if (c != null) {

                        MainActivity mainActivity = (MainActivity) getActivity();
                        HomePopWindow.getInstance().setListViewPostion(position);
                        if (!TextUtils.isEmpty(c.getExtra())) {

                            HomePopWindow.getInstance().showPopWindow(15, view, (int) mainActivity.getRawX(), (int) mainActivity.getRawY(), ChatConversationFragment.this);
                        } else {
                            HomePopWindow.getInstance().showPopWindow(14, view, (int) mainActivity.getRawX(), (int) mainActivity.getRawY(), ChatConversationFragment.this);

                        }
                    }
                }
                return true;
            }
        });


        //加载更多
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            }
        }, mRecyclerView);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
    }

    @Override
    public void update(Observable o, Object arg) {
        //环信IM登录成功的监听
        initConvListAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginActivity.mEaseObservableLoginedChat.deleteObserver(this);
        JMessageClient.unRegisterEventReceiver(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_conversation;
    }

    @Override
    public void onLazyLoad() {
        //懒加载
        initConvListAdapter();
    }

    private void initConvListAdapter() {

        LogUtils.e(TAG, "initConvListAdapter() ");
        forCurrent.clear();
        topConv.clear();
        delFeedBack.clear();

        if (mQuickAdapter.getData() != null) {
            mQuickAdapter.getData().clear();
        }
        mDatas = JMessageClient.getConversationList();
        if (mDatas != null && mDatas.size() > 0) {
            SortConvList sortConvList = new SortConvList();
            Collections.sort(mDatas, sortConvList);
            for (Conversation info : mDatas) {
                if (info.getTargetId().equals("feedback_Android") || info.getType().equals(ConversationType.chatroom)) {
                    delFeedBack.add(info);
                }

                if (!TextUtils.isEmpty(info.getExtra())) {
                    //置顶的
                    forCurrent.add(info);
                }
            }

            topConv.addAll(forCurrent);
            mDatas.removeAll(forCurrent);
            mDatas.removeAll(delFeedBack);

        }


        if (topConv != null && topConv.size() > 0) {
            SortTopConvList sortTopConvList = new SortTopConvList();
            Collections.sort(topConv, sortTopConvList);
            int i = 0;
            for (Conversation info : topConv) {
                mDatas.add(i, info);
                i++;
            }
        }

        if (mDatas != null && mDatas.size() > 0) {
            mQuickAdapter.setNewData(mDatas);

        } else {
            mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
        }
        mQuickAdapter.loadMoreEnd();

        mRefreshLayout.setRefreshing(false);
        boolean loginIsLogined = AppAcountCache.getLoginIsLogined();
        if (loginIsLogined) {
            ChatRoomManager.getChatRoomListByApp(0, 15, new RequestCallback<List<ChatRoomInfo>>() {
                @Override
                public void gotResult(int responseCode, String responseMessage, List<ChatRoomInfo> chatRoomInfos) {
                    if (chatRoomInfos == null) {
                        return;
                    }
                    for (ChatRoomInfo info : chatRoomInfos) {
                        if (info != null) {
                            Conversation conversation = Conversation.createChatRoomConversation(info.getRoomID());
                            if (conversation != null) {
                                LogUtils.e(TAG, "getChatRoomListByApp conversation=" + conversation);
                                mQuickAdapter.addData(conversation);
                            }
                        }
                    }
                }
            });
        }
        resetUnReadNum();
    }

    public void onEventMainThread(MessageEvent event) {

        LogUtils.e(TAG, "onEvent() MessageEvent");
        Message msg = event.getMessage();
        if (msg.getTargetType() == ConversationType.group) {
            LogUtils.e(TAG, "onEvent() MessageEvent group");
            long groupId = ((GroupInfo) msg.getTargetInfo()).getGroupID();
            Conversation conv = JMessageClient.getGroupConversation(groupId);
            if (conv != null) {
                if (msg.isAtMe()) {
                    JGApplication.isAtMe.put(groupId, true);
                    mQuickAdapter.putAtConv(conv, msg.getId());
                }
                if (msg.isAtAll()) {
                    JGApplication.isAtall.put(groupId, true);
                    mQuickAdapter.putAtAllConv(conv, msg.getId());
                }
                android.os.Message handleMsg = mBackgroundHandler.obtainMessage(REFRESH_CONVERSATION_LIST);
                handleMsg.obj = conv;
                mBackgroundHandler.sendMessage(handleMsg);
            }

        } else {
            LogUtils.e(TAG, "onEvent() MessageEvent single");
            UserInfo userInfo = (UserInfo) msg.getTargetInfo();
            Conversation conv = JMessageClient.getSingleConversation(userInfo.getUserName(), userInfo.getAppKey());
            if (conv != null) {
                if (TextUtils.isEmpty(userInfo.getAvatar())) {
                    //头像的消息事件
                    LogUtils.e(TAG, "gotResult() notifyDataSetChanged()");
                    mQuickAdapter.notifyDataSetChanged();
                    mQuickAdapter.loadMoreEnd();
                }

                android.os.Message handleMsg = mBackgroundHandler.obtainMessage(REFRESH_CONVERSATION_LIST);
                handleMsg.obj = conv;
                mBackgroundHandler.sendMessage(handleMsg);
            }

        }

    }

    public void onEvent(OfflineMessageEvent event) {
        Conversation conv = event.getConversation();
        if (conv.getTargetId().equals("feedback_Android") || conv.getType() == ConversationType.chatroom) {
            return;
        }
        android.os.Message handleMsg = mBackgroundHandler.obtainMessage(REFRESH_CONVERSATION_LIST);
        handleMsg.obj = conv;
        mBackgroundHandler.sendMessage(handleMsg);
    }

    public void onEvent(MessageRetractEvent event) {
        Conversation conv = event.getConversation();
        android.os.Message handleMsg = mBackgroundHandler.obtainMessage(REFRESH_CONVERSATION_LIST);
        handleMsg.obj = conv;
        mBackgroundHandler.sendMessage(handleMsg);
    }

    public void onEventMainThread(MessageReceiptStatusChangeEvent event) {
        mQuickAdapter.notifyDataSetChanged();
    }

    public void onEvent(ConversationRefreshEvent event) {
        Conversation conv = event.getConversation();
        if (conv.getTargetId().equals("feedback_Android") || conv.getType() == ConversationType.chatroom) {
            return;
        }
        android.os.Message handleMsg = mBackgroundHandler.obtainMessage(REFRESH_CONVERSATION_LIST);
        handleMsg.obj = conv;
        mBackgroundHandler.sendMessage(handleMsg);
        if (event.getReason().equals(ConversationRefreshEvent.Reason.UNREAD_CNT_UPDATED)) {
            android.os.Message unreadMsg = mBackgroundHandler.obtainMessage(REFRESH_CONVERSATION_LIST);
            unreadMsg.obj = conv;
            mBackgroundHandler.sendMessage(unreadMsg);
        }
    }


    private class BackgroundHandler extends Handler {
        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_CONVERSATION_LIST: {

                    Conversation conv = (Conversation) msg.obj;
                    if (conv.getType() != ConversationType.chatroom) {
                        mQuickAdapter.setToTop(conv);
                        mQuickAdapter.loadMoreEnd();
                        resetUnReadNum();
                    }
                    break;
                }

                case DISMISS_REFRESH_HEADER: {
                    mRefreshLayout.setRefreshing(false);
                    break;
                }
                case ROAM_COMPLETED: {
                    Conversation conv = (Conversation) msg.obj;
                    mQuickAdapter.addAndSort(conv);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageTopEvent event) {
        LogUtils.e(TAG, "onEvent() MessageTopEvent");
        Conversation conv = event.getConversation();
        if (null != conv) {
            if (event.isSetTop()) {
                mQuickAdapter.setConvTop(conv);
                ToastUtil.show("置顶成功");

            } else {
                mQuickAdapter.setCancelConvTop(conv);
                ToastUtil.show("取消置顶成功");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        switch (event.getType()) {
            case createConversation:
                Conversation conversation = event.getConversation();
                if (null != conversation) {
                    mQuickAdapter.addData(0, conversation);
                    mQuickAdapter.loadMoreEnd();
                    RecyclerViewUtil.smoothScrollToPosition(mRecyclerView, 0);
                }
                break;
            case deleteConversation:
                Conversation con = event.getConversation();
                if (null != con) {
                    mQuickAdapter.deleteConversation(con);
                }
                break;
            case draft:
                Conversation conv = event.getConversation();
                String draft = event.getDraft();
                if (!TextUtils.isEmpty(draft)) {
                    mQuickAdapter.putDraftToMap(conv, draft);
                    mQuickAdapter.setToTop(conv);
                } else {
                    mQuickAdapter.delDraftFromMap(conv);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEditItemClick(View v, int listPosition, int editFunction, String title) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {

            MainActivity mainActivity = (MainActivity) activity;
            boolean netEnableLogined = mainActivity.checkNetEnableLogined();
            if (!netEnableLogined) {
                return;
            }
        }

        int posistion = HomePopWindow.getInstance().getListviewPostion();
        if (editFunction == HomePopData.ACTION_CHAT_CREATE_GROUP) {
            Intent intent = new Intent(getActivity(), CreateGroupActivity.class);
            startActivity(intent);
        } else if (editFunction == HomePopData.ACTION_CHAT_ADD_FRIEND) {
            Intent intent = new Intent(getActivity(), SearchForAddFriendActivity.class);
            startActivity(intent);
        } else if (editFunction == HomePopData.ACTION_CHAT_JOIN_GROUP) {
            Intent intent = new Intent(getActivity(), SearchForAddGroupActivity.class);
            startActivity(intent);
        } else if (editFunction == HomePopData.ACTION_CONVERSATION_TO_TOP) {
            Conversation conversation = mQuickAdapter.getItem(posistion);
            if (null != conversation) {
                mQuickAdapter.setConvTop(conversation);
            }
        } else if (editFunction == HomePopData.ACTION_CONVERSATION_CANCEL_TOP) {
            Conversation conversation = mQuickAdapter.getItem(posistion);
            if (null != conversation) {
                mQuickAdapter.setCancelConvTop(conversation);
            }
        } else if (editFunction == HomePopData.ACTION_CONVERSATION_DELETE) {
            Conversation conversation = mQuickAdapter.getItem(posistion);
            if (null != conversation) {
                mQuickAdapter.setCancelConvTop(conversation);
                if (conversation.getType() == ConversationType.group) {
                    JMessageClient.deleteGroupConversation(((GroupInfo) conversation.getTargetInfo()).getGroupID());
                } else {
                    JMessageClient.deleteSingleConversation(((UserInfo) conversation.getTargetInfo()).getUserName());
                }
                mQuickAdapter.remove(posistion);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomBarRefreshEvent(BottomBarRefreshEvent event) {
        if (event != null && event.isNeedRefresh()) {
            resetUnReadNum();
        }
    }

    private void resetUnReadNum() {
        List<Conversation> data = mQuickAdapter.getData();
        int unReadNum = 0;
        if (data != null && data.size() > 0) {
            for (Conversation conversation : data) {
                unReadNum = unReadNum + conversation.getUnReadMsgCnt();
            }
        }
        BottomBarLayoutEvent event = new BottomBarLayoutEvent();
        event.setPosition(1);
        event.setUnreadNum(unReadNum);
        EventBus.getDefault().post(event);
    }
}
