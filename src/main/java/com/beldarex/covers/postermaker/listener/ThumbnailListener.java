package com.beldarex.covers.postermaker.listener;

import com.beldarex.covers.postermaker.model.ThumbnailThumbFull;

import java.util.ArrayList;

/**
 * Receives a loaded thumbnail list, or onEmpty when there is none, plus item click and long-click
 * events.
 */
public interface ThumbnailListener {

  void onEmpty();

  void onItemsLoaded(ArrayList<ThumbnailThumbFull> thumbnailThumbFull, int resId, String text,String fileUri,String type, int primaryColor);

  void onItemClicked(int position, int resId, String text, String fileUri,String tipe, int primaryColor);

  void onItemLongClicked(int position, int resId, String text, String fileUri,String type, int primaryColor);
}
