/*
 * Callbacks for clearing a background, selecting one by position with a colour, blend and durl,
 * and receiving a loaded image list with its current index and tag.
 */
package com.beldarex.covers.postermaker.listener;

import com.beldarex.covers.postermaker.model.BackgroundImage;

import java.util.ArrayList;

public interface BackgroundListener {

  void onClear();

  void onSelected(int position, int primaryColor, String blend, String durl);

  void onBackgroundsLoaded(ArrayList<BackgroundImage> backgroundImages,
      int currentIndex, String currentTag);
}
