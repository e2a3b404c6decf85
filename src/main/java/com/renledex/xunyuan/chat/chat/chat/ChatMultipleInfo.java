/*
 * Wraps a Message as one chat list row and works out the row's view type from the content type and
 * extras each time getItemType is called, rather than storing it. getInstances wraps a list of
 * messages one to one in the same order.
 */
package com.renledex.xunyuan.chat.chat.chat;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.model.Message;

/**
 * 聊天列表的一行：包装一条消息，并按消息内容决定行的类型
 */
public class ChatMultipleInfo implements MultiItemEntity {

    /**
     * These values are the view-type keys that ChatMultipleQuickAdapter registers against row
     * layouts.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_BUSINESS_CARD = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_VOICE = 5;
    public static final int TYPE_FILE = 6;
    public static final int TYPE_CUSTOM = 7;
    public static final int TYPE_LOCATION = 8;
    /** 群事件、提示（撤回）、黑名单提示等居中的一行字 */
    public static final int TYPE_HINT = 9;

    private Message message;

    public static ChatMultipleInfo getInstance(Message message) {
        ChatMultipleInfo info = new ChatMultipleInfo();
        info.message = message;
        return info;
    }

    public static List<ChatMultipleInfo> getInstances(List<Message> messages) {
        List<ChatMultipleInfo> list = new ArrayList<>();
        for (Message message : messages) {
            list.add(getInstance(message));
        }
        return list;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    @Override
    public int getItemType() {
        // The type is recomputed on every call from the current message, so setMessage can change
        // which layout a row uses.
        MessageContent content = message.getContent();
        switch (message.getContentType()) {
            case text:
                // A text message carrying a "businessCard" string extra is drawn as a card, any
                // other text as plain text.
                return content.getStringExtra("businessCard") != null ? TYPE_BUSINESS_CARD : TYPE_TEXT;
            case image:
                return TYPE_IMAGE;
            case voice:
                return TYPE_VOICE;
            case file:
                // A file message carrying a "video" string extra gets the video row; other files
                // get the file row.
                return content.getStringExtra("video") != null ? TYPE_VIDEO : TYPE_FILE;
            case location:
                return TYPE_LOCATION;
            case custom:
                // Boolean.TRUE.equals treats a missing "blackList" extra (null) as false, so only
                // an explicit true gives the hint row.
                return Boolean.TRUE.equals(content.getBooleanExtra("blackList")) ? TYPE_HINT : TYPE_CUSTOM;
            default:
                // Every other content type, such as prompt or eventNotification, becomes a centred
                // hint row.
                return TYPE_HINT;
        }
    }
}
