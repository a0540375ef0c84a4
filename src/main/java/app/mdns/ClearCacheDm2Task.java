package app.mdns;

/**
 * Forgets the exchange results kept by device, so that the next ones are published again.
 */
public final class ClearCacheDm2Task implements Runnable {

    public final JmdnsManager manager;

    public ClearCacheDm2Task(JmdnsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // The session is read once, so a concurrent stop cannot null it between the check and the
        // use.
        JmdnsManager.Session session = manager.session;
        if (session != null) {
            session.listener.manager.clearCache();
        }
    }
}
