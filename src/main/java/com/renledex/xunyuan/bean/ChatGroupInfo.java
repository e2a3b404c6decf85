package com.renledex.xunyuan.bean;

import java.util.List;

/**
 * A chat group as the app's server keeps it.
 */
public class ChatGroupInfo {
    private int chatGroupGid;
    private String chatGroupName;
    private String chatGroupDesc;
    private String chatGroupAvatar;
    private int chatGroupStatus;
    private List<String> chatGroupMembersUsername;
}
