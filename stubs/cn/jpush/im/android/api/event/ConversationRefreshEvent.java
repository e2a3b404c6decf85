// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;

/** A conversation changed (here: its unread count was reset). */
public class ConversationRefreshEvent {

    private final Conversation conversation;
    private final Reason reason;

    public ConversationRefreshEvent(Conversation conversation, Reason reason) {
        this.conversation = conversation;
        this.reason = reason;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public Reason getReason() {
        return reason;
    }

    public enum Reason {
        UNREAD_CNT_UPDATED
    }
}
