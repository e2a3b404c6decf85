package com.renledex.xunyuan.activity.main.conversation;

import cn.jpush.im.android.api.model.Conversation;

import java.util.Comparator;

public class SortConvList implements Comparator<Conversation> {

    @Override
    public int compare(Conversation conv1, Conversation conv2) {
        if (conv1.getLastMsgDate() > conv2.getLastMsgDate()) {
            //小于0按照最近的聊天时间排序--最新时间排序
            return -1;
        } else if (conv1.getLastMsgDate() < conv2.getLastMsgDate()) {
            return 1;
        } else {
            return 0;
        }
    }
}
