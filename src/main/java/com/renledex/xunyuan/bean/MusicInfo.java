/*
 * Background music entry that can travel in a Bundle or Intent as a Parcelable. writeToParcel and
 * the Parcel constructor must use the same field order (an int, four strings, two ints). A field
 * added to one must be added at the same position in the other, or every later value is misread.
 * musicUsedTimes has no setter but is still carried.
 */
package com.renledex.xunyuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One background music of the server.
 */
public class MusicInfo implements Parcelable {
    public int musicId;
    public String musicName;
    public String musicAuthor;
    public String musicIconUrl;
    public String musicUrl;
    /** seconds */
    public int musicTimeLength;
    private int musicUsedTimes;

    public MusicInfo() {
    }

    public int getMusicUsedTimes() {
        return musicUsedTimes;
    }

    /**
     * Reads in exactly the order writeToParcel wrote: id, name, author, icon URL, URL, length,
     * used times.
     */
    protected MusicInfo(Parcel in) {
        musicId = in.readInt();
        musicName = in.readString();
        musicAuthor = in.readString();
        musicIconUrl = in.readString();
        musicUrl = in.readString();
        musicTimeLength = in.readInt();
        musicUsedTimes = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(musicId);
        dest.writeString(musicName);
        dest.writeString(musicAuthor);
        dest.writeString(musicIconUrl);
        dest.writeString(musicUrl);
        dest.writeInt(musicTimeLength);
        dest.writeInt(musicUsedTimes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the platform to rebuild instances and arrays from a Parcel; it must be public static
     * and named CREATOR.
     */
    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel in) {
            return new MusicInfo(in);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };
}
