package app.mdns;

/**
 * Searches again, then tells the registrar's listeners that the explorer has searched.
 */
public final class SearchTask implements Runnable {

    public final JmdnsManager manager;

    public SearchTask(JmdnsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.search();
        // The search always runs, but callbacks are registered only while a session exists.
        if (manager.session != null) {
            manager.explorer.registerCallbacks();
        }
    }
}
