/*
 * Callback type for EventNotifier channels; each post reaches it on the main thread.
 */
package com.beldarex.covers.postermaker.activity.event;

/**
 * Receives the app's events: 1 = native ads loaded, 2 = subscription changed. Returns 2 when it
 * handled the event, 3 when it ignored it.
 */
public interface EventListener {
    int onEvent(int event, Object data);
}
