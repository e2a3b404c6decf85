// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.im.android.api.IMServer;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

/** One user's conversation with a user, a group or a chat room: its messages, unread count and extra. */
public class Conversation {

    private final String owner;
    private final ConversationType type;
    private final String targetId;
    private final String targetAppKey;
    private final List<Message> messages = new ArrayList<>();
    private int unReadMsgCnt;
    private String extra = "";
    private final long createTime = System.currentTimeMillis();

    public Conversation(String owner, ConversationType type, String targetId, String targetAppKey) {
        this.owner = owner;
        this.type = type;
        this.targetId = targetId;
        this.targetAppKey = targetAppKey;
    }

    /**
     * The appKey is ignored, so every single conversation stays in this app. The SDK uses it to
     * reach users of another app.
     */
    public static Conversation createSingleConversation(String userName, String appKey) {
        return IMServer.obtainConversation(ConversationType.single, userName);
    }

    public static Conversation createSingleConversation(String userName) {
        return createSingleConversation(userName, null);
    }

    public static Conversation createGroupConversation(long groupId) {
        return IMServer.obtainConversation(ConversationType.group, String.valueOf(groupId));
    }

    public static Conversation createChatRoomConversation(long roomId) {
        return IMServer.obtainConversation(ConversationType.chatroom, String.valueOf(roomId));
    }

    public String getOwner() {
        return owner;
    }

    public String getId() {
        return owner + "_" + type + "_" + targetId;
    }

    public ConversationType getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    /** UserInfo, GroupInfo or ChatRoomInfo. */
    public Object getTargetInfo() {
        switch (type) {
            case single:
                return IMServer.getUser(targetId);
            case group:
                return IMServer.getGroup(Long.parseLong(targetId));
            default:
                return IMServer.getChatRoom(Long.parseLong(targetId));
        }
    }

    public String getTitle() {
        Object info = getTargetInfo();
        if (info instanceof UserInfo) {
            return ((UserInfo) info).getDisplayName();
        } else if (info instanceof GroupInfo) {
            return ((GroupInfo) info).getGroupName();
        } else if (info instanceof ChatRoomInfo) {
            return ((ChatRoomInfo) info).getName();
        }
        return targetId;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Kept only in memory and always returns true. The SDK stores the extra with the conversation
     * in its local database.
     */
    public boolean updateConversationExtra(String extra) {
        this.extra = extra == null ? "" : extra;
        return true;
    }

    public synchronized int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public synchronized void increaseUnread() {
        unReadMsgCnt++;
    }

    public boolean resetUnreadCount() {
        boolean changed;
        synchronized (this) {
            changed = unReadMsgCnt != 0;
            unReadMsgCnt = 0;
        }
        if (changed) {
            IMServer.unreadReset(this);
        }
        return true;
    }

    public synchronized long getLastMsgDate() {
        return messages.isEmpty() ? createTime : messages.get(messages.size() - 1).getCreateTime();
    }

    public synchronized Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    /** Up to limit messages, newest first, skipping the offset newest ones. */
    public synchronized List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> list = new ArrayList<>(messages);
        Collections.reverse(list);
        if (offset >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(offset, Math.min(list.size(), offset + limit)));
    }

    public synchronized Message getMessage(int id) {
        for (Message message : messages) {
            if (message.getId() == id) {
                return message;
            }
        }
        return null;
    }

    public synchronized void addMessage(Message message) {
        messages.add(message);
    }

    public synchronized boolean deleteAllMessage() {
        messages.clear();
        return true;
    }

    public synchronized boolean deleteMessage(int id) {
        Message message = getMessage(id);
        return message != null && messages.remove(message);
    }


    public Message createSendMessage(MessageContent content) {
        return createSendMessage(content, null, null);
    }

    public Message createSendMessage(MessageContent content, List<UserInfo> atList, String customFromName) {
        Message message = new Message(this, MessageDirect.send, IMServer.getUser(owner), content, MessageStatus.created);
        if (atList != null) {
            for (UserInfo user : atList) {
                if (user != null) {
                    message.getAtUserNames().add(user.getUserName());
                }
            }
        }
        message.setCustomFromName(customFromName);
        addMessage(message);
        return message;
    }

    public Message createSendMessageAtAllMember(MessageContent content, String customFromName) {
        Message message = createSendMessage(content, null, customFromName);
        message.setAtAll(true);
        return message;
    }

    /**
     * Only sets the extra on the in-memory content and always returns true. The SDK also saves it
     * in its local store.
     */
    public boolean updateMessageExtra(Message message, String key, Boolean value) {
        message.getContent().setBooleanExtra(key, value);
        return true;
    }

    public void retractMessage(Message message, BasicCallback callback) {
        IMServer.result(callback, IMServer.retract(message));
    }

    @Override
    public String toString() {
        return "Conversation{" + type + ":" + targetId + ", title=" + getTitle() + ", unread=" + unReadMsgCnt + "}";
    }
}
