package com.renledex.xunyuan.chat.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * The local row of an IM user that logged in on this device; friend rows belong to it.
 */
@Table(name = "Users")
public class UserEntry extends Model {

    @Column(name = "Username")
    public String username;

    @Column(name = "AppKey")
    public String appKey;

    public UserEntry() {
    }

    public UserEntry(String username, String appKey) {
        this.username = username;
        this.appKey = appKey;
    }

    public static UserEntry getUser(String username, String appKey) {
        return new Select().from(UserEntry.class).where("Username = ? AND AppKey = ?", username, appKey).executeSingle();
    }
}
