package com.renledex.xunyuan.chat.entity;

/**
 * State of a friend request stored in FriendRecommendEntry.state.
 */
public enum FriendInvitation {
    INVITING("inviting");

    private String value;

    FriendInvitation(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
