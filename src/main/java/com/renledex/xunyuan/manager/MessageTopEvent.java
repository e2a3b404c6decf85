/*
 * Carries a JPush IM Conversation together with a flag for pinning or unpinning it; both values
 * are set only in the constructor.
 */
package com.renledex.xunyuan.manager;

import cn.jpush.im.android.api.model.Conversation;

public class MessageTopEvent {

    private Conversation conversation;
    private boolean isSetTop;
    public MessageTopEvent(Conversation conversation, boolean top) {
        this.conversation = conversation;
        isSetTop = top;
    }
    public Conversation getConversation(){ return  conversation; }
    public boolean isSetTop(){return isSetTop;}

}
