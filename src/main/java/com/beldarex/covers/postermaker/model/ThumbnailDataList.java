/*
 * A category record as read from the server's JSON, with fields named after its keys. It has only
 * getters, so every value comes from parsing. A category with no posters in the JSON leaves
 * poster_list null, not empty.
 */
package com.beldarex.covers.postermaker.model;

import java.util.ArrayList;

/**
 * A category with its posters.
 */
public class ThumbnailDataList {
    /**
     * Never set in this class, so it stays null unless the parsed data supplies a list; iterate
     * only after a null check.
     */
    private ArrayList<ThumbnailThumbFull> poster_list;
    private int parent_id;
    private String cat_name;
    private String cat_id;
    private String banner_ratio;
    private int isBusiness;

    public ArrayList<ThumbnailThumbFull> getPoster_list() {
        return poster_list;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getBanner_ratio() {
        return banner_ratio;
    }

    public int getIsBusiness() {
        return isBusiness;
    }
}
