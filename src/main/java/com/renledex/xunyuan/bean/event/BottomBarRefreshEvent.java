package com.renledex.xunyuan.bean.event;

/**
 * Asks the conversation list to count its unread messages again.
 */
public class BottomBarRefreshEvent {
    private boolean needRefresh;

    public BottomBarRefreshEvent(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }
}
