package connection;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named pool of worker threads for the layer's tasks (listeners, connections, verifications).
 * Nothing runs before start(); a task submitted when the pool can take no more is rejected with
 * RejectedExecutionException.
 */
public final class TaskExecutor {

    /**
     * A unit of work. run() records the running thread so that interrupt() can reach it.
     */
    public abstract static class Task implements Runnable {
        public final String name;
        /**
         * Volatile so that interrupt(), called from another thread, sees the thread currently
         * running the task.
         */
        private volatile Thread thread;

        public Task() {
            this(null, null);
        }

        /**
         * owner is not kept.
         */
        public Task(Object owner, String name) {
            this.name = name;
        }

        public abstract void doRun();

        @Override
        public final void run() {
            thread = Thread.currentThread();
            try {
                doRun();
            } finally {
                // Cleared even when doRun throws, so a later interrupt() can't reach a pool thread
                // already running another task.
                thread = null;
            }
        }

        public void interrupt() {
            Thread running = thread;
            if (running != null) {
                running.interrupt();
            }
        }
    }

    public final String name;
    private ThreadPoolExecutor pool;

    public TaskExecutor(String name) {
        this.name = name;
    }

    /**
     * Starts at most threads worker threads. With rejectWhenBusy a task is rejected when every
     * thread is busy; without it tasks wait in a queue.
     */
    public synchronized void start(int threads, boolean rejectWhenBusy) {
        // A second start while running is ignored, even with different arguments. After shutdown
        // it builds a new pool.
        if (pool != null && !pool.isShutdown()) {
            return;
        }
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                // Threads are named name-1, name-2 and so on, and are daemons so they never keep
                // the process alive.
                Thread thread = new Thread(ThreadGroups.WORKERS, runnable, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
        // SynchronousQueue hands each task straight to a thread, so with all threads busy execute
        // throws. The unbounded LinkedBlockingQueue never fills, so tasks wait there instead.
        pool = rejectWhenBusy
                ? new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), factory)
                : new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), factory);
        // Idle threads, core ones included, exit after 30 seconds, so an idle pool holds no
        // threads.
        pool.allowCoreThreadTimeOut(true);
    }

    public void submit(Task task) {
        execute(task, task.name);
    }

    public void execute(Runnable runnable, String name) {
        ThreadPoolExecutor current = pool;
        if (current == null) {
            // Thrown before start. After shutdown the pool itself rejects new tasks.
            throw new RejectedExecutionException(this.name + " is not started, can't run " + name);
        }
        current.execute(runnable);
    }

    /** True while the pool is started and not shut down. */
    public boolean canAccept() {
        ThreadPoolExecutor current = pool;
        return current != null && !current.isShutdown();
    }

    /**
     * Stops taking tasks and waits up to timeout ms for the running ones; then interrupts them and
     * waits up to forcedTimeout ms more.
     */
    public void shutdown(long timeout, long forcedTimeout) {
        ThreadPoolExecutor current;
        synchronized (this) {
            // The lock is held only to read the pool; the waits run outside it.
            current = pool;
        }
        if (current == null) {
            return;
        }
        current.shutdown();
        try {
            if (!current.awaitTermination(timeout, TimeUnit.MILLISECONDS)) {
                current.shutdownNow();
                if (!current.awaitTermination(forcedTimeout, TimeUnit.MILLISECONDS)) {
                    Log2.warn("TaskExecutor", name + " did not stop in time", null);
                }
            }
        } catch (InterruptedException e) {
            // Forces the stop and then restores the interrupt flag for the caller.
            current.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
