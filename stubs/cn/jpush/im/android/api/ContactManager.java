// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api;

import java.util.List;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

/** Friend invitations and the friend list. */
public class ContactManager {

    /** Leaves an invitation with the target (see IMServer.acceptInvitation). */
    public static void sendInvitationRequest(String userName, String appKey, String reason, BasicCallback callback) {
        IMServer.result(callback, IMServer.invite(userName, reason));
    }

    /** The logged-in user's friends, on the main thread. */
    public static void getFriendList(final GetUserInfoListCallback callback) {
        final List<UserInfo> friends = IMServer.friends();
        IMServer.post(new Runnable() {
            @Override
            public void run() {
                int code = friends == null ? IMServer.CODE_NOT_LOGGED_IN : IMServer.CODE_SUCCESS;
                callback.gotResult(code, IMServer.describe(code), friends);
            }
        });
    }
}
