/*
 * Immutable pair of a channel title and its numeric code, both fixed by the constructor and only
 * read afterwards.
 */
package com.renledex.xunyuan.bean;

/**
 * A background music channel ("title-code" in R.array.music_type_lists).
 */
public class MusicChannelInfo {
    private String title;
    private int code;

    public MusicChannelInfo(String title, int code) {
        this.title = title;
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public int getCode() {
        return code;
    }
}
