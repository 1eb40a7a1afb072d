/*
 * An image entry made of an id, a category name, a thumbnail URL and a full image URL that can be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, or values land in the wrong fields.
 */
package com.beldarex.covers.postermaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class BackgroundImage implements Parcelable {

    int id;
    String category_name;
    String thumb_url;
    String image_url;

    /**
     * The arguments come as thumb_url, image_url, category_name, which is not the parcel order.
     * Because all three are Strings, swapped arguments still compile.
     */
    public BackgroundImage(int id, String thumb_url, String image_url, String category_name) {
        this.id = id;
        this.thumb_url = thumb_url;
        this.image_url = image_url;
        this.category_name = category_name;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, category_name, thumb_url, image_url. A
     * new field must be added to both methods at the same position.
     */
    protected BackgroundImage(Parcel in) {
        id = in.readInt();
        category_name = in.readString();
        thumb_url = in.readString();
        image_url = in.readString();
    }

    /**
     * Parcelable needs this public static CREATOR. The framework calls it to rebuild single
     * instances and typed arrays.
     */
    public static final Creator<BackgroundImage> CREATOR = new Creator<BackgroundImage>() {
        @Override
        public BackgroundImage createFromParcel(Parcel in) {
            return new BackgroundImage(in);
        }

        @Override
        public BackgroundImage[] newArray(int size) {
            return new BackgroundImage[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(category_name);
        dest.writeString(thumb_url);
        dest.writeString(image_url);
    }
}
