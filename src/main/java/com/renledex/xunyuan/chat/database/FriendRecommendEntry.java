/*
 * Maps one friend-request row of the ActiveAndroid table FriendRecommends, tied through its User
 * column to the local UserEntry it belongs to. Rows are built with the full constructor and saved
 * through Model. getEntry finds a row again by its owner plus the requester's username and app
 * key.
 */
package com.renledex.xunyuan.chat.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * A friend request of the local user, with its reason and state (see FriendInvitation).
 */
@Table(name = "FriendRecommends")
public class FriendRecommendEntry extends Model {

    @Column(name = "Uid")
    public Long uid;

    @Column(name = "Username")
    public String username;

    @Column(name = "NoteName")
    public String noteName;

    @Column(name = "NickName")
    public String nickName;

    @Column(name = "AppKey")
    public String appKey;

    @Column(name = "Avatar")
    public String avatar;

    @Column(name = "DisplayName")
    public String displayName;

    @Column(name = "Reason")
    public String reason;

    @Column(name = "State")
    public String state;

    @Column(name = "User")
    public UserEntry user;

    @Column(name = "BtnState")
    public int btnState;

    /**
     * ActiveAndroid builds rows read from the table through this no-argument constructor, so it
     * has to stay.
     */
    public FriendRecommendEntry() {
    }

    public FriendRecommendEntry(Long uid, String username, String noteName, String nickName, String appKey, String avatar,
                                String displayName, String reason, String state, UserEntry user, int btnState) {
        this.uid = uid;
        this.username = username;
        this.noteName = noteName;
        this.nickName = nickName;
        this.appKey = appKey;
        this.avatar = avatar;
        this.displayName = displayName;
        this.reason = reason;
        this.state = state;
        this.user = user;
        this.btnState = btnState;
    }

    /**
     * Returns null without querying when user is null, and also returns null when no row matches.
     */
    public static FriendRecommendEntry getEntry(UserEntry user, String username, String appKey) {
        if (user == null) {
            return null;
        }
        // The User column holds the owning row's id, so matching uses user.getId(). If several
        // rows share the same three values, executeSingle yields the first match.
        return new Select().from(FriendRecommendEntry.class).where("User = ? AND Username = ? AND AppKey = ?",
                user.getId(), username, appKey).executeSingle();
    }
}
