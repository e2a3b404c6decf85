package com.renledex.xunyuan.bean.event;

/**
 * Tells MainActivity's bottom bar the unread number to show on the tab at position.
 */
public class BottomBarLayoutEvent {
    private int position;
    private int unreadNum;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }
}
