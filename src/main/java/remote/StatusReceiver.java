package remote;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives the status changes that a remote player sends to its status callback and hands each to
 * the listener registered for its session id.
 */
public final class StatusReceiver {

    public interface Listener {
        void onStatusChanged(int status, long time);
    }

    /**
     * Keyed by session id and read from whichever thread delivers a callback, so a concurrent map.
     */
    public static final ConcurrentHashMap<String, Listener> listeners = new ConcurrentHashMap<String, Listener>();

    /** A change for an id with no listener is dropped. */
    public static void onStatusChanged(String id, int status, long time) {
        // ConcurrentHashMap rejects a null key, so a null id is treated as having no listener.
        Listener listener = id == null ? null : listeners.get(id);
        if (listener != null) {
            listener.onStatusChanged(status, time);
        }
    }
}
