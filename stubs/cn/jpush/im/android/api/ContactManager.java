// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api;

import cn.jpush.im.api.BasicCallback;

/** Friend invitations. */
public class ContactManager {

    /** Leaves an invitation with the target (see IMServer.acceptInvitation). */
    public static void sendInvitationRequest(String userName, String appKey, String reason, BasicCallback callback) {
        IMServer.result(callback, IMServer.invite(userName, reason));
    }
}
