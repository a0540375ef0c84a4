/*
 * Wraps the manager's stop call in a Runnable.
 */
package app.mdns;

import connection.Log2;

/**
 * Stops the manager's session.
 */
public final class StopTask implements Runnable {

    public final JmdnsManager manager;

    public StopTask(JmdnsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Any Exception from stop is logged here and not rethrown, so run returns normally.
        try {
            manager.stop();
        } catch (Exception e) {
            Log2.error("JmdnsManager", "Failed to stop", e);
        }
    }
}
