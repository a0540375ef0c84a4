// Stand-in for the Firebase measurement front end (measurement internals, not reachable through
// the served library's public API), the host of TaskRunnable's referrer job and BiTaskRunnable's
// conditional-property and setting jobs: they run on the worker; the events it logs are kept as
// "origin/name".
package measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.atomic.AtomicReference;

import cast.BiTaskRunnable;
import cast.TaskRunnable;

public final class MeasurementFrontend {
    public final MeasurementComponent owner;
    public final ReferrerTracker referrerTracker;
    public final List<String> events = new ArrayList<>();
    public final List<Bundle> eventParams = new ArrayList<>();

    public MeasurementFrontend(MeasurementContext owner) {
        this.owner = owner;
        this.referrerTracker = new ReferrerTracker(owner);
    }

    public void reportReferrer() {
        ((MeasurementContext) owner).scheduler.post(new TaskRunnable(this, 4));
    }

    public void clearConditionalProperty(Bundle property) {
        ((MeasurementContext) owner).scheduler.post(new BiTaskRunnable(this, 2, property));
    }

    /** Reads the string setting on the worker while the caller waits. */
    public String readSetting(long timeoutMs) throws InterruptedException {
        AtomicReference<String> ref = new AtomicReference<>();
        synchronized (ref) {
            ((MeasurementContext) owner).scheduler.post(new BiTaskRunnable(this, 3, ref));
            if (ref.get() == null) {
                ref.wait(timeoutMs);
            }
        }
        return ref.get();
    }

    public void checkOnWorkerThread() {
        ((MeasurementContext) owner).scheduler.checkOnWorkerThread();
    }

    public void checkReady() {
    }

    public synchronized void logEvent(String origin, String name, Bundle params) {
        events.add(origin + "/" + name);
        eventParams.add(params);
    }
}
