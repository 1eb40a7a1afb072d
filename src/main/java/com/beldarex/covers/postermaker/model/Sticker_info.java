package com.beldarex.covers.postermaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A sticker layer of a template; position and size are fractions of the poster.
 * Serializable too, for the designs kept in the design store.
 */
public class Sticker_info implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;
    private String st_image;
    private float x;
    private float y;
    private float width;
    private float height;
    private float rotation;

    public Sticker_info() {
    }

    protected Sticker_info(Parcel in) {
        st_image = in.readString();
        x = in.readFloat();
        y = in.readFloat();
        width = in.readFloat();
        height = in.readFloat();
        rotation = in.readFloat();
    }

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
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeFloat(rotation);
    }

    public String getSt_image() {
        return st_image;
    }

    public void setSt_image(String st_image) {
        this.st_image = st_image;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }

    /** Position and size as fractions of the poster, as a template gives them. */
    public void setLayout(float x, float y, float width, float height, float rotation) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }
}
