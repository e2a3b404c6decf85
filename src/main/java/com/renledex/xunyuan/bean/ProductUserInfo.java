/*
 * Holds one work as the server sends it, carries it between screens as a Parcelable, and serves as
 * a row in multi-type lists. The parcel constructor must read the fields in exactly the order that
 * writeToParcel writes them. CREATOR connects the two for the framework. liked is set through
 * setLiked and crosses the parcel as a single byte.
 */
package com.renledex.xunyuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A user's work. productType: 2 one image, 4 several images, 8 video, 16 recital, 32 voice;
 * it is also the row type in the lists. productFileUrl is a JSON array of URLs,
 * productTargetContent the JSON of what the work refers to (e.g. the recited article).
 */
public class ProductUserInfo implements Parcelable, MultiItemEntity {
    public int productId;
    public int productUserId;
    public String productUserName;
    public int productType;
    public int productStatus;
    public String productFileUrl;
    public String productContentText;
    public String productTargetContent;
    public int productCommentTimes;
    public int productPlayTimes;
    public boolean liked;

    public ProductUserInfo() {
    }

    /**
     * Reads in the same order that writeToParcel writes. Adding or moving a field on one side only
     * shifts every later value, so for example an int would be read where a String was written.
     */
    protected ProductUserInfo(Parcel in) {
        productId = in.readInt();
        productUserId = in.readInt();
        productUserName = in.readString();
        productType = in.readInt();
        productStatus = in.readInt();
        productFileUrl = in.readString();
        productContentText = in.readString();
        productTargetContent = in.readString();
        productCommentTimes = in.readInt();
        productPlayTimes = in.readInt();
        // The boolean travels as a byte, and any non-zero value reads as true, matching the 1 or 0
        // written in writeToParcel.
        liked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        dest.writeInt(productUserId);
        dest.writeString(productUserName);
        dest.writeInt(productType);
        dest.writeInt(productStatus);
        dest.writeString(productFileUrl);
        dest.writeString(productContentText);
        dest.writeString(productTargetContent);
        dest.writeInt(productCommentTimes);
        dest.writeInt(productPlayTimes);
        dest.writeByte((byte) (liked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * The framework rebuilds instances from a Parcel through this field, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<ProductUserInfo> CREATOR = new Creator<ProductUserInfo>() {
        @Override
        public ProductUserInfo createFromParcel(Parcel in) {
            return new ProductUserInfo(in);
        }

        @Override
        public ProductUserInfo[] newArray(int size) {
            return new ProductUserInfo[size];
        }
    };

    /**
     * The list chooses its row layout by this value, so a work's row type follows its productType
     * directly.
     */
    @Override
    public int getItemType() {
        return productType;
    }

    public int getProductId() {
        return productId;
    }

    public int getProductUserId() {
        return productUserId;
    }

    public String getProductUserName() {
        return productUserName;
    }

    public int getProductType() {
        return productType;
    }

    public String getProductFileUrl() {
        return productFileUrl;
    }

    public String getProductContentText() {
        return productContentText;
    }

    public String getProductTargetContent() {
        return productTargetContent;
    }

    public int getProductCommentTimes() {
        return productCommentTimes;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
