/*
 * Holds a sticker layer, its image plus the geometry it inherits, and can travel both as a
 * Parcelable and through Java serialization. The parcel holds st_image first and then the
 * geometry, and the constructor and writeToParcel must keep that order in step.
 */
package com.beldarex.covers.postermaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sticker layer of a template; position and size are fractions of the poster.
 * Serializable too, for the designs kept in the design store.
 */
public class Sticker_info extends LayerGeometry implements Parcelable {
    /**
     * Fixed so that serialized design files stay readable after the class is rebuilt.
     */
    private static final long serialVersionUID = 1L;
    private String st_image;

    public Sticker_info() {
    }

    protected Sticker_info(Parcel in) {
        // Reads in writeToParcel's order, the image string first and then the five geometry
        // floats.
        st_image = in.readString();
        readGeometry(in);
    }

    /**
     * Android uses this to rebuild stickers from a parcel, and ThumbnailCo passes it to
     * createTypedArrayList.
     */
    public static final Creator<Sticker_info> CREATOR = new Creator<Sticker_info>() {
        @Override
        public Sticker_info createFromParcel(Parcel in) {
            return new Sticker_info(in);
        }

        @Override
        public Sticker_info[] newArray(int size) {
            return new Sticker_info[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(st_image);
        writeGeometry(dest);
    }

    public String getSt_image() {
        return st_image;
    }

    public void setSt_image(String st_image) {
        this.st_image = st_image;
    }
}
