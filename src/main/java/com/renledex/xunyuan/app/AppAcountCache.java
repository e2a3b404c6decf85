/*
 * Keeps the logged-in account as a parsed UserInfo in a static field, backed by its raw JSON in
 * private preferences. getUserInfo loads the JSON lazily on first use. Every getter goes through
 * it and returns a 0, empty or null default when no account is stored. login, logout, getUserInfo
 * and the voice-sign update lock on the class so they never interleave, and updates rewrite both
 * the memory copy and the stored JSON.
 */
package com.renledex.xunyuan.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renledex.xunyuan.bean.UserInfo;
import com.renledex.xunyuan.manager.JsonParserManager;
import com.renledex.xunyuan.util.LogUtils;

/**
 * The logged-in account: the server's userInfo JSON kept in the preferences, read back on demand.
 */
public class AppAcountCache {
    private static final String TAG = "AppAcountCache";
    private static final String PREFS_NAME = "app_acount";
    private static final String KEY_USER_INFO = "login_user_info";
    /**
     * Memory copy; null means not loaded yet or logged out.
     */
    private static UserInfo mUserInfo;

    private static SharedPreferences getPrefs() {
        return FindFateApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the account; called at login and again whenever the server returns the account's fresh info.
     */
    public static synchronized void login(UserInfo userInfo, String userInfoJson) {
        LogUtils.d(TAG, "login() id=" + (userInfo == null ? 0 : userInfo.getId()));
        mUserInfo = userInfo;
        // apply writes in the background while the memory copy is already current in this process.
        // Object and JSON are stored as given, so after a restart the account is whatever the JSON
        // holds.
        getPrefs().edit().putString(KEY_USER_INFO, userInfoJson).apply();
    }

    public static synchronized void logout() {
        mUserInfo = null;
        getPrefs().edit().remove(KEY_USER_INFO).apply();
    }

    public static synchronized UserInfo getUserInfo() {
        // Without an Application instance there are no preferences to read, so null is returned.
        if (mUserInfo == null && FindFateApplication.getInstance() != null) {
            String json = getPrefs().getString(KEY_USER_INFO, null);
            // Empty or absent JSON leaves the field null, so the next call tries again.
            if (!TextUtils.isEmpty(json)) {
                mUserInfo = JsonParserManager.parserByGson(json, UserInfo.class);
            }
        }
        return mUserInfo;
    }

    public static boolean getLoginIsLogined() {
        UserInfo userInfo = getUserInfo();
        // An account with id 0 or below counts as logged out.
        return userInfo != null && userInfo.id > 0;
    }

    public static int getLoginUserId() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? 0 : userInfo.id;
    }

    public static String getLoginUserName() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? "" : userInfo.userName;
    }

    public static String getLoginHeadUrl() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? null : userInfo.userHeadImage;
    }

    public static String getLoginHeadBgUrl() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? null : userInfo.userHeadImageBg;
    }

    public static String getLoginPhone() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? null : userInfo.userPhone;
    }

    public static String getLoginUserWxid() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? null : userInfo.userWxId;
    }

    /**
     * 1 pending, 2 verified, 4 failed, 0 never asked.
     */
    public static int getAuthStatus() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? 0 : userInfo.userAuthStatus;
    }

    public static boolean getLoginIsSetPassword() {
        UserInfo userInfo = getUserInfo();
        return userInfo != null && userInfo.userIsSetPassword;
    }

    public static int getLoginUserSex() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? 0 : userInfo.userSex;
    }

    public static int getLoginUserIntegral() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? 0 : userInfo.userIntegral;
    }

    /**
     * True when the account holds any of the permission bits.
     */
    public static boolean hasThePermission(int... permissions) {
        UserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            return false;
        }
        for (int permission : permissions) {
            // E.g. userPermission 6 (bits 2 and 4) with permission 4 gives 6 & 4 = 4, so true.
            // With no arguments the loop never runs and the result is false.
            if ((userInfo.userPermission & permission) != 0) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void setUserMyVoiceSign(String voiceSignUrl) {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            userInfo.userVoiceSign = voiceSignUrl;
            // Re-serialises the changed object and stores it through login, so the new voice sign
            // survives a restart; login's lock is reentrant for this thread.
            login(userInfo, JsonParserManager.getJson(userInfo));
        }
    }
}
