// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.IMServer;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

/** One message in one user's conversation (sender and each receiver hold their own copy). */
public class Message {

    private final int id;
    private final Conversation conversation;
    private final MessageDirect direct;
    private final UserInfo fromUser;
    private MessageContent content;
    private MessageStatus status;
    private Long serverMessageId;
    private long createTime = System.currentTimeMillis();
    private final List<String> atUserNames = new ArrayList<>();
    private boolean atAll;
    private String customFromName;
    private int unreceiptCnt;
    private BasicCallback sendCompleteCallback;
    private ProgressUpdateCallback uploadProgressCallback;
    private ProgressUpdateCallback downloadProgressCallback;

    public Message(Conversation conversation, MessageDirect direct, UserInfo fromUser, MessageContent content, MessageStatus status) {
        this.id = IMServer.nextMessageId();
        this.conversation = conversation;
        this.direct = direct;
        this.fromUser = fromUser;
        this.content = content;
        this.status = status;
        IMServer.remember(this);
    }

    public int getId() {
        return id;
    }

    public Long getServerMessageId() {
        return serverMessageId;
    }

    public void setServerMessageId(Long serverMessageId) {
        this.serverMessageId = serverMessageId;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public String getFromName() {
        return customFromName;
    }

    public void setCustomFromName(String customFromName) {
        this.customFromName = customFromName;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /** The conversation's target: the other user, the group or the chat room. */
    public Object getTargetInfo() {
        return conversation.getTargetInfo();
    }

    public ConversationType getTargetType() {
        return conversation.getType();
    }



    public List<String> getAtUserNames() {
        return atUserNames;
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    /** True if the holder of this copy is among the mentioned users. */
    public boolean isAtMe() {
        return atUserNames.contains(conversation.getOwner());
    }

    public boolean isAtAll() {
        return atAll;
    }


    public void setUnreceiptCnt(int unreceiptCnt) {
        this.unreceiptCnt = unreceiptCnt;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        sendCompleteCallback = callback;
    }

    public BasicCallback getOnSendCompleteCallback() {
        return sendCompleteCallback;
    }

    public boolean isSendCompleteCallbackExists() {
        return sendCompleteCallback != null;
    }

    public void setOnContentUploadProgressCallback(ProgressUpdateCallback callback) {
        uploadProgressCallback = callback;
    }

    public ProgressUpdateCallback getOnContentUploadProgressCallback() {
        return uploadProgressCallback;
    }

    public boolean isContentUploadProgressCallbackExists() {
        return uploadProgressCallback != null;
    }

    public void setOnContentDownloadProgressCallback(ProgressUpdateCallback callback) {
        downloadProgressCallback = callback;
    }

    public boolean isContentDownloadProgressCallbackExists() {
        return downloadProgressCallback != null;
    }

    /** A message stays in this process: its JSON names it by its id. */
    public String toJson() {
        try {
            return new JSONObject().put("msg_id", id).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only finds a message this process still holds, and returns null for any other id or bad
     * JSON. The SDK's fromJson rebuilds the message from the full JSON its toJson writes.
     */
    public static Message fromJson(String json) {
        try {
            return IMServer.findMessage(new JSONObject(json).getInt("msg_id"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Writes only local ids, unlike the SDK, whose list JSON carries each whole message. An id no
     * longer held is skipped when read back.
     */
    public static String collectionToJson(List<Message> messages) {
        JSONArray array = new JSONArray();
        for (Message message : messages) {
            array.put(message.id);
        }
        return array.toString();
    }

    public static List<Message> fromJsonToCollection(String json) {
        List<Message> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                Message message = IMServer.findMessage(array.getInt(i));
                if (message != null) {
                    list.add(message);
                }
            }
        } catch (JSONException e) {
            return list;
        }
        return list;
    }

    @Override
    public String toString() {
        return "Message{id=" + id + ", type=" + getContentType() + ", status=" + status + "}";
    }
}
