/*
 * Wraps the template entries found under the body's data key. The list stays null when parsing
 * supplies none.
 */
package com.beldarex.covers.postermaker.model;

import java.util.ArrayList;

/**
 * Body of the cover endpoint: the poster's template.
 */
public class ThumbnailInfo {
    private ArrayList<ThumbnailCo> data;

    public ArrayList<ThumbnailCo> getData() {
        return data;
    }
}
