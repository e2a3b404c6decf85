package com.renledex.xunyuan.activity.main.conversation;

import android.text.TextUtils;

import cn.jpush.im.android.api.model.Conversation;

import java.util.Comparator;

public class SortTopConvList implements Comparator<Conversation> {

    @Override
    public int compare(Conversation conv1, Conversation conv2) {
        if(!TextUtils.isEmpty(conv1.getExtra()) && !TextUtils.isEmpty(conv2.getExtra())){
            if (Integer.parseInt(conv1.getExtra()) > Integer.parseInt(conv2.getExtra())) {
                return 1;
            } else if (Integer.parseInt(conv1.getExtra()) < Integer.parseInt(conv2.getExtra())) {
                return -1;
            } else {
                return 0;
            }
        }else {
            return 0;
        }
    }
}
