package com.beldarex.covers.postermaker.listener;

/**
 * Both calls carry the same item data; they differ only in which user action fired.
 */
public interface ItemListener {

  void onItemSelected(int position, int resId, String text, String fileUri, String tipe,int primaryColor);

  void onItemAction(int position, int resId, String text, String fileUri, String tipe, int primaryColor);
}
