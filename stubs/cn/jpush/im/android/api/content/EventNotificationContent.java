// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.content;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.UserInfo;

/** A group notice (members added, removed, left, info changed, silenced). */
public class EventNotificationContent extends MessageContent {

    private EventNotificationType eventNotificationType;
    private List<String> userNames = new ArrayList<>();
    private UserInfo operator;
    private String eventText;

    private EventNotificationContent() {
        super(ContentType.eventNotification);
    }

    public EventNotificationContent(EventNotificationType type, UserInfo operator, List<String> userNames, String eventText) {
        this();
        this.eventNotificationType = type;
        this.operator = operator;
        this.userNames.addAll(userNames);
        this.eventText = eventText;
    }

    public EventNotificationType getEventNotificationType() {
        return eventNotificationType;
    }

    public List<String> getUserNames() {
        return userNames;
    }

    public UserInfo getOperatorUserInfo() {
        return operator;
    }

    /** The notice text; a locally built notice keeps it in the "msg" extra. */
    public String getEventText() {
        return eventText != null ? eventText : getStringExtra("msg");
    }

    public enum EventNotificationType {
        group_member_added, group_member_removed, group_member_exit, group_info_updated,
        group_member_keep_silence, group_member_keep_silence_cancel
    }
}
