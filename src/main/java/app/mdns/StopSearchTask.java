package app.mdns;

/**
 * Stops listening for records; the local record stays advertised.
 */
public final class StopSearchTask implements Runnable {

    public final JmdnsManager manager;

    public StopSearchTask(JmdnsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Unlike StopTask, nothing is caught here, so an exception reaches whatever runs the task.
        manager.stopSearch();
    }
}
