/*
 * Header and message list of the chat screen, looked up among already-inflated children:
 * initModule must run before any method that touches the views it finds. The title without a
 * suffix is kept in mTitleText, so dismissGroupNum can undo a count suffix or a temporary title.
 * The scroll helpers drive the RecyclerView, and setToPosition also hides the @-me button.
 */
package com.renledex.xunyuan.view.jiguang.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renledex.xunyuan.R;
import com.renledex.xunyuan.chat.chat.chat.ChatMultipleQuickAdapter;

import cn.jpush.im.android.api.model.Conversation;

/**
 * 聊天界面的框架：标题栏（返回、标题、详情按钮、@我按钮）和消息列表
 */
public class ChatView extends LinearLayout {

    private TextView mTitle;
    private View mReturnBtn;
    private View mRightBtn;
    private View mAtMeBtn;
    private RecyclerView mChatList;
    private Conversation mConv;
    private String mTitleText;

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initModule() {
        mTitle = findViewById(R.id.jmui_title);
        mReturnBtn = findViewById(R.id.jmui_return_btn);
        mRightBtn = findViewById(R.id.jmui_right_btn);
        mAtMeBtn = findViewById(R.id.jmui_at_me_btn);
        mChatList = findViewById(R.id.recycler_view);
    }

    public void setListeners(OnClickListener listener) {
        mReturnBtn.setOnClickListener(listener);
        mRightBtn.setOnClickListener(listener);
        mAtMeBtn.setOnClickListener(listener);
    }

    public void setChatTitle(String title) {
        mTitleText = title;
        mTitle.setText(title);
    }

    public void setChatTitle(int resId) {
        setChatTitle(getContext().getString(resId));
    }

    /** 群聊标题带人数，如 "寻缘交友群(3)" */
    public void setChatTitle(String title, int count) {
        // Stores the title without the count, so dismissGroupNum later drops the suffix.
        mTitleText = title;
        mTitle.setText(title + "(" + count + ")");
    }

    public void setChatTitle(int resId, int count) {
        setChatTitle(getContext().getString(resId), count);
    }

    /** 临时标题（如“对方正在输入”），不改记住的会话标题 */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void dismissGroupNum() {
        // Shows the last title given to setChatTitle again; before any setChatTitle call this is
        // null and the title shows empty.
        mTitle.setText(mTitleText);
    }

    public void setChatListAdapter(ChatMultipleQuickAdapter adapter) {
        // Only a different, non-null adapter is attached; passing the current one again does
        // nothing.
        if (adapter != null && mChatList.getAdapter() != adapter) {
            mChatList.setAdapter(adapter);
        }
    }

    public void setToBottom() {
        // Adapter position 0 stands for the bottom of the chat here.
        mChatList.scrollToPosition(0);
    }

    public void setToPosition(int position) {
        mChatList.scrollToPosition(position);
        // Jumping to a position answers the @-me prompt, so its button is hidden.
        mAtMeBtn.setVisibility(GONE);
    }

    public void setConversation(Conversation conv) {
        mConv = conv;
    }

    public void showRightBtn() {
        mRightBtn.setVisibility(VISIBLE);
    }

    public void dismissRightBtn() {
        mRightBtn.setVisibility(GONE);
    }

    public void showAtMeButton() {
        mAtMeBtn.setVisibility(VISIBLE);
    }

    public RecyclerView getChatListView() {
        return mChatList;
    }
}
