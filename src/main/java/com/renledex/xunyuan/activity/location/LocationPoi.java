/*
 * Holds one location entry and carries it between screens as a Parcelable; the parcel constructor
 * must read type, name, address and locationValue in the same order writeToParcel writes them.
 */
package com.renledex.xunyuan.activity.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A location row: 1 no location, 2 city, 3 a place; locationValue is "lat,lng".
 */
public class LocationPoi implements Parcelable {
    private int type;
    private String name;
    private String address;
    private String locationValue;

    public LocationPoi() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocationValue() {
        return locationValue;
    }

    public void setLocationValue(String locationValue) {
        this.locationValue = locationValue;
    }

    /**
     * Reads fields in the write order; adding a field means changing both this and writeToParcel,
     * or every later field is misread.
     */
    protected LocationPoi(Parcel in) {
        type = in.readInt();
        name = in.readString();
        address = in.readString();
        locationValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(locationValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<LocationPoi> CREATOR = new Creator<LocationPoi>() {
        @Override
        public LocationPoi createFromParcel(Parcel in) {
            return new LocationPoi(in);
        }

        @Override
        public LocationPoi[] newArray(int size) {
            return new LocationPoi[size];
        }
    };
}
