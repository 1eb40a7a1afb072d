/*
 * Callbacks for a thumbnail list: an empty result, a loaded batch of ThumbnailThumbFull items with
 * category details and an isBusiness int, and click and long-click on one item.
 */
package com.beldarex.covers.postermaker.listener;

import com.beldarex.covers.postermaker.model.ThumbnailThumbFull;

import java.util.ArrayList;

public interface ThumbnailListener {

  void onEmpty();

  void onItemsLoaded(ArrayList<ThumbnailThumbFull> posters, int categoryId, String name, String ratio, String category, int isBusiness);

  void onItemClicked(int postId, int categoryId, String category, String ratio, String path, int postType);

  void onItemLongClicked(int postId, int categoryId, String category, String ratio, String path, int postType);
}
