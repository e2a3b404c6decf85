package com.renledex.xunyuan.chat.app;

import android.content.Context;
import android.os.Environment;

import com.renledex.xunyuan.app.FindFateApplication;
import com.renledex.xunyuan.chat.database.UserEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

/**
 * The chat's shared state: @-mention marks per group, messages handed between chat screens,
 * the folder for received files and the local row of the logged-in IM user.
 */
public class JGApplication {
    public static String FILE_DIR = fileDir();
    //群id -> 有没有@我 / @所有人 的未读消息
    public static Map<Long, Boolean> isAtMe = new HashMap<>();
    public static Map<Long, Boolean> isAtall = new HashMap<>();
    public static List<Message> forwardMsg = new ArrayList<>();
    public static Conversation delConversation;
    public static CustomContent customContent;

    private static String fileDir() {
        Context context = FindFateApplication.getInstance();
        File base = context != null ? context.getExternalFilesDir(null) : null;
        if (base == null) {
            base = Environment.getExternalStorageDirectory();
        }
        return base.getAbsolutePath() + "/recvFiles/";
    }

    /**
     * The local row of the logged-in IM user, made on first use; null when nobody is logged in.
     */
    public static UserEntry getUserEntry() {
        UserInfo myInfo = JMessageClient.getMyInfo();
        if (myInfo == null) {
            return null;
        }
        UserEntry user = UserEntry.getUser(myInfo.getUserName(), myInfo.getAppKey());
        if (user == null) {
            user = new UserEntry(myInfo.getUserName(), myInfo.getAppKey());
            user.save();
        }
        return user;
    }
}
