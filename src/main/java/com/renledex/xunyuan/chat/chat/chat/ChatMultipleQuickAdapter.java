/*
 * Binds chat rows to layouts chosen by ChatMultipleInfo's item type, draws the parts shared by all
 * rows (direction, time, avatar, bubble background) and passes the content to ChatAdapterHelper,
 * except location rows, which are filled here. Rows with an avatar view first hide their status
 * views, because holders are reused and the helper then shows only what applies. The data list is
 * read so that the next index holds the earlier message, which is how the time stamp decides
 * whether to appear.
 */
package com.renledex.xunyuan.chat.chat.chat;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renledex.xunyuan.R;
import com.renledex.xunyuan.util.glide.GlideUtils;

import java.util.ArrayList;

import cn.jpush.im.android.api.content.LocationContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

/**
 * 聊天消息列表：按消息类型选行布局，画头像和时间，内容交给 ChatAdapterHelper。
 * 发出的消息整行左右翻转（头像在右）。
 */
public class ChatMultipleQuickAdapter extends BaseMultiItemQuickAdapter<ChatMultipleInfo, BaseViewHolder> {

    /**
     * Five minutes in milliseconds, 300000.
     */
    private static final long TIME_GAP = 5 * 60 * 1000;
    private final ChatAdapterHelper mHelper;
    private final boolean mIsChatRoom;

    public ChatMultipleQuickAdapter(ChatActivity activity, Conversation conversation, boolean isChatRoom) {
        // Starts with an empty list; rows are added through the base adapter's data methods.
        super(new ArrayList<ChatMultipleInfo>());
        mHelper = new ChatAdapterHelper(activity, conversation);
        mIsChatRoom = isChatRoom;
        addItemType(ChatMultipleInfo.TYPE_TEXT, R.layout.item_chat_text);
        // Location rows reuse the text layout and are filled with the address at bind time.
        addItemType(ChatMultipleInfo.TYPE_LOCATION, R.layout.item_chat_text);
        addItemType(ChatMultipleInfo.TYPE_BUSINESS_CARD, R.layout.item_chat_card);
        addItemType(ChatMultipleInfo.TYPE_IMAGE, R.layout.item_chat_image);
        addItemType(ChatMultipleInfo.TYPE_VIDEO, R.layout.item_chat_video);
        addItemType(ChatMultipleInfo.TYPE_VOICE, R.layout.item_chat_voice);
        addItemType(ChatMultipleInfo.TYPE_FILE, R.layout.item_chat_file);
        addItemType(ChatMultipleInfo.TYPE_CUSTOM, R.layout.item_chat_custom);
        addItemType(ChatMultipleInfo.TYPE_HINT, R.layout.item_chat_hint);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChatMultipleInfo item) {
        Message msg = item.getMessage();
        // The adapter position is used both for the time-gap check and by the helper methods.
        int position = holder.getAdapterPosition();
        boolean send = msg.getDirect() == MessageDirect.send;
        // RTL mirrors the whole row, so one layout puts a sent message's avatar on the right and a
        // received one's on the left.
        holder.itemView.setLayoutDirection(send ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        showTime(holder, msg, position);
        // Layouts without an avatar view, such as the hint row, return null here and skip the
        // avatar and status reset.
        if (holder.getView(R.id.jmui_avatar_iv) != null) {
            UserInfo from = msg.getFromUser();
            ImageView avatar = holder.getView(R.id.jmui_avatar_iv);
            if (from != null && !TextUtils.isEmpty(from.getAvatar())) {
                GlideUtils.load(mContext, from.getAvatar(), avatar);
            } else {
                avatar.setImageResource(R.drawable.default_avatar);
            }
            holder.addOnClickListener(R.id.jmui_avatar_iv);
            holder.addOnLongClickListener(R.id.jmui_avatar_iv);
            // Hides the name and all status views left over from a reused holder; setGone with
            // false means gone.
            holder.setGone(R.id.jmui_display_name_tv, false);
            holder.setGone(R.id.jmui_sending_iv, false);
            holder.setGone(R.id.jmui_fail_resend_ib, false);
            holder.setGone(R.id.jmui_progress_tv, false);
            holder.setGone(R.id.text_receipt, false);
        }
        // File rows keep their layout's own background; every other row with a content view gets
        // the sent or received bubble.
        if (holder.getView(R.id.jmui_msg_content) != null && item.getItemType() != ChatMultipleInfo.TYPE_FILE) {
            holder.getView(R.id.jmui_msg_content).setBackgroundResource(send ? R.drawable.jmui_msg_send_bg : R.drawable.jmui_msg_receive_bg);
        }
        switch (item.getItemType()) {
            case ChatMultipleInfo.TYPE_TEXT:
                mHelper.handleTextMsg(msg, holder, position);
                break;
            case ChatMultipleInfo.TYPE_BUSINESS_CARD:
                mHelper.handleBusinessCard(msg, holder, position);
                break;
            case ChatMultipleInfo.TYPE_IMAGE:
                mHelper.handleImgMsg(msg, holder, position);
                break;
            case ChatMultipleInfo.TYPE_VIDEO:
                mHelper.handleVideo(msg, holder, position);
                break;
            case ChatMultipleInfo.TYPE_VOICE:
                mHelper.handleVoiceMsg(msg, holder, this, position);
                break;
            case ChatMultipleInfo.TYPE_FILE:
                mHelper.handleFileMsg(msg, holder, this, position);
                break;
            case ChatMultipleInfo.TYPE_CUSTOM:
                mHelper.handleCustomMsg(msg, holder, this, position);
                break;
            case ChatMultipleInfo.TYPE_LOCATION:
                // TYPE_LOCATION only comes from location content, so the cast matches the content
                // type.
                holder.setText(R.id.jmui_msg_content, "[位置] " + ((LocationContent) msg.getContent()).getAddress());
                holder.addOnLongClickListener(R.id.jmui_msg_content);
                // The receipt and resend views are only touched for sent messages, after the reset
                // above hid them.
                if (send) {
                    holder.setVisible(R.id.text_receipt, msg.getStatus() == MessageStatus.send_success);
                    holder.setVisible(R.id.jmui_fail_resend_ib, msg.getStatus() == MessageStatus.send_fail);
                }
                break;
            default:
                // This branch takes TYPE_HINT rows: prompts and event notifications go to the
                // helper, and the rest, such as a blacklisted custom message, get the fixed
                // rejection text.
                if (msg.getContentType() == ContentType.prompt) {
                    mHelper.handlePromptMsg(msg, holder);
                } else if (msg.getContentType() == ContentType.eventNotification) {
                    mHelper.handleGroupChangeMsg(msg, holder);
                } else {
                    holder.setText(R.id.jmui_group_content, "消息已发出，但被对方拒收了");
                }
                break;
        }
    }

    /** 与上一条（更早的）消息相隔五分钟以上时显示时间 */
    private void showTime(BaseViewHolder holder, Message msg, int position) {
        // The last row (the oldest) always shows its time; any other row shows it when its message
        // is more than 300000 ms newer than the one at position + 1, for example a gap of 301 s
        // shows it and a gap of exactly 300 s does not.
        boolean show = position + 1 >= mData.size()
                || msg.getCreateTime() - mData.get(position + 1).getMessage().getCreateTime() > TIME_GAP;
        // The second argument is visibility, so the time view is visible exactly when show is
        // true.
        holder.setGone(R.id.jmui_send_time_txt, show);
        if (show) {
            holder.setText(R.id.jmui_send_time_txt, DateFormat.format("MM-dd HH:mm", msg.getCreateTime()));
        }
    }
}
