// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice, file, location, custom, prompt, eventNotification
}
