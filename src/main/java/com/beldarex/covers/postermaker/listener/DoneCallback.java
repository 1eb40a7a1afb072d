/*
 * Callback with a single no-argument onDone notification.
 */
package com.beldarex.covers.postermaker.listener;

public interface DoneCallback {

  void onDone();
}
