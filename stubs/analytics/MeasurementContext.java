// Stand-in for the Google Analytics v4 client's service context (play-services-analytics, not
// served), the host of AnalyticsTask's hit delivery: hits are delivered on its worker.
package analytics;

import java.util.concurrent.Executor;

import cast.AnalyticsTask;

public final class MeasurementContext {
    public final Object service;
    public final Executor worker;

    public MeasurementContext(MeasurementSink service, Executor worker) {
        this.service = service;
        this.worker = worker;
    }

    public void deliver(MeasurementHit hit) {
        worker.execute(new AnalyticsTask(this, 2, hit));
    }
}
