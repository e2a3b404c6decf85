// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

/** The IM client: login, users, conversations, sending and event receivers (state in IMServer). */
public class JMessageClient {

    private static String sEnteredConversation;

    public static void init(Context context) {
        IMServer.init(context);
    }

    public static void register(String userName, String password, BasicCallback callback) {
        IMServer.result(callback, IMServer.registerUser(userName, password, null) != null
                ? IMServer.CODE_SUCCESS : IMServer.CODE_USER_EXISTS);
    }

    /** Logs in; messages that came meanwhile follow as OfflineMessageEvents. */
    public static void login(final String userName, String password, final BasicCallback callback) {
        final int code = IMServer.login(userName, password);
        IMServer.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.gotResult(code, IMServer.describe(code));
                }
                if (code == IMServer.CODE_SUCCESS) {
                    IMServer.deliverOffline(userName);
                }
            }
        });
    }

    public static void logout() {
        IMServer.logout();
    }

    public static UserInfo getMyInfo() {
        return IMServer.getMyInfo();
    }

    public static void getUserInfo(String userName, GetUserInfoCallback callback) {
        getUserInfo(userName, null, callback);
    }

    public static void getUserInfo(String userName, String appKey, final GetUserInfoCallback callback) {
        // As with conversations, appKey plays no part in this lookup here, unlike the JMessage
        // SDK, which uses it to look up users of another application.
        final UserInfo info = IMServer.getUser(userName);
        IMServer.post(new Runnable() {
            @Override
            public void run() {
                int code = info != null ? IMServer.CODE_SUCCESS : IMServer.CODE_USER_NOT_EXIST;
                callback.gotResult(code, IMServer.describe(code), info);
            }
        });
    }

    public static void getGroupInfo(long groupId, final GetGroupInfoCallback callback) {
        final GroupInfo info = IMServer.getGroup(groupId);
        IMServer.post(new Runnable() {
            @Override
            public void run() {
                int code = info != null ? IMServer.CODE_SUCCESS : IMServer.CODE_GROUP_NOT_EXIST;
                callback.gotResult(code, IMServer.describe(code), info);
            }
        });
    }

    public static void getGroupMembers(long groupId, final RequestCallback<List<GroupMemberInfo>> callback) {
        final GroupInfo info = IMServer.getGroup(groupId);
        final List<GroupMemberInfo> members = new ArrayList<>();
        if (info != null) {
            for (UserInfo user : info.getGroupMembers()) {
                members.add(new GroupMemberInfo(user));
            }
        }
        IMServer.post(new Runnable() {
            @Override
            public void run() {
                int code = info != null ? IMServer.CODE_SUCCESS : IMServer.CODE_GROUP_NOT_EXIST;
                callback.gotResult(code, IMServer.describe(code), info != null ? members : null);
            }
        });
    }

    /** Creates a group owned by the current user. */
    public static void createGroup(String groupName, String groupDesc, final CreateGroupCallback callback) {
        final UserInfo me = getMyInfo();
        // The groupDesc argument is ignored in this stub, so only the owner and name reach the
        // group; the JMessage SDK stores the description with the group it creates.
        final long groupId = me == null ? 0 : IMServer.createGroup(me.getUserName(), groupName);
        IMServer.post(new Runnable() {
            @Override
            public void run() {
                int code = me != null ? IMServer.CODE_SUCCESS : IMServer.CODE_NOT_LOGGED_IN;
                callback.gotResult(code, IMServer.describe(code), groupId);
            }
        });
    }

    /** Ids of the groups the current user is in. */
    public static void getGroupIDList(final GetGroupIDListCallback callback) {
        final List<Long> ids = IMServer.getMyGroupIds();
        IMServer.post(new Runnable() {
            @Override
            public void run() {
                int code = ids != null ? IMServer.CODE_SUCCESS : IMServer.CODE_NOT_LOGGED_IN;
                callback.gotResult(code, IMServer.describe(code), ids);
            }
        });
    }

    /** Joins the group at once (its members get a "joined" notice). */
    public static void applyJoinGroup(long groupId, String reason, BasicCallback callback) {
        // The reason argument is never used in this stub; the JMessage SDK sends it along with the
        // join request.
        int code = IMServer.joinGroup(groupId);
        if (code == IMServer.CODE_SUCCESS) {
            UserInfo me = getMyInfo();
            List<String> added = new ArrayList<>();
            added.add(me.getUserName());
            IMServer.noticeGroupMembersAdded(groupId, me, added);
        }
        IMServer.result(callback, code);
    }

    public static Conversation getSingleConversation(String userName) {
        return getSingleConversation(userName, null);
    }

    public static Conversation getSingleConversation(String userName, String appKey) {
        // The appKey argument is ignored in this stub, so users are matched by name alone; in the
        // JMessage SDK, appKey selects the application the user belongs to, and null means the
        // current one.
        return IMServer.findConversation(ConversationType.single, userName);
    }

    public static Conversation getGroupConversation(long groupId) {
        return IMServer.findConversation(ConversationType.group, String.valueOf(groupId));
    }

    public static List<Conversation> getConversationList() {
        return IMServer.getConversationList();
    }

    public static boolean deleteSingleConversation(String userName) {
        return deleteSingleConversation(userName, null);
    }

    public static boolean deleteSingleConversation(String userName, String appKey) {
        return IMServer.deleteConversation(ConversationType.single, userName);
    }

    public static boolean deleteGroupConversation(long groupId) {
        return IMServer.deleteConversation(ConversationType.group, String.valueOf(groupId));
    }

    public static void enterSingleConversation(String userName, String appKey) {
        sEnteredConversation = "single_" + userName;
    }

    public static void enterGroupConversation(long groupId) {
        sEnteredConversation = "group_" + groupId;
    }

    public static void exitConversation() {
        sEnteredConversation = null;
    }

    public static void sendMessage(Message message) {
        sendMessage(message, null);
    }

    public static void sendMessage(Message message, MessageSendingOptions options) {
        IMServer.send(message, options);
    }

    /** A command that is not stored: the target gets a CommandNotificationEvent. */
    public static void sendSingleTransCommand(String userName, String appKey, String cmd, BasicCallback callback) {
        // The appKey argument is dropped here as well; the command goes to whichever user has this
        // name.
        IMServer.command(userName, cmd, callback);
    }

    public static void addUsersToBlacklist(List<String> userNames, BasicCallback callback) {
        IMServer.result(callback, IMServer.blacklist(userNames, true));
    }

    public static void delUsersFromBlacklist(List<String> userNames, BasicCallback callback) {
        IMServer.result(callback, IMServer.blacklist(userNames, false));
    }

    public static void registerEventReceiver(Object receiver) {
        IMServer.register(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        IMServer.unregister(receiver);
    }
}
