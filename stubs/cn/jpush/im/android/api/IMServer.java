// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.event.CommandNotificationEvent;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

/**
 * The IM service held in the app's process: every user (with friends, blacklist, note names and
 * conversations), groups and chat rooms. The logged-in user is the device's user; events for it
 * go to the registered receivers. Tests and the start example seed it with registerUser,
 * createGroup and createChatRoom, and let another user act with runAs.
 */
public final class IMServer {

    public static final String APP_KEY = "xunyuan";

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_USER_NOT_EXIST = 801003;
    public static final int CODE_WRONG_PASSWORD = 801004;
    public static final int CODE_USER_EXISTS = 898001;
    public static final int CODE_NOT_LOGGED_IN = 871308;
    public static final int CODE_GROUP_NOT_EXIST = 898002;
    public static final int CODE_NOT_IN_GROUP = 803005;
    public static final int CODE_BLACKLISTED = 803008;
    public static final int CODE_ROOM_NOT_EXIST = 851002;
    public static final int CODE_ALREADY_IN_ROOM = 851003;
    public static final int CODE_NOT_IN_ROOM = 852004;
    public static final int CODE_RETRACT_TOO_LATE = 855001;
    public static final int CODE_ALREADY_IN_GROUP = 859001;
    public static final int CODE_ADD_SELF = 871317;
    public static final int CODE_INVALID = 871301;

    /** A message can be retracted within this time. */
    public static final long RETRACT_LIMIT_MS = 2 * 60 * 1000;

    private static final class Account {
        final UserInfo info;
        final String password;
        final Set<String> friends = new HashSet<>();
        final Set<String> blacklist = new HashSet<>();
        final Map<String, String> noteNames = new HashMap<>();
        final Map<String, String> invitations = new LinkedHashMap<>();
        final List<Conversation> conversations = new ArrayList<>();
        final Map<Conversation, List<Message>> offline = new LinkedHashMap<>();

        Account(UserInfo info, String password) {
            this.info = info;
            this.password = password;
        }
    }

    private static final Map<String, Account> sAccounts = new LinkedHashMap<>();
    private static final Map<Long, GroupInfo> sGroups = new LinkedHashMap<>();
    private static final Map<Long, ChatRoomInfo> sRooms = new LinkedHashMap<>();
    private static final Map<Integer, Message> sMessages = new HashMap<>();
    private static final List<Object> sReceivers = new CopyOnWriteArrayList<>();
    private static Context sContext;
    private static String sLoggedIn;
    private static String sActing;
    private static int sNextMessageId = 1;
    private static long sNextServerId = 100000;
    private static long sNextUserId = 10000;
    private static long sNextGroupId = 20000;
    private static long sNextRoomId = 30000;

    private IMServer() {
    }

    // ---- seeding and acting (tests, start example) ----

    /** Drops every user, group, room, message and receiver. */
    public static synchronized void reset() {
        sAccounts.clear();
        sGroups.clear();
        sRooms.clear();
        sMessages.clear();
        sReceivers.clear();
        sLoggedIn = null;
        sActing = null;
    }

    /** Creates a user; returns null if the name is taken. */
    public static synchronized UserInfo registerUser(String userName, String password, String nickname) {
        if (userName == null || sAccounts.containsKey(userName)) {
            return null;
        }
        UserInfo info = new UserInfo(userName, APP_KEY, sNextUserId++);
        info.setNickname(nickname);
        sAccounts.put(userName, new Account(info, password));
        return info;
    }

    /** Runs the block as another user (e.g. to send to the logged-in user), then switches back. */
    public static void runAs(String userName, Runnable block) {
        String before;
        synchronized (IMServer.class) {
            before = sActing;
            sActing = userName;
        }
        try {
            block.run();
        } finally {
            synchronized (IMServer.class) {
                sActing = before;
            }
        }
    }

    public static synchronized long createGroup(String owner, String name, String... members) {
        GroupInfo group = new GroupInfo(sNextGroupId++, name);
        group.getMemberNames().add(owner);
        for (String member : members) {
            if (!group.getMemberNames().contains(member)) {
                group.getMemberNames().add(member);
            }
        }
        sGroups.put(group.getGroupID(), group);
        return group.getGroupID();
    }

    /** A group the app's backend already holds, under its own id; kept as it is if present. */
    public static synchronized void registerGroup(long groupId, String name, List<String> members) {
        if (!sGroups.containsKey(groupId)) {
            GroupInfo group = new GroupInfo(groupId, name);
            group.getMemberNames().addAll(members);
            sGroups.put(groupId, group);
        }
    }

    public static synchronized long createChatRoom(String name) {
        ChatRoomInfo room = new ChatRoomInfo(sNextRoomId++, name);
        sRooms.put(room.getRoomID(), room);
        return room.getRoomID();
    }

    /** The invitee accepts a pending friend invitation: both become friends. */
    public static synchronized boolean acceptInvitation(String invitee, String inviter) {
        Account a = sAccounts.get(invitee);
        Account b = sAccounts.get(inviter);
        if (a == null || b == null || a.invitations.remove(inviter) == null) {
            return false;
        }
        makeFriends(invitee, inviter);
        return true;
    }

    /** Makes two users friends: an accepted invitation, or the app's backend (the matchmaker). */
    public static synchronized void makeFriends(String userName, String friendName) {
        Account a = sAccounts.get(userName);
        Account b = sAccounts.get(friendName);
        if (a != null && b != null) {
            a.friends.add(friendName);
            b.friends.add(userName);
        }
    }

    /** Pending invitations to a user: inviter name to reason. */
    public static synchronized Map<String, String> getInvitations(String userName) {
        Account a = sAccounts.get(userName);
        return a == null ? Collections.<String, String>emptyMap() : new LinkedHashMap<>(a.invitations);
    }

    // ---- the stand-in's own classes use these ----

    static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static File getMediaDir() {
        File dir = new File(sContext != null ? sContext.getFilesDir() : new File(System.getProperty("java.io.tmpdir")), "im_media");
        dir.mkdirs();
        return dir;
    }

    /** Where a receiver's downloads go: the chat's own folder for received files. */
    public static File getDownloadDir() {
        File dir = new File(sContext != null ? sContext.getExternalFilesDir(null) : new File(System.getProperty("java.io.tmpdir")), "recvFiles");
        dir.mkdirs();
        return dir;
    }

    /**
     * In this stub an account whose stored password is null logs in with any password, and the
     * check runs in-process at once; the JMessage service checks each login's password over the
     * network.
     */
    static synchronized int login(String userName, String password) {
        Account a = sAccounts.get(userName);
        if (a == null) {
            return CODE_USER_NOT_EXIST;
        }
        if (a.password != null && !a.password.equals(password)) {
            return CODE_WRONG_PASSWORD;
        }
        sLoggedIn = userName;
        return CODE_SUCCESS;
    }

    /** Messages that came while the user was logged out, as OfflineMessageEvents. */
    static void deliverOffline(String userName) {
        List<OfflineMessageEvent> events = new ArrayList<>();
        synchronized (IMServer.class) {
            Account a = sAccounts.get(userName);
            if (a == null) {
                return;
            }
            for (Map.Entry<Conversation, List<Message>> e : a.offline.entrySet()) {
                events.add(new OfflineMessageEvent(e.getKey(), e.getValue()));
            }
            a.offline.clear();
        }
        for (OfflineMessageEvent event : events) {
            dispatch(event);
        }
    }

    static synchronized void logout() {
        sLoggedIn = null;
    }

    private static Account current() {
        String name = sActing != null ? sActing : sLoggedIn;
        return name == null ? null : sAccounts.get(name);
    }

    public static synchronized UserInfo getMyInfo() {
        Account a = current();
        return a == null ? null : a.info;
    }

    public static synchronized UserInfo getUser(String userName) {
        Account a = userName == null ? null : sAccounts.get(userName);
        return a == null ? null : a.info;
    }

    public static synchronized GroupInfo getGroup(long groupId) {
        return sGroups.get(groupId);
    }

    public static synchronized ChatRoomInfo getChatRoom(long roomId) {
        return sRooms.get(roomId);
    }

    static synchronized List<ChatRoomInfo> getChatRooms() {
        return new ArrayList<>(sRooms.values());
    }

    public static synchronized String getNoteName(String userName) {
        Account a = current();
        return a == null ? null : a.noteNames.get(userName);
    }

    public static synchronized int setNoteName(String userName, String noteName) {
        Account a = current();
        if (a == null) {
            return CODE_NOT_LOGGED_IN;
        }
        a.noteNames.put(userName, noteName);
        return CODE_SUCCESS;
    }

    public static synchronized boolean isFriend(String userName) {
        Account a = current();
        return a != null && a.friends.contains(userName);
    }

    /** The friends of the logged-in user, or null when nobody is logged in. */
    static synchronized List<UserInfo> friends() {
        Account a = current();
        if (a == null) {
            return null;
        }
        List<UserInfo> friends = new ArrayList<>();
        for (String name : a.friends) {
            friends.add(sAccounts.get(name).info);
        }
        return friends;
    }

    public static synchronized int removeFriend(String userName) {
        Account a = current();
        Account b = sAccounts.get(userName);
        if (a == null) {
            return CODE_NOT_LOGGED_IN;
        }
        if (b == null) {
            return CODE_USER_NOT_EXIST;
        }
        a.friends.remove(userName);
        b.friends.remove(a.info.getUserName());
        return CODE_SUCCESS;
    }

    static synchronized int invite(String userName, String reason) {
        Account a = current();
        Account b = userName == null ? null : sAccounts.get(userName);
        if (a == null) {
            return CODE_NOT_LOGGED_IN;
        }
        if (b == null) {
            return CODE_USER_NOT_EXIST;
        }
        if (a == b) {
            return CODE_ADD_SELF;
        }
        b.invitations.put(a.info.getUserName(), reason == null ? "" : reason);
        return CODE_SUCCESS;
    }

    static synchronized int blacklist(List<String> userNames, boolean add) {
        Account a = current();
        if (a == null) {
            return CODE_NOT_LOGGED_IN;
        }
        for (String name : userNames) {
            if (!sAccounts.containsKey(name)) {
                return CODE_USER_NOT_EXIST;
            }
        }
        if (add) {
            a.blacklist.addAll(userNames);
        } else {
            a.blacklist.removeAll(userNames);
        }
        return CODE_SUCCESS;
    }

    // ---- conversations ----

    private static Conversation find(Account a, ConversationType type, String targetId) {
        for (Conversation c : a.conversations) {
            if (c.getType() == type && c.getTargetId().equals(targetId)) {
                return c;
            }
        }
        return null;
    }

    private static Conversation obtain(Account a, ConversationType type, String targetId) {
        Conversation c = find(a, type, targetId);
        if (c == null) {
            c = new Conversation(a.info.getUserName(), type, targetId, APP_KEY);
            a.conversations.add(c);
        }
        return c;
    }

    private static boolean targetExists(ConversationType type, String targetId) {
        try {
            switch (type) {
                case single:
                    return sAccounts.containsKey(targetId);
                case group:
                    return sGroups.containsKey(Long.parseLong(targetId));
                default:
                    return sRooms.containsKey(Long.parseLong(targetId));
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The current user's conversation with the target, created if needed; null if either is unknown. */
    public static synchronized Conversation obtainConversation(ConversationType type, String targetId) {
        Account a = current();
        if (a == null || targetId == null || !targetExists(type, targetId)) {
            return null;
        }
        return obtain(a, type, targetId);
    }

    static synchronized Conversation findConversation(ConversationType type, String targetId) {
        Account a = current();
        return a == null || targetId == null ? null : find(a, type, targetId);
    }

    static synchronized boolean deleteConversation(ConversationType type, String targetId) {
        Account a = current();
        Conversation c = a == null ? null : find(a, type, targetId);
        return c != null && a.conversations.remove(c);
    }

    /** Single and group conversations, latest message first. */
    static synchronized List<Conversation> getConversationList() {
        Account a = current();
        if (a == null) {
            return null;
        }
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : a.conversations) {
            if (c.getType() != ConversationType.chatroom) {
                list.add(c);
            }
        }
        Collections.sort(list, (c1, c2) -> Long.compare(c2.getLastMsgDate(), c1.getLastMsgDate()));
        return list;
    }

    public static void unreadReset(Conversation conversation) {
        if (conversation.getOwner().equals(sLoggedIn)) {
            dispatch(new ConversationRefreshEvent(conversation, ConversationRefreshEvent.Reason.UNREAD_CNT_UPDATED));
        }
    }

    // ---- groups and rooms ----

    static synchronized int joinGroup(long groupId) {
        Account a = current();
        GroupInfo group = sGroups.get(groupId);
        if (a == null) {
            return CODE_NOT_LOGGED_IN;
        }
        if (group == null) {
            return CODE_GROUP_NOT_EXIST;
        }
        String me = a.info.getUserName();
        if (group.getMemberNames().contains(me)) {
            return CODE_ALREADY_IN_GROUP;
        }
        group.getMemberNames().add(me);
        return CODE_SUCCESS;
    }

    /** Tells every member of the group that users joined, as a notice message. */
    static void noticeGroupMembersAdded(long groupId, UserInfo operator, List<String> added) {
        String text = "";
        for (String name : added) {
            UserInfo u = getUser(name);
            text += (text.isEmpty() ? "" : "、") + (u == null ? name : u.getDisplayName());
        }
        EventNotificationContent content = new EventNotificationContent(
                EventNotificationContent.EventNotificationType.group_member_added, operator, added, text + " 加入了群聊");
        List<String> members;
        synchronized (IMServer.class) {
            members = new ArrayList<>(sGroups.get(groupId).getMemberNames());
        }
        for (String member : members) {
            deliver(member, ConversationType.group, String.valueOf(groupId), operator, content, null);
        }
    }

    /** Ids of the groups the current user is a member of; null when logged out. */
    static synchronized List<Long> getMyGroupIds() {
        Account a = current();
        if (a == null) {
            return null;
        }
        List<Long> ids = new ArrayList<>();
        for (GroupInfo group : sGroups.values()) {
            if (group.getMemberNames().contains(a.info.getUserName())) {
                ids.add(group.getGroupID());
            }
        }
        return ids;
    }

    static synchronized int enterRoom(long roomId) {
        Account a = current();
        ChatRoomInfo room = sRooms.get(roomId);
        if (a == null) {
            return CODE_NOT_LOGGED_IN;
        }
        if (room == null) {
            return CODE_ROOM_NOT_EXIST;
        }
        if (room.getInsideNames().contains(a.info.getUserName())) {
            return CODE_ALREADY_IN_ROOM;
        }
        room.getInsideNames().add(a.info.getUserName());
        obtain(a, ConversationType.chatroom, String.valueOf(roomId));
        return CODE_SUCCESS;
    }

    static synchronized int leaveRoom(long roomId) {
        Account a = current();
        ChatRoomInfo room = sRooms.get(roomId);
        if (a == null) {
            return CODE_NOT_LOGGED_IN;
        }
        if (room == null || !room.getInsideNames().remove(a.info.getUserName())) {
            return CODE_NOT_IN_ROOM;
        }
        return CODE_SUCCESS;
    }

    // ---- messages ----

    public static synchronized int nextMessageId() {
        return sNextMessageId++;
    }

    public static synchronized void remember(Message message) {
        sMessages.put(message.getId(), message);
    }

    public static synchronized Message findMessage(int id) {
        return sMessages.get(id);
    }

    /** Stores a sent message with its receivers, sets its status and, once the call returned, calls its completion callback. */
    static void send(final Message message, MessageSendingOptions options) {
        // In this stub every receiver gets its copy synchronously, inside this call and before the
        // send callback is posted; the JMessage SDK hands the message to its servers, which
        // deliver it apart from the sending call.
        Conversation conv = message.getConversation();
        String from = conv.getOwner();
        String targetId = conv.getTargetId();
        List<String> receivers = new ArrayList<>();
        int code = CODE_SUCCESS;
        synchronized (IMServer.class) {
            message.setStatus(MessageStatus.send_going);
            switch (conv.getType()) {
                case single:
                    Account target = sAccounts.get(targetId);
                    if (target == null) {
                        code = CODE_USER_NOT_EXIST;
                    } else if (target.blacklist.contains(from)) {
                        code = CODE_BLACKLISTED;
                    } else {
                        receivers.add(targetId);
                    }
                    break;
                case group:
                    GroupInfo group = sGroups.get(Long.parseLong(targetId));
                    if (group == null) {
                        code = CODE_GROUP_NOT_EXIST;
                    } else if (!group.getMemberNames().contains(from)) {
                        code = CODE_NOT_IN_GROUP;
                    } else {
                        receivers.addAll(group.getMemberNames());
                        receivers.remove(from);
                    }
                    break;
                default:
                    ChatRoomInfo room = sRooms.get(Long.parseLong(targetId));
                    if (room == null || !room.getInsideNames().contains(from)) {
                        code = CODE_NOT_IN_ROOM;
                    } else {
                        receivers.addAll(room.getInsideNames());
                        receivers.remove(from);
                    }
                    break;
            }
            if (code == CODE_SUCCESS) {
                message.setServerMessageId(sNextServerId++);
                message.setStatus(MessageStatus.send_success);
                if (options != null && options.isNeedReadReceipt()) {
                    message.setUnreceiptCnt(receivers.size());
                }
            } else {
                message.setStatus(MessageStatus.send_fail);
            }
        }
        for (String receiver : receivers) {
            String convTarget = conv.getType() == ConversationType.single ? from : targetId;
            deliver(receiver, conv.getType(), convTarget, message.getFromUser(), message.getContent(), message);
        }
        final int sendCode = code;
        // the send completes after the call returned, as the SDK's answer arrives: the callback is read then
        post(new Runnable() {
            @Override
            public void run() {
                BasicCallback callback = message.getOnSendCompleteCallback();
                if (callback != null) {
                    callback.gotResult(sendCode, describe(sendCode));
                }
            }
        });
    }

    /** Puts a copy into the receiver's conversation and tells the receiver if it is logged in. */
    private static void deliver(String receiver, ConversationType type, String convTarget, UserInfo from,
                                cn.jpush.im.android.api.content.MessageContent content, Message original) {
        Message copy;
        Object event;
        synchronized (IMServer.class) {
            Account a = sAccounts.get(receiver);
            if (a == null) {
                return;
            }
            Conversation conv = obtain(a, type, convTarget);
            // a file arrives undownloaded
            copy = new Message(conv, MessageDirect.receive, from, content.copy(),
                    content instanceof FileContent ? MessageStatus.receive_fail : MessageStatus.receive_success);
            if (original != null) {
                copy.setServerMessageId(original.getServerMessageId());
                copy.setCreateTime(original.getCreateTime());
                copy.setCustomFromName(original.getFromName());
                copy.setAtAll(original.isAtAll());
                copy.getAtUserNames().addAll(original.getAtUserNames());
            }
            conv.addMessage(copy);
            if (type == ConversationType.chatroom) {
                event = new ChatRoomMessageEvent(Collections.singletonList(copy));
            } else {
                conv.increaseUnread();
                event = new MessageEvent(copy);
            }
            if (!receiver.equals(sLoggedIn)) {
                if (type != ConversationType.chatroom) {
                    List<Message> pending = a.offline.get(conv);
                    if (pending == null) {
                        pending = new ArrayList<>();
                        a.offline.put(conv, pending);
                    }
                    pending.add(copy);
                }
                return;
            }
        }
        dispatch(event);
    }

    static void command(String userName, String cmd, BasicCallback callback) {
        boolean online;
        synchronized (IMServer.class) {
            Account a = current();
            if (a == null || !sAccounts.containsKey(userName)) {
                result(callback, a == null ? CODE_NOT_LOGGED_IN : CODE_USER_NOT_EXIST);
                return;
            }
            online = userName.equals(sLoggedIn);
        }
        if (online) {
            dispatch(new CommandNotificationEvent(CommandNotificationEvent.Type.single, cmd));
        }
        result(callback, CODE_SUCCESS);
    }

    /** Retracts a sent message: every copy becomes a notice; receivers get a MessageRetractEvent. */
    public static int retract(Message message) {
        if (message.getDirect() != MessageDirect.send || message.getServerMessageId() == null) {
            return CODE_INVALID;
        }
        if (System.currentTimeMillis() - message.getCreateTime() > RETRACT_LIMIT_MS) {
            return CODE_RETRACT_TOO_LATE;
        }
        List<MessageRetractEvent> events = new ArrayList<>();
        synchronized (IMServer.class) {
            UserInfo from = message.getFromUser();
            message.setContent(new PromptContent("你撤回了一条消息"));
            for (Message m : sMessages.values()) {
                if (m != message && message.getServerMessageId().equals(m.getServerMessageId())) {
                    m.setContent(new PromptContent(from.getDisplayName() + "撤回了一条消息"));
                    if (m.getConversation().getOwner().equals(sLoggedIn)) {
                        events.add(new MessageRetractEvent(m.getConversation(), m));
                    }
                }
            }
        }
        for (MessageRetractEvent event : events) {
            dispatch(event);
        }
        return CODE_SUCCESS;
    }

    // ---- events and callbacks ----

    static void register(Object receiver) {
        if (!sReceivers.contains(receiver)) {
            sReceivers.add(receiver);
        }
    }

    static void unregister(Object receiver) {
        sReceivers.remove(receiver);
    }

    /**
     * Calls each receiver's onEvent(X) at once and posts its onEventMainThread(X) to the main thread.
     * Receivers are the logged-in user's: they run as that user, also when another user's runAs sent the event.
     */
    public static void dispatch(final Object event) {
        String acting;
        synchronized (IMServer.class) {
            acting = sActing;
            sActing = null;
        }
        try {
            dispatchToReceivers(event);
        } finally {
            synchronized (IMServer.class) {
                sActing = acting;
            }
        }
    }

    private static void dispatchToReceivers(final Object event) {
        for (final Object receiver : sReceivers) {
            for (final Method method : receiver.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !params[0].isInstance(event)) {
                    continue;
                }
                // In this stub onEvent runs at once on the thread that dispatched the event, while
                // the JMessage SDK calls onEvent on a background thread and only onEventMainThread
                // on the main thread.
                if (method.getName().equals("onEvent")) {
                    invoke(method, receiver, event);
                } else if (method.getName().equals("onEventMainThread")) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (sReceivers.contains(receiver)) {
                                invoke(method, receiver, event);
                            }
                        }
                    });
                }
            }
        }
    }

    private static void invoke(Method method, Object receiver, Object event) {
        try {
            method.invoke(receiver, event);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
        }
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static String describe(int code) {
        // Failure descriptions here are only "error" plus the code, whereas the JMessage SDK's
        // callback message describes the error in words.
        return code == CODE_SUCCESS ? "Success" : "error " + code;
    }

    /** Hands a result code to a callback on the main thread; a null callback is allowed. */
    public static void result(final BasicCallback callback, final int code) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, describe(code));
            }
        });
    }
}
