// Stand-in for the Firebase measurement service's binder side (measurement internals, not
// reachable through the served library's public API), the host of BackgroundTask: calls from the
// app become tasks on the service's worker.
package analytics;

import android.os.Bundle;

import java.util.concurrent.Executor;

import app.measurement.BackgroundTask;

public final class TaskContext {
    public final MeasurementCore core;
    public final Executor worker;

    public TaskContext(MeasurementCore core, Executor worker) {
        this.core = core;
        this.worker = worker;
    }

    public void setDefaultEventParameters(String appId, Bundle params) {
        worker.execute(new BackgroundTask(this, appId, params));
    }

    public void logEvent(Event event, String appId) {
        worker.execute(new BackgroundTask(this, event, appId));
    }
}
