// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

/** The app's chat rooms: list, enter, leave. */
public class ChatRoomManager {

    public static void getChatRoomListByApp(int start, int count, final RequestCallback<List<ChatRoomInfo>> callback) {
        // The page is cut at once from the in-process room list, while the JMessage SDK asks its
        // server for the app's chat rooms and answers when the reply arrives.
        List<ChatRoomInfo> all = IMServer.getChatRooms();
        final List<ChatRoomInfo> page = new ArrayList<>();
        for (int i = Math.max(0, start); i < all.size() && page.size() < count; i++) {
            page.add(all.get(i));
        }
        IMServer.post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(IMServer.CODE_SUCCESS, IMServer.describe(IMServer.CODE_SUCCESS), page);
            }
        });
    }

    public static void enterChatRoom(long roomId, final RequestCallback<Conversation> callback) {
        final int code = IMServer.enterRoom(roomId);
        final Conversation conv = code == IMServer.CODE_SUCCESS
                ? IMServer.findConversation(ConversationType.chatroom, String.valueOf(roomId)) : null;
        IMServer.post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, IMServer.describe(code), conv);
            }
        });
    }

    public static void leaveChatRoom(long roomId, BasicCallback callback) {
        IMServer.result(callback, IMServer.leaveRoom(roomId));
    }
}
