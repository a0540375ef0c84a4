package app.mdns;

import connection.ConnectionUtil;
import connection.Log2;
import device.Device;

/**
 * Forgets the records and results seen so far and searches anew, so that every device found is
 * resolved and exchanged again. The device is the local one, for the log.
 */
public final class ResetSearchTask implements Runnable {

    public final JmdnsManager manager;
    public final Device device;

    public ResetSearchTask(JmdnsManager manager, Device device) {
        this.manager = manager;
        this.device = device;
    }

    @Override
    public final void run() {
        // The session check, the clearing and the new search all run under the manager's lock, so
        // they happen as one step for any other code that locks the manager.
        synchronized (manager) {
            JmdnsManager.Session session = manager.session;
            if (session == null) {
                // Without a session there is nothing to clear, and the reset is dropped rather
                // than put off until later.
                return;
            }
            Log2.debug("JmdnsManager", "Reset search of " + ConnectionUtil.describe(device), null);
            // Records and cache are cleared before the search. Otherwise the new search would keep
            // earlier results and would not resolve those devices again.
            session.listener.manager.clearRecords();
            session.listener.manager.clearCache();
            manager.search();
        }
    }
}
