// Stands in for the JMessage IM SDK (cn.jpush.im), which no registry serves: a small in-process replacement.
package cn.jpush.im.android.api.callback;

import java.util.List;

public abstract class GetGroupIDListCallback {

    public abstract void gotResult(int responseCode, String responseMessage, List<Long> groupIDList);
}
