/*
 * Keeps one boolean under the key chat_is_open through PersistTool. Reading it before any save
 * gives false.
 */
package com.renledex.xunyuan.chat.app;

import com.renledex.xunyuan.util.PersistTool;

/**
 * 聊天界面的“回来时重新载入”标记：另一界面发出了消息后置位
 */
public class SharePreferenceManager {

    private static final String KEY_IS_OPEN = "chat_is_open";

    public static boolean getIsOpen() {
        return PersistTool.getBoolean(KEY_IS_OPEN, false);
    }

    public static void setIsOpen(boolean isOpen) {
        PersistTool.saveBoolean(KEY_IS_OPEN, isOpen);
    }
}
