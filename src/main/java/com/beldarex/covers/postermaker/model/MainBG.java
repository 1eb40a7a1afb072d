/*
 * Holds one sticker category as read from the sticker endpoint, its id, name and images, with
 * field names that match the JSON keys.
 */
package com.beldarex.covers.postermaker.model;

import java.util.ArrayList;

/**
 * A sticker category from the sticker endpoint.
 */
public class MainBG {
    private int category_id;
    private String category_name;
    private ArrayList<BackgroundImage> category_list;

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public ArrayList<BackgroundImage> getCategory_list() {
        return category_list;
    }
}
