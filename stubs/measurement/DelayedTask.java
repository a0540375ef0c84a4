// Stand-in for a delayed job of the Firebase measurement runtime (measurement internals, not
// reachable through the served library's public API), the host of AnalyticsTask's delayed job:
// scheduled on the main looper, it runs on the worker, once per scheduling.
package measurement;

import android.os.Handler;
import android.os.Looper;

import cast.AnalyticsTask;

public final class DelayedTask {
    public final Runnable job;
    public final AppScheduler host;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public volatile long scheduledAt;

    public DelayedTask(AppScheduler host, Runnable job) {
        this.host = host;
        this.job = job;
    }

    public void schedule(long delayMs) {
        scheduledAt = System.currentTimeMillis();
        handler.postDelayed(new AnalyticsTask(this, 4, host), delayMs);
    }

    public void execute() {
        job.run();
    }
}
