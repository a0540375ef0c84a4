package connection;

/**
 * The thread group of the layer's worker and dispatcher threads.
 */
public final class ThreadGroups {
    /**
     * One group for TaskExecutor pool threads and ThreadUtils threads, so all of the layer's
     * threads can be listed together.
     */
    public static final ThreadGroup WORKERS = new ThreadGroup("DeviceLinkWorkers");
}
