// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.api;

/** Result of an IM call: code 0 is success; comes on the main thread. */
public abstract class BasicCallback {

    public BasicCallback() {
    }

    public BasicCallback(boolean isRunInUIThread) {
    }

    public abstract void gotResult(int responseCode, String responseMessage);
}
