/*
 * Uncaught-exception handler that reports a thread's throwable through its JobService's logger,
 * and skips the report when that logger is null.
 */
package app.measurement;


public final class JobExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final JobService service;

    public JobExceptionHandler(JobService service) {
        this.service = service;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        AnalyticsLogger logger = this.service.logger;
        if (logger != null) {
            logger.report(th, "Job execution failed");
        }
    }
}
