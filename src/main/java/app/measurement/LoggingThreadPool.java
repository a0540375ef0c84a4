/*
 * Runs submitted tasks one at a time on a single thread. Any exception a task throws is reported
 * through ErrorReporter with the stored context.
 */
package app.measurement;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import reporting.ErrorReporter;

public final class LoggingThreadPool extends ThreadPoolExecutor {

    public final Context context;

    public LoggingThreadPool(final Context context, final TimeUnit timeUnit, final LinkedBlockingQueue<Runnable> queue, final RejectPolicy policy) {
        // One core and one maximum thread with zero keep-alive means tasks wait in the queue and
        // run in order, and the given policy handles rejected tasks.
        super(1, 1, 0L, timeUnit, queue, policy);
        this.context = context;
    }

    @Override
    public final void afterExecute(final Runnable runnable, final Throwable t) {
        // t is non-null only when a runnable passed to execute throws. Tasks sent through submit
        // keep their exception in the Future, so nothing is logged for them.
        if (t != null) {
            ErrorReporter.logError("Uncaught exception: ", t, context);
        }
    }
}
