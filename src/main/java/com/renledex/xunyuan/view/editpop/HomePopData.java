/*
 * Describes the pop-up menus as two parallel arrays per menu type. getTitles gives the entry texts
 * and getActions the ACTION codes, index for index, and HomePopWindow pairs them by position. Menu
 * types 7 and 12 to 18 have entries; any other type gives empty arrays and so an empty menu. The
 * two switches must stay in step, since a type with more titles than actions makes the window read
 * past the end of the actions.
 */
package com.renledex.xunyuan.view.editpop;

/**
 * The pop-up menus by type: each entry is a title and the action it reports.
 */
public class HomePopData {

    /**
     * Action codes reported to HomePopWindowListener, one value each. Some are shared between
     * menus: ACTION_CONVERSATION_DELETE by types 14 and 15, and the copy, relay and delete actions
     * by types 17 and 18.
     */
    public static final int ACTION_TO_OPEN_PLAY = 1;
    public static final int ACTION_CHAT_COLLECTION_DELETE = 2;
    public static final int ACTION_CHAT_CREATE_GROUP = 3;
    public static final int ACTION_CHAT_ADD_FRIEND = 4;
    public static final int ACTION_CHAT_JOIN_GROUP = 5;
    public static final int ACTION_HOME_SEND_IMAGE = 6;
    public static final int ACTION_HOME_SEND_VIDEO = 7;
    public static final int ACTION_HOME_SEND_TEXT = 8;
    public static final int ACTION_HOME_SEND_VOICE_SIGN = 9;
    public static final int ACTION_CONVERSATION_TO_TOP = 10;
    public static final int ACTION_CONVERSATION_CANCEL_TOP = 11;
    public static final int ACTION_CONVERSATION_DELETE = 12;
    public static final int ACTION_CHAT_SET_NOTE_NAME = 13;
    public static final int ACTION_CHAT_ADD_BLACK_LIST = 14;
    public static final int ACTION_CHAT_OUT_BLACK_LIST = 15;
    public static final int ACTION_CHAT_DELETE_FRIENT = 16;
    public static final int ACTION_CHAT_ITEM_COPY = 17;
    public static final int ACTION_CHAT_ITEM_RELAY = 18;
    public static final int ACTION_CHAT_ITEM_RECALL = 19;
    public static final int ACTION_CHAT_ITEM_DELETE = 20;

    /** Titles of the menu of a type. */
    public static String[] getTitles(int type) {
        switch (type) {
            case 7:
                return new String[]{"打开", "删除"};
            case 12:
                return new String[]{"创建群聊", "添加好友", "加入群聊"};
            case 13:
                return new String[]{"图片", "视频", "文字", "语音签名"};
            case 14:
                // Types 14 and 15 differ only in the first entry, pin versus unpin.
                return new String[]{"置顶", "删除"};
            case 15:
                return new String[]{"取消置顶", "删除"};
            case 16:
                return new String[]{"设置备注名", "加入黑名单", "移出黑名单", "删除好友"};
            case 17:
                // Type 17 is type 18 plus recall in third place.
                return new String[]{"复制", "转发", "撤回", "删除"};
            case 18:
                return new String[]{"复制", "转发", "删除"};
            default:
                // Unknown types give empty arrays, not null, so a loop over them runs zero times.
                return new String[0];
        }
    }

    /** Actions of the menu of a type, in the order of its titles. */
    public static int[] getActions(int type) {
        // Each case must list its actions in the same count and order as the matching case in
        // getTitles. For example, in type 13 the fourth title 语音签名 pairs with
        // ACTION_HOME_SEND_VOICE_SIGN.
        switch (type) {
            case 7:
                return new int[]{ACTION_TO_OPEN_PLAY, ACTION_CHAT_COLLECTION_DELETE};
            case 12:
                return new int[]{ACTION_CHAT_CREATE_GROUP, ACTION_CHAT_ADD_FRIEND, ACTION_CHAT_JOIN_GROUP};
            case 13:
                return new int[]{ACTION_HOME_SEND_IMAGE, ACTION_HOME_SEND_VIDEO, ACTION_HOME_SEND_TEXT, ACTION_HOME_SEND_VOICE_SIGN};
            case 14:
                return new int[]{ACTION_CONVERSATION_TO_TOP, ACTION_CONVERSATION_DELETE};
            case 15:
                return new int[]{ACTION_CONVERSATION_CANCEL_TOP, ACTION_CONVERSATION_DELETE};
            case 16:
                return new int[]{ACTION_CHAT_SET_NOTE_NAME, ACTION_CHAT_ADD_BLACK_LIST, ACTION_CHAT_OUT_BLACK_LIST, ACTION_CHAT_DELETE_FRIENT};
            case 17:
                return new int[]{ACTION_CHAT_ITEM_COPY, ACTION_CHAT_ITEM_RELAY, ACTION_CHAT_ITEM_RECALL, ACTION_CHAT_ITEM_DELETE};
            case 18:
                return new int[]{ACTION_CHAT_ITEM_COPY, ACTION_CHAT_ITEM_RELAY, ACTION_CHAT_ITEM_DELETE};
            default:
                return new int[0];
        }
    }
}
