/*
 * Holder of an app user's chat account. The fields have getters only and no code in the class
 * assigns them, so an instance made with new keeps 0 and nulls.
 */
package com.renledex.xunyuan.bean;

/**
 * The chat (IM) account of an app user.
 */
public class ChatUserInfo {
    private int chatUserLoginId;
    private String chatUserName;
    private String chatUserPassword;
    private String chatUserNickName;

    public int getChatUserLoginId() {
        return chatUserLoginId;
    }

    public String getChatUserName() {
        return chatUserName;
    }

    public String getChatUserPassword() {
        return chatUserPassword;
    }

    public String getChatUserNickName() {
        return chatUserNickName;
    }
}
