// Stand-in for the Firebase measurement runtime's error reporter (measurement internals, not
// reachable through the served library's public API), the host of DispatchTask's "_err" event: an
// error of an app is logged as an event on the worker.
package analytics;

import android.os.Bundle;

import java.util.concurrent.Executor;

import app.measurement.DispatchTask;

public final class EventProxy {
    public final EventDelegate delegate;
    public final Executor worker;

    public EventProxy(EventDelegate delegate, Executor worker) {
        this.delegate = delegate;
        this.worker = worker;
    }

    public void logError(String appId, int code) {
        Bundle bundle = new Bundle();
        bundle.putLong("_err", code);
        worker.execute(new DispatchTask(this, appId, bundle));
    }
}
