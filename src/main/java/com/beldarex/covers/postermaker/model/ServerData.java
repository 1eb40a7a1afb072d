/*
 * Holds the body of the fonts endpoint, the list of font file names the server offers.
 */
package com.beldarex.covers.postermaker.model;

import java.util.List;

/**
 * Body of the fonts endpoint: the font file names the server offers.
 */
public class ServerData {
    private List<String> fonts;

    public List<String> getFonts() {
        return fonts;
    }
}
