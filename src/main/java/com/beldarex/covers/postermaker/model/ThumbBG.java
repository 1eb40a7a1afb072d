/*
 * Holds the body of the sticker endpoint, the list of sticker categories under the thumbnail_bg
 * key.
 */
package com.beldarex.covers.postermaker.model;

import java.util.ArrayList;

/**
 * Body of the sticker endpoint.
 */
public class ThumbBG {
    private ArrayList<MainBG> thumbnail_bg;

    public ArrayList<MainBG> getThumbnail_bg() {
        return thumbnail_bg;
    }
}
