/*
 * A read-only poster entry with id, thumbnail string, ratio text and feature flag. Parsing sets
 * the fields, and there are no setters.
 */
package com.beldarex.covers.postermaker.model;

import java.io.Serializable;

/**
 * One poster of a category list (Gson-mapped); Serializable because poster lists travel as the "data"
 * extra.
 */
public class ThumbnailThumbFull implements Serializable {
    /**
     * Every field must stay serializable; a field of a non-serializable type would make putting a
     * poster list into the data extra fail.
     */
    private int post_id;
    private String post_thumb;
    private String ratio;
    private int isFeature;

    public int getPost_id() {
        return post_id;
    }

    public String getPost_thumb() {
        return post_thumb;
    }

    public String getRatio() {
        return ratio;
    }

    public int getIsFeature() {
        return isFeature;
    }
}
