/*
 * FutureTask for a measurement executor that reports a failed job before recording it. If the
 * owner has an uncaught-exception handler, that handler receives the throwable. Otherwise an error
 * is logged when the log tag allows error level. Either way super.setException stores the
 * throwable, so get() still throws it.
 */
package tasks;

import android.util.Log;

import java.util.concurrent.FutureTask;

public final class ExecutorFuture extends FutureTask<Object> {
    public final Monitor.MeasurementExecutor executor;

    public ExecutorFuture(Monitor.MeasurementExecutor measurementExecutor, Runnable runnable, Object obj) {
        super(runnable, obj);
        this.executor = measurementExecutor;
    }

    @Override
    public final void setException(Throwable th) {
        Monitor.MeasurementExecutor measurementExecutor = this.executor;
        Thread.UncaughtExceptionHandler handler = measurementExecutor.owner.uncaughtExceptionHandler;
        if (handler != null) {
            handler.uncaughtException(Thread.currentThread(), th);
        } else if (Log.isLoggable("GAv4", 6)) {
            String valueOf = String.valueOf(th);
            Log.e("GAv4", new StringBuilder(valueOf.length() + 37).append("MeasurementExecutor: job failed with ").append(valueOf).toString());
        }
        super.setException(th);
    }
}
