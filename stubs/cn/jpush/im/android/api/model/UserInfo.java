// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.model;

import android.text.TextUtils;

import java.io.File;

import cn.jpush.im.android.api.IMServer;
import cn.jpush.im.api.BasicCallback;

/** A user of the IM service. Note name and friendship are seen from the logged-in user. */
public class UserInfo {

    private final String userName;
    private final String appKey;
    private final long userID;
    private String nickname;
    private String avatarPath;
    private Gender gender = Gender.unknown;
    private String region = "";

    public UserInfo(String userName, String appKey, long userID) {
        this.userName = userName;
        this.appKey = appKey;
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public long getUserID() {
        return userID;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** The avatar's media id (its file name), or null. */
    public String getAvatar() {
        return avatarPath == null ? null : new File(avatarPath).getName();
    }

    public File getAvatarFile() {
        return avatarPath == null ? null : new File(avatarPath);
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getNotename() {
        return IMServer.getNoteName(userName);
    }

    /** Note name, else nickname, else user name. */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(getNotename())) {
            return getNotename();
        }
        return TextUtils.isEmpty(nickname) ? userName : nickname;
    }

    public boolean isFriend() {
        return IMServer.isFriend(userName);
    }

    public void updateNoteName(String noteName, BasicCallback callback) {
        IMServer.result(callback, IMServer.setNoteName(userName, noteName));
    }

    public void removeFromFriendList(BasicCallback callback) {
        IMServer.result(callback, IMServer.removeFriend(userName));
    }

    public enum Gender {
        male, female, unknown
    }
}
