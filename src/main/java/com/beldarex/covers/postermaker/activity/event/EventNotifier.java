/*
 * Keeps one process-wide instance whose channels are created on first request and then reused, so
 * senders and receivers only need to agree on a channel number. A post copies the current listener
 * set while holding the channel's lock and calls each listener later on the main looper. Listeners
 * may therefore register from any thread, and a listener added while a delivery is queued is not
 * in that delivery's copy.
 */
package com.beldarex.covers.postermaker.activity.event;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's event bus: listeners register on a numbered channel and every post on that channel
 * reaches each of them on the main thread.
 */
public class EventNotifier {
    private static EventNotifier instance;
    private final Map<Integer, Channel> channels = new LinkedHashMap<>();

    /**
     * Lazily created singleton; the method is synchronized so two threads cannot each create their
     * own instance and split the channels.
     */
    public static synchronized EventNotifier getInstance() {
        if (instance == null) {
            instance = new EventNotifier();
        }
        return instance;
    }

    public synchronized Channel getChannel(int channel) {
        Channel result = channels.get(channel);
        if (result == null) {
            result = new Channel();
            channels.put(channel, result);
        }
        return result;
    }

    public static class Channel {
        /** One entry per listener; registering again only updates its priority. */
        private final Map<EventListener, Integer> listeners = new LinkedHashMap<>();

        public synchronized void register(EventListener listener, int priority) {
            listeners.put(listener, priority);
        }

        /**
         * Return values of onEvent are ignored. Listeners run in the order they were first
         * registered, because a LinkedHashMap keeps a key's original position when it is put
         * again.
         */
        public void post(int event, Object data) {
            new Handler(Looper.getMainLooper()).post(() -> {
                EventListener[] targets;
                synchronized (this) {
                    // Copying to an array inside the lock lets listeners register during delivery
                    // without disturbing the loop.
                    targets = listeners.keySet().toArray(new EventListener[0]);
                }
                for (EventListener listener : targets) {
                    listener.onEvent(event, data);
                }
            });
        }
    }
}
