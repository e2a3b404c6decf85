package com.renledex.xunyuan.bean;

/**
 * A label shown on a profile: a text and an optional icon on its left.
 */
public class UserLabelInfo {
    private String lebelName;
    private int lebelLeftIcon;

    public UserLabelInfo() {
    }

    public UserLabelInfo(String lebelName) {
        this.lebelName = lebelName;
    }

    public String getLebelName() {
        return lebelName;
    }

    public void setLebelName(String lebelName) {
        this.lebelName = lebelName;
    }

    public int getLebelLeftIcon() {
        return lebelLeftIcon;
    }

    public void setLebelLeftIcon(int lebelLeftIcon) {
        this.lebelLeftIcon = lebelLeftIcon;
    }
}
