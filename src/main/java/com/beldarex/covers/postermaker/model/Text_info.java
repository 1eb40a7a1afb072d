/*
 * Holds a text layer's text, font, colour, size and background, with inherited geometry, and
 * travels both as a Parcelable and through Java serialization. The parcel order is four text
 * fields, then the geometry, then the three background fields, and the parcel constructor must
 * read them back in that same order. TextOverlayView parses text_color with Color.parseColor and
 * looks bgDrawable up as a drawable name.
 */
package com.beldarex.covers.postermaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text layer of a template; position, size and text size are fractions of the poster's width and height.
 * Serializable too, for the designs kept in the design store.
 */
public class Text_info extends LayerGeometry implements Parcelable {
    private static final long serialVersionUID = 1L;
    private String text;
    private String font_name;
    private String text_color;
    /**
     * A fraction of the poster's size, as the class comment says, not a pixel or sp size.
     */
    private float text_size;
    private int bgColor;
    /**
     * Image alpha for the background drawable, 0 to 255.
     */
    private int bgAlpha;
    /**
     * A drawable name; "0" is stored for no background.
     */
    private String bgDrawable;

    public Text_info() {
    }

    protected Text_info(Parcel in) {
        text = in.readString();
        font_name = in.readString();
        text_color = in.readString();
        text_size = in.readFloat();
        // The geometry sits between the text fields and the background fields, matching
        // writeToParcel.
        readGeometry(in);
        bgColor = in.readInt();
        bgAlpha = in.readInt();
        bgDrawable = in.readString();
    }

    public static final Creator<Text_info> CREATOR = new Creator<Text_info>() {
        @Override
        public Text_info createFromParcel(Parcel in) {
            return new Text_info(in);
        }

        @Override
        public Text_info[] newArray(int size) {
            return new Text_info[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(font_name);
        dest.writeString(text_color);
        dest.writeFloat(text_size);
        // Must stay at this place so the parcel constructor's reads line up.
        writeGeometry(dest);
        dest.writeInt(bgColor);
        dest.writeInt(bgAlpha);
        dest.writeString(bgDrawable);
    }

    public String getText() {
        return text;
    }

    public String getFont_name() {
        return font_name;
    }

    public String getText_color() {
        return text_color;
    }

    public float getText_size() {
        return text_size;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFont_name(String font_name) {
        this.font_name = font_name;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }
}
