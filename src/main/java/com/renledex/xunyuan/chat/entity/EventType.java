package com.renledex.xunyuan.chat.entity;

/**
 * What an Event tells the conversation list.
 */
public enum EventType {
    createConversation,
    deleteConversation,
    draft
}
