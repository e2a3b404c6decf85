/*
 * Keeps the conversation list ordered with pinned conversations as one block at the front and the
 * rest after them, and draws each row. A conversation counts as pinned when its extra is
 * non-empty; topCount relies on pinned entries staying contiguous at the head, which setToTop,
 * insertByDate and setConvTop keep by inserting at or after that count. Drafts and the ids of @-me
 * and @-all messages are kept in maps keyed by conversation id and only change the preview text.
 */
package com.renledex.xunyuan.activity.main.conversation;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renledex.xunyuan.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 会话列表：置顶的会话在前（extra 里存置顶的序号），其余按最后消息时间；记着草稿和@我的消息
 */
public class ChatConversationAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {

    /**
     * Draft text per conversation id; a non-empty draft outranks every other preview.
     */
    private final Map<String, String> mDraftMap = new HashMap<>();
    /**
     * Message id of an @-me message per conversation id.
     */
    private final Map<String, Integer> mAtConvMap = new HashMap<>();
    private final Map<String, Integer> mAtAllConvMap = new HashMap<>();

    public ChatConversationAdapter(FragmentActivity activity) {
        super(R.layout.item_chat_conversation);
    }

    @Override
    protected void convert(BaseViewHolder helper, Conversation item) {
        helper.setText(R.id.tv_conv_name, item.getTitle());
        String content;
        String draft = mDraftMap.get(item.getId());
        // Preview priority: draft, then @-me, then @-all, then the last message.
        if (!TextUtils.isEmpty(draft)) {
            content = "[草稿] " + draft;
        } else if (includeAtMsg(item)) {
            content = "[有人@我] " + getLastMsgText(item);
        } else if (includeAtAllMsg(item)) {
            content = "[@所有人] " + getLastMsgText(item);
        } else {
            content = getLastMsgText(item);
        }
        helper.setText(R.id.tv_conv_content, content);
        helper.setText(R.id.tv_conv_date, item.getLastMsgDate() > 0 ? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(item.getLastMsgDate())) : "");
        int unread = item.getUnReadMsgCnt();
        // Counts above 99 show as 99+; a count of 0 hides the badge.
        helper.setText(R.id.tv_conv_unread, unread > 99 ? "99+" : String.valueOf(unread));
        helper.getView(R.id.tv_conv_unread).setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        helper.getView(R.id.tv_conv_top).setVisibility(isTop(item) ? View.VISIBLE : View.GONE);
    }

    private String getLastMsgText(Conversation conv) {
        Message msg = conv.getLatestMessage();
        if (msg == null) {
            return "";
        }
        switch (msg.getContentType()) {
            case text:
                return ((TextContent) msg.getContent()).getText();
            case image:
                return "[图片]";
            case voice:
                return "[语音]";
            case file:
                // A file message carrying a video string extra is labelled as video, any other
                // file as file.
                return msg.getContent().getStringExtra("video") != null ? "[视频]" : "[文件]";
            case location:
                return "[位置]";
            case custom:
                return "[分享]";
            default:
                return "[通知]";
        }
    }

    private static boolean isTop(Conversation conv) {
        return !TextUtils.isEmpty(conv.getExtra());
    }

    private int indexOf(Conversation conv) {
        List<Conversation> data = getData();
        for (int i = 0; i < data.size(); i++) {
            // Matched by id, so a different Conversation object for the same chat is still found.
            if (data.get(i).getId().equals(conv.getId())) {
                return i;
            }
        }
        return -1;
    }

    private int topCount() {
        int count = 0;
        for (Conversation c : getData()) {
            if (isTop(c)) {
                count++;
            }
        }
        return count;
    }

    public String getDraft(String convId) {
        return mDraftMap.get(convId);
    }

    public boolean includeAtMsg(Conversation conv) {
        return mAtConvMap.containsKey(conv.getId());
    }

    /**
     * Call only when includeAtMsg is true: a missing key returns null and unboxing it throws
     * NullPointerException.
     */
    public int getAtMsgId(Conversation conv) {
        return mAtConvMap.get(conv.getId());
    }

    public boolean includeAtAllMsg(Conversation conv) {
        return mAtAllConvMap.containsKey(conv.getId());
    }

    public int getatAllMsgId(Conversation conv) {
        return mAtAllConvMap.get(conv.getId());
    }

    public void putAtConv(Conversation conv, int msgId) {
        mAtConvMap.put(conv.getId(), msgId);
    }

    public void putAtAllConv(Conversation conv, int msgId) {
        mAtAllConvMap.put(conv.getId(), msgId);
    }

    /**
     * 收到新消息或草稿：不是置顶的会话移到置顶会话的下面，置顶的留在原处刷新
     */
    public void setToTop(Conversation conv) {
        int index = indexOf(conv);
        // A pinned conversation keeps its place and is only redrawn.
        if (index >= 0 && isTop(getData().get(index))) {
            notifyDataSetChanged();
            return;
        }
        if (index >= 0) {
            getData().remove(index);
        }
        // After the removal, topCount is the first unpinned slot. Example: [P1, P2, A, B, C] with
        // a new message in C gives [P1, P2, C, A, B]; a conversation not yet listed is inserted
        // there too.
        getData().add(topCount(), conv);
        notifyDataSetChanged();
    }

    public void addAndSort(Conversation conv) {
        // A conversation already in the list is not moved, only redrawn.
        if (indexOf(conv) < 0) {
            insertByDate(conv);
        }
        notifyDataSetChanged();
    }

    /** 非置顶的会话插到置顶会话之后、按最后消息时间的位置 */
    private void insertByDate(Conversation conv) {
        List<Conversation> data = getData();
        int i = topCount();
        // Skips rows with a later last-message time: after the pins, for times 90, 70, 50 a new 60
        // lands before 50, and on a tie the new one goes first.
        while (i < data.size() && data.get(i).getLastMsgDate() > conv.getLastMsgDate()) {
            i++;
        }
        data.add(i, conv);
    }

    /**
     * 置顶：extra 存置顶序号（越早置顶越靠前），移到置顶会话的末尾
     */
    public void setConvTop(Conversation conv) {
        int index = indexOf(conv);
        // Removed first so it is neither counted among the pinned nor left in the list twice.
        if (index >= 0) {
            getData().remove(index);
        }
        int top = topCount();
        int order = 0;
        for (Conversation c : getData()) {
            if (isTop(c)) {
                // The order is one more than the largest existing order, or 0 when none is pinned;
                // extras 0 and 2 give 3. Every pinned extra must parse as an integer.
                order = Math.max(order, Integer.parseInt(c.getExtra()) + 1);
            }
        }
        conv.updateConversationExtra(String.valueOf(order));
        // Placed at the end of the pinned block, after earlier pins.
        getData().add(top, conv);
        notifyDataSetChanged();
    }

    public void setCancelConvTop(Conversation conv) {
        conv.updateConversationExtra("");
        int index = indexOf(conv);
        // Only a conversation already in the list is moved back among the unpinned by date;
        // otherwise just its extra is cleared.
        if (index >= 0) {
            getData().remove(index);
            insertByDate(conv);
        }
        notifyDataSetChanged();
    }

    public void deleteConversation(Conversation conv) {
        int index = indexOf(conv);
        if (index >= 0) {
            // The adapter's remove updates the view itself, so no full refresh follows.
            remove(index);
        }
        mDraftMap.remove(conv.getId());
    }

    public void putDraftToMap(Conversation conv, String draft) {
        // Does not redraw; the draft shows at the next refresh, such as the one setToTop triggers.
        mDraftMap.put(conv.getId(), draft);
    }

    public void delDraftFromMap(Conversation conv) {
        mDraftMap.remove(conv.getId());
        notifyDataSetChanged();
    }
}
