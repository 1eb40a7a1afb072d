/*
 * Callback that receives a new position through onIndexChanged.
 */
package com.beldarex.covers.postermaker.listener;

public interface IndexListener {

  void onIndexChanged(int position);
}
