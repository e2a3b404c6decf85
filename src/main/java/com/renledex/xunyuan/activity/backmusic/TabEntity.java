/*
 * Gives a tab layout its title and no icons, since both icon getters return 0; extra is stored but
 * no method here returns it.
 */
package com.renledex.xunyuan.activity.backmusic;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A channel tab: its title and an extra value.
 */
public class TabEntity implements CustomTabEntity {
    private String title;
    private String extra;

    public TabEntity(String title, String extra) {
        this.title = title;
        this.extra = extra;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
