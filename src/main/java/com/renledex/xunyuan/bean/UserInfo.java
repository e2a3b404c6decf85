/*
 * Carries one app user's profile, decoded from server JSON into public fields and read either
 * directly or through getters. As a MultiItemEntity it always reports ITEM_TYPE_USER, so every
 * user row in a multi-type list shares one row type. userChecked is the only field with a setter,
 * which lets picking lists mark rows without altering the server data.
 */
package com.renledex.xunyuan.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * An app user as the server returns it (Gson and fastjson fill the public fields by their JSON keys).
 * The counters are computed by the server; userChecked is only a flag of the lists that pick users.
 */
public class UserInfo implements MultiItemEntity {
    /**
     * The row type that getItemType returns for all instances.
     */
    public static final int ITEM_TYPE_USER = 1;

    public int id;
    public String userName;
    public String userPhone;
    public String userWxId;
    public int userSex;
    public long userBirthday;
    public String userSign;
    public String userHeadImage;
    public String userHeadImageBg;
    public String userLocation;
    public String userMyJob;
    public String userMyEducational;
    public int userAuthStatus;
    public int userIntegral;
    public int userPermission;
    public boolean userIsSetPassword;
    public String userVoiceSign;
    public String userVoiceSignText;
    public long userVoiceSignTime;
    public int userLikeNum;
    public int userProductImageNum;
    public int userProductVideoNum;
    public int userProductReciteNum;
    public int userFollowNum;
    public int userFansNum;
    public int userPraiseNum;
    public boolean online;
    /**
     * Java gives it false on each new object, so a freshly decoded list starts with nobody picked.
     */
    public boolean userChecked;

    /**
     * Returns the same constant whatever the fields hold, so user rows never vary in type.
     */
    @Override
    public int getItemType() {
        return ITEM_TYPE_USER;
    }

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserWxId() {
        return userWxId;
    }

    public int getUserSex() {
        return userSex;
    }

    public long getUserBirthday() {
        return userBirthday;
    }

    public String getUserSign() {
        return userSign;
    }

    public String getUserHeadImageBg() {
        return userHeadImageBg;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public String getUserMyJob() {
        return userMyJob;
    }

    public String getUserMyEducational() {
        return userMyEducational;
    }

    public int getUserAuthStatus() {
        return userAuthStatus;
    }

    public int getUserIntegral() {
        return userIntegral;
    }

    public int getUserLikeNum() {
        return userLikeNum;
    }

    public int getUserProductImageNum() {
        return userProductImageNum;
    }

    public int getUserProductVideoNum() {
        return userProductVideoNum;
    }

    public int getUserProductReciteNum() {
        return userProductReciteNum;
    }

    public int getUserFollowNum() {
        return userFollowNum;
    }

    public int getUserFansNum() {
        return userFansNum;
    }

    public int getUserPraiseNum() {
        return userPraiseNum;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isUserChecked() {
        return userChecked;
    }

    /**
     * Changes only the selection mark and no other field.
     */
    public void setUserChecked(boolean userChecked) {
        this.userChecked = userChecked;
    }
}
