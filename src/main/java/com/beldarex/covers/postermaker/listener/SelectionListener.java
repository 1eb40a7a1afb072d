/*
 * Callback that reports a chosen resource id with its primary colour, blend string and name.
 */
package com.beldarex.covers.postermaker.listener;

public interface SelectionListener {
  void onSelected(int resId, int primaryColor, String blend, String name);
}
