/*
 * ActiveAndroid model for the FriendEntry table: each row is one friend of a local user, holding
 * names, avatar and the friend list's index letter, linked to the owning UserEntry row. getFriend
 * finds the row matching an owner, a username and an app key.
 */
package com.renledex.xunyuan.chat.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * A friend of the local user: names, avatar and the index letter of the friend list.
 */
@Table(name = "FriendEntry")
public class FriendEntry extends Model {

    @Column(name = "Username")
    public String username;

    @Column(name = "AppKey")
    public String appKey;

    @Column(name = "DisplayName")
    public String displayName;

    @Column(name = "NickName")
    public String nickName;

    @Column(name = "NoteName")
    public String noteName;

    @Column(name = "Avatar")
    public String avatar;

    @Column(name = "Letter")
    public String letter;

    /**
     * A model-typed column, so ActiveAndroid stores the UserEntry row's id, which getFriend
     * matches with user.getId().
     */
    @Column(name = "User")
    public UserEntry user;

    /**
     * ActiveAndroid builds rows through this no-argument constructor when loading from the table.
     */
    public FriendEntry() {
    }

    public static FriendEntry getFriend(UserEntry user, String username, String appKey) {
        // A null owner returns null without running a query.
        if (user == null) {
            return null;
        }
        // executeSingle returns the first matching row, or null when there is none.
        return new Select().from(FriendEntry.class).where("User = ? AND Username = ? AND AppKey = ?",
                user.getId(), username, appKey).executeSingle();
    }
}
