// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

/** A chat room of the app: id, name and the user names inside it now. */
public class ChatRoomInfo {

    private final long roomID;
    private final String name;
    private final List<String> inside = new ArrayList<>();

    public ChatRoomInfo(long roomID, String name) {
        this.roomID = roomID;
        this.name = name;
    }

    public long getRoomID() {
        return roomID;
    }

    public String getName() {
        return name;
    }

    public List<String> getInsideNames() {
        return inside;
    }

    public int getTotalMemberCount() {
        return getInsideNames().size();
    }
}
