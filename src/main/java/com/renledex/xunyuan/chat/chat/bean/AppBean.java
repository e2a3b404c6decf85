/*
 * Immutable pair of an icon resource id and a label for one entry in the chat "more" panel.
 */
package com.renledex.xunyuan.chat.chat.bean;

/**
 * 聊天“更多”面板的一个入口
 */
public class AppBean {

    private final int icon;
    private final String funcName;

    public AppBean(int icon, String funcName) {
        this.icon = icon;
        this.funcName = funcName;
    }

    public int getIcon() {
        return icon;
    }

    public String getFuncName() {
        return funcName;
    }
}
