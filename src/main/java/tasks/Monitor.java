package tasks;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Owner of the measurement jobs: the handler set here receives the failure of any job run by its
 * MeasurementExecutor.
 */
public final class Monitor {
    /**
     * Receives the failures that ExecutorFuture reports for the jobs of this owner's executor.
     */
    public Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    public final List<Deliverable> deliverables = new ArrayList<>();

    /**
     * Throws only on the main looper's thread; a thread with no looper passes.
     */
    public static void assertWorkerThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    /**
     * Runs jobs one at a time; each job is wrapped in an ExecutorFuture that reports its failure.
     */
    public static final class MeasurementExecutor extends ThreadPoolExecutor {
        public final Monitor owner;

        public MeasurementExecutor(Monitor owner) {
            // One core thread and one maximum thread over an unbounded queue, so jobs run one at a
            // time in the order they were queued.
            super(1, 1, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());
            this.owner = owner;
        }

        @Override
        protected final <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
            // Only submit() wraps a job here. execute() does not go through newTaskFor, so a job
            // passed to it gets no ExecutorFuture.
            return (RunnableFuture<T>) new ExecutorFuture(this, runnable, value);
        }
    }
}
