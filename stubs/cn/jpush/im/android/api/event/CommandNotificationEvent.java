// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.event;

/** A transparent command (e.g. "typing") sent with sendSingleTransCommand. */
public class CommandNotificationEvent {

    private final Type type;
    private final String msg;

    public CommandNotificationEvent(Type type, String msg) {
        this.type = type;
        this.msg = msg;
    }


    public Type getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public enum Type {
        single, group
    }
}
