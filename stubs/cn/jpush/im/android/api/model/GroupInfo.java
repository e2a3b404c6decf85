// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.IMServer;

/** A group: id, name and member user names (the owner first). */
public class GroupInfo {

    private final long groupID;
    private String groupName;
    private final List<String> members = new ArrayList<>();

    public GroupInfo(long groupID, String groupName) {
        this.groupID = groupID;
        this.groupName = groupName;
    }

    public long getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }


    /** Member user names, in joining order. */
    public List<String> getMemberNames() {
        return members;
    }

    public List<UserInfo> getGroupMembers() {
        List<UserInfo> list = new ArrayList<>();
        for (String name : new ArrayList<>(members)) {
            list.add(IMServer.getUser(name));
        }
        return list;
    }

    public UserInfo getGroupMemberInfo(String userName, String appKey) {
        return members.contains(userName) ? IMServer.getUser(userName) : null;
    }
}
