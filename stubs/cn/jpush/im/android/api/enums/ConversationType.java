// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single, group, chatroom
}
