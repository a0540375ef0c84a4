package app.mdns;

import connection.Log2;
import device.DeviceStore;
import registrar.ExplorerCallback;

/**
 * Starts the manager's session for the explorer's callback. A start before the explorer is
 * attached (no callback or registrar yet) does nothing; attach starts it again.
 */
public final class StartTask implements Runnable {

    public final JmdnsManager manager;
    public final ExplorerCallback callback;
    public final DeviceStore store;

    public StartTask(JmdnsManager manager, ExplorerCallback callback, DeviceStore store) {
        this.manager = manager;
        this.callback = callback;
        this.store = store;
    }

    @Override
    public final void run() {
        // The check is made on this task's own fields, not on the manager's. So a task queued
        // before attach stays a no-op even if attach has run since.
        if (callback == null || store == null) {
            Log2.debug("JmdnsManager", "Not attached yet, start skipped", null);
            return;
        }
        // An exception from start is logged and swallowed, so it never leaves run() into the
        // thread that runs this task.
        try {
            manager.start(callback);
        } catch (Exception e) {
            Log2.error("JmdnsManager", "Failed to start", e);
        }
    }
}
