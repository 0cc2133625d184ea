/*
 * Holds one album entry: its path, the date it was added, its type code, and its media URI. It is
 * a Parcelable, so it can be put into intents or bundles. The Parcel constructor must read the
 * fields in the same order that writeToParcel writes them.
 */
package com.selvitia.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumItemModel implements Parcelable {
    /**
     * These are the type codes used by isImage and isVideo. Any other value, including the 0 left
     * by the no-argument constructor, makes both return false.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private String mPath;
    private long mAddedDate;
    private int mType;
    private String mMediaUri;

    public AlbumItemModel(String path, long addedDate, int type, String mediaUri) {
        mPath = path;
        mAddedDate = addedDate;
        mType = type;
        mMediaUri = mediaUri;
    }

    public AlbumItemModel() {
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public long getAddedDate() {
        return mAddedDate;
    }

    public void setAddedDate(long addedDate) {
        mAddedDate = addedDate;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public boolean isImage() {
        return mType == TYPE_IMAGE;
    }

    public boolean isVideo() {
        return mType == TYPE_VIDEO;
    }

    public String getMediaUri() {
        return mMediaUri;
    }

    public void setMediaUri(String mediaUri) {
        mMediaUri = mediaUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mPath);
        dest.writeLong(this.mAddedDate);
        dest.writeInt(this.mType);
        dest.writeString(this.mMediaUri);
    }

    protected AlbumItemModel(Parcel in) {
        this.mPath = in.readString();
        this.mAddedDate = in.readLong();
        this.mType = in.readInt();
        this.mMediaUri = in.readString();
    }

    /**
     * Android uses this to rebuild items, and arrays of items, from a Parcel.
     */
    public static final Parcelable.Creator<AlbumItemModel> CREATOR = new Parcelable.Creator<AlbumItemModel>() {
        @Override
        public AlbumItemModel createFromParcel(Parcel source) {
            return new AlbumItemModel(source);
        }

        @Override
        public AlbumItemModel[] newArray(int size) {
            return new AlbumItemModel[size];
        }
    };
}
