// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

/** The sender retracted a message of this conversation. */
public class MessageRetractEvent {

    private final Conversation conversation;
    private final Message message;

    public MessageRetractEvent(Conversation conversation, Message message) {
        this.conversation = conversation;
        this.message = message;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public Message getRetractedMessage() {
        return message;
    }
}
