package server;

/**
 * Finishes a WpServer's stop on a thread of its own: drains its pool and tells its processors.
 */
public final class StopRunnable implements Runnable {
    public final WpServer server;
    public final long timeout;
    public final long forcedTimeout;

    /**
     * Both timeouts go unchanged to finishStop.
     */
    public StopRunnable(WpServer server, long timeout, long forcedTimeout) {
        this.server = server;
        this.timeout = timeout;
        this.forcedTimeout = forcedTimeout;
    }

    @Override
    public void run() {
        // Runs on its own thread, so whoever starts the stop does not wait for the drain.
        server.finishStop(timeout, forcedTimeout);
    }
}
