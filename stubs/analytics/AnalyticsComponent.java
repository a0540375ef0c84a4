// Stand-in for a Firebase measurement component (measurement internals, not reachable through the
// served library's public API), the host of DispatchTask's fetch: a value of the measurement
// service is fetched on the service's worker while the caller waits, up to a timeout.
package analytics;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import app.measurement.DispatchTask;

public final class AnalyticsComponent {
    public final Object host;
    public final Executor worker;

    public AnalyticsComponent(Measurement host, Executor worker) {
        this.host = host;
        this.worker = worker;
    }

    public String fetch(String origin, String type, long timeoutMs) throws InterruptedException {
        AtomicReference<String> ref = new AtomicReference<>();
        synchronized (ref) {
            worker.execute(new DispatchTask(this, ref, origin, type));
            if (ref.get() == null) {
                ref.wait(timeoutMs);
            }
        }
        return ref.get();
    }
}
