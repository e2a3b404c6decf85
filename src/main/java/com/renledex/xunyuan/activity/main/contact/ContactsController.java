/*
 * Fetches the chat friend list, saves each friend as a FriendEntry row of the current user and
 * passes the saved list to the listener. A missing user or a non-zero response code ends the work
 * without calling the listener, so the caller keeps whatever it showed before.
 */
package com.renledex.xunyuan.activity.main.contact;

import android.app.Activity;
import android.text.TextUtils;

import com.renledex.xunyuan.chat.app.JGApplication;
import com.renledex.xunyuan.chat.database.FriendEntry;
import com.renledex.xunyuan.chat.database.UserEntry;
import com.renledex.xunyuan.chat.pinyin.HanyuPinyin;
import com.renledex.xunyuan.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.model.UserInfo;

/**
 * The contacts (chat friends) of the logged-in user: initContacts() fetches them from the chat
 * service into the local FriendEntry rows and hands them to the listener, if there is one.
 */
public class ContactsController {
    private static final String TAG = "ContactsController";

    public interface ContactsListener {
        void onGetContactsSuccess(List<FriendEntry> friends);
    }

    private ContactsListener mContactsListener;
    private Activity mContext;

    public ContactsController(ContactsListener contactsListener, Activity context) {
        mContactsListener = contactsListener;
        mContext = context;
    }

    public void initContacts() {
        final UserEntry user = JGApplication.getUserEntry();
        if (user == null) {
            return;
        }
        ContactManager.getFriendList(new GetUserInfoListCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, List<UserInfo> userInfoList) {
                LogUtils.e(TAG, "initContacts() responseCode=" + responseCode);
                if (responseCode != 0) {
                    return;
                }
                List<FriendEntry> friends = new ArrayList<>();
                for (UserInfo info : userInfoList) {
                    // Reuses the stored row for this user, username and app key, so repeated
                    // fetches update rows instead of adding duplicates.
                    FriendEntry friend = FriendEntry.getFriend(user, info.getUserName(), info.getAppKey());
                    if (friend == null) {
                        friend = new FriendEntry();
                        friend.username = info.getUserName();
                        friend.appKey = info.getAppKey();
                        friend.user = user;
                    }
                    // Profile fields are overwritten on every fetch, for new and existing rows
                    // alike.
                    friend.displayName = info.getDisplayName();
                    friend.nickName = info.getNickname();
                    friend.noteName = info.getNotename();
                    friend.avatar = info.getAvatar();
                    String name = friend.displayName;
                    // Index letter: the upper-cased pinyin of the first character of the display
                    // name, or # when that name is empty or null.
                    friend.letter = TextUtils.isEmpty(name) ? "#"
                            : HanyuPinyin.getInstance().getStringPinYin(name.substring(0, 1)).toUpperCase();
                    // Each friend is saved before being added, so the local table matches what the
                    // listener receives.
                    friend.save();
                    friends.add(friend);
                }
                if (mContactsListener != null) {
                    mContactsListener.onGetContactsSuccess(friends);
                }
            }
        });
    }
}
