package app.mdns;

/**
 * Forgets the records seen so far, so that each is resolved again when it is next seen.
 */
public final class ClearCacheTask implements Runnable {

    public final JmdnsManager manager;

    public ClearCacheTask(JmdnsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // The session is read once, so a concurrent stop cannot null it between the check and the
        // use.
        JmdnsManager.Session session = manager.session;
        if (session != null) {
            session.listener.manager.clearRecords();
        }
    }
}
