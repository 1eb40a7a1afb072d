/*
 * Holds one row of the design store as read by getCoverList, the id used to delete it and the path
 * of its design file.
 */
package com.beldarex.covers.postermaker.customView.template;

/**
 * A row of the design store: the design's id and the path of its file.
 */
public class CoverItem {
    private final int id;
    private final String path;

    public CoverItem(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
