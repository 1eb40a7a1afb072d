/*
 * Holds one row of the sticker panel, a category title and its images. The constructor takes the
 * same arguments as Snap1's but keeps only the text and the image list.
 */
package com.beldarex.covers.postermaker.model;

import java.util.ArrayList;

/**
 * A row of the sticker panel: a category and its images.
 */
public class Snap2 {
    private final String text;
    private final ArrayList<BackgroundImage> posterThumbFulls;

    public Snap2(int gravity, String text, ArrayList<BackgroundImage> posterThumbFulls, int categoryId, String ratio) {
        this.text = text;
        this.posterThumbFulls = posterThumbFulls;
    }

    public String getText() {
        return text;
    }

    public ArrayList<BackgroundImage> getPosterThumbFulls() {
        return posterThumbFulls;
    }
}
