/*
 * Carries one conversation-list change over EventBus. Values are set on the Builder in any order,
 * copied once by build(), and read back through the getters.
 */
package com.renledex.xunyuan.chat.entity;

import cn.jpush.im.android.api.model.Conversation;

/**
 * EventBus event for the conversation list: a conversation was created or deleted, or its draft changed.
 */
public class Event {
    private EventType type;
    private Conversation conversation;
    private String draft;

    /**
     * Only the Builder creates events, and any field not set there stays null; an event built with
     * only setType(EventType.draft) has a null conversation.
     */
    private Event(Builder builder) {
        type = builder.type;
        conversation = builder.conversation;
        draft = builder.draft;
    }

    public EventType getType() {
        return type;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public String getDraft() {
        return draft;
    }

    public static class Builder {
        private EventType type;
        private Conversation conversation;
        private String draft;

        public Builder setType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder setConversation(Conversation conversation) {
            this.conversation = conversation;
            return this;
        }

        public Builder setDraft(String draft) {
            this.draft = draft;
            return this;
        }

        public Event build() {
            return new Event(this);
        }
    }
}
