/*
 * Holds the position, size and rotation shared by sticker and text layers, along with their
 * stacking order. Subclasses call writeGeometry and readGeometry at the same point of their own
 * parcel code, and the five floats go in a fixed order. order is never written to a parcel, so it
 * survives only Java serialization, and a parcelled copy comes back with order 0.
 */
package com.beldarex.covers.postermaker.model;

import android.os.Parcel;

import java.io.Serializable;

/**
 * Where a template's layer sits: position, size and rotation, position and size as fractions of
 * the poster.
 */
public abstract class LayerGeometry implements Serializable {
    private static final long serialVersionUID = 1L;
    private float x;
    private float y;
    private float width;
    private float height;
    private float rotation;
    /** The layer's place in the saved design's canvas, bottom first. */
    private int order;

    /**
     * Package-private, so only subclasses in this package can create one.
     */
    LayerGeometry() {
    }

    void readGeometry(Parcel in) {
        // Reads in exactly the order writeGeometry writes; changing either one alone would shift
        // every later field.
        x = in.readFloat();
        y = in.readFloat();
        width = in.readFloat();
        height = in.readFloat();
        rotation = in.readFloat();
    }

    void writeGeometry(Parcel dest) {
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeFloat(rotation);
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

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Sets all five values at once; x, y, width and height are fractions of the poster.
     */
    public void setLayout(float x, float y, float width, float height, float rotation) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }
}
