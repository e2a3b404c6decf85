// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.callback;

public abstract class CreateGroupCallback {

    public abstract void gotResult(int responseCode, String responseMessage, long groupId);
}
