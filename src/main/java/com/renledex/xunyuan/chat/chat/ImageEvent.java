package com.renledex.xunyuan.chat.chat;

/**
 * 聊天“更多”面板的选择：flag 为功能（1 相册，2 拍摄，4 文件，7 名片，8 作品，11-17 机器人），content 为其文字
 */
public class ImageEvent {

    private final int flag;
    private final String content;

    public ImageEvent(int flag, String content) {
        this.flag = flag;
        this.content = content;
    }

    public int getFlag() {
        return flag;
    }

    public String getContent() {
        return content;
    }
}
