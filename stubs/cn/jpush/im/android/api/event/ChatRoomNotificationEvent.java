// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.IMServer;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.model.UserInfo;

/** Chat-room admins were added or removed. */
public class ChatRoomNotificationEvent {

    private final Type type;
    private final List<UserInfo> targets;

    public ChatRoomNotificationEvent(Type type, List<UserInfo> targets) {
        this.type = type;
        this.targets = targets;
    }


    public Type getType() {
        return type;
    }

    public void getTargetUserInfoList(final GetUserInfoListCallback callback) {
        final List<UserInfo> list = new ArrayList<>(targets);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(IMServer.CODE_SUCCESS, "Success", list);
            }
        });
    }

    public enum Type {
        add_chatroom_admin, del_chatroom_admin
    }
}
