/*
 * Selection and action callbacks that take the same post id, category id, category, ratio, path
 * and post type.
 */
package com.beldarex.covers.postermaker.listener;

public interface ItemListener {

  void onItemSelected(int postId, int categoryId, String category, String ratio, String path, int postType);

  void onItemAction(int postId, int categoryId, String category, String ratio, String path, int postType);
}
