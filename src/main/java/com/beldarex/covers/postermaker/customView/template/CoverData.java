/*
 * Holds one saved design as plain public fields and is written to its own file and read back with
 * Java serialization. Its layer lists serialize through LayerGeometry, which is Serializable.
 */
package com.beldarex.covers.postermaker.customView.template;

import com.beldarex.covers.postermaker.model.Sticker_info;
import com.beldarex.covers.postermaker.model.Text_info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A saved editor design, written to its own file with Java serialization: the JPEG preview, the
 * poster ratio, the background and the layers.
 */
public class CoverData implements Serializable {
    /**
     * Fixed so that saved files still read back after the class is rebuilt, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public byte[] preview;
    public String ratio;
    public String background;
    public ArrayList<Text_info> texts;
    public ArrayList<Sticker_info> stickers;
}
