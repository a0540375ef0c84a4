package connection;

/**
 * Runs one-off work of the layer on threads of their own, named for the job.
 */
public final class ThreadUtils {

    /**
     * Every call starts a new thread, with no pool and no limit on how many threads run.
     */
    public static void execute(Runnable runnable, String name) {
        startThread(runnable, name);
    }

    /** The same as execute: the work runs on a thread of its own. */
    public static void submit(Runnable runnable, String name) {
        startThread(runnable, name);
    }

    public static Thread startThread(Runnable runnable, String name) {
        Thread thread = new Thread(ThreadGroups.WORKERS, runnable, name);
        // Daemon, so a thread left running never keeps the process alive.
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
