// Stand-in for the Google Analytics v4 client's service object (play-services-analytics, not
// served): it makes the log component and runs jobs on one worker thread whose uncaught failures go
// to JobExceptionHandler; the worker is replaced after a failure, so later jobs still run.
package app.measurement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class JobService {
    static final String TAG = "Analytics";

    public final AnalyticsLogger logger;
    public final List<String> log = new ArrayList<>();
    public final ExecutorService jobs;

    public JobService() {
        logger = new AnalyticsLogger(this);
        logger.registerInstance();
        final JobExceptionHandler handler = new JobExceptionHandler(this);
        jobs = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "analytics-job");
            t.setUncaughtExceptionHandler(handler);
            return t;
        });
    }

    public void run(Runnable job) {
        jobs.execute(job);
    }

    synchronized void log(String line) {
        log.add(line);
    }

    public synchronized List<String> lines() {
        return new ArrayList<>(log);
    }
}
