/*
 * Holds one poster template from the cover endpoint, its ratio, file names and background image
 * along with its text and sticker layers, and passes between components as a Parcelable. The two
 * layer lists travel as typed lists through the layer classes' CREATORs, after the four strings
 * and in the same order on both sides. Unlike its layers, the template itself is not Serializable.
 */
package com.beldarex.covers.postermaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A poster template from the cover endpoint: its ratio, files and layers.
 */
public class ThumbnailCo implements Parcelable {
    private String ratio;
    private String post_thumb;
    private String filename;
    private String back_image;
    private ArrayList<Text_info> text_info;
    private ArrayList<Sticker_info> sticker_info;

    public ThumbnailCo() {
    }

    protected ThumbnailCo(Parcel in) {
        ratio = in.readString();
        post_thumb = in.readString();
        filename = in.readString();
        back_image = in.readString();
        // Rebuilds each layer with Text_info.CREATOR; a list written as null comes back as null,
        // not as an empty list.
        text_info = in.createTypedArrayList(Text_info.CREATOR);
        sticker_info = in.createTypedArrayList(Sticker_info.CREATOR);
    }

    public static final Creator<ThumbnailCo> CREATOR = new Creator<ThumbnailCo>() {
        @Override
        public ThumbnailCo createFromParcel(Parcel in) {
            return new ThumbnailCo(in);
        }

        @Override
        public ThumbnailCo[] newArray(int size) {
            return new ThumbnailCo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ratio);
        dest.writeString(post_thumb);
        dest.writeString(filename);
        dest.writeString(back_image);
        // Writes the texts before the stickers, the order the parcel constructor reads them.
        dest.writeTypedList(text_info);
        dest.writeTypedList(sticker_info);
    }

    public String getRatio() {
        return ratio;
    }

    public String getPost_thumb() {
        return post_thumb;
    }

    public String getFilename() {
        return filename;
    }

    public String getBack_image() {
        return back_image;
    }

    /**
     * Lets a caller swap the template's background before it is used.
     */
    public void setBack_image(String back_image) {
        this.back_image = back_image;
    }

    public ArrayList<Text_info> getText_info() {
        return text_info;
    }

    public ArrayList<Sticker_info> getSticker_info() {
        return sticker_info;
    }
}
