// Stand-in for the Firebase measurement runtime's client of the measurement service (measurement
// internals, not reachable through the served library's public API): calls made while no service
// is bound wait in a queue and go out once one is; each sent call restarts the idle timer.
package measurement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cast.AnalyticsTask;

public final class SpecialValue {
    public final Object owner;
    public final List<Runnable> queue = new ArrayList<>();
    public ConsentSink service;
    public int timeoutResets;
    public boolean initialized;

    public SpecialValue(MeasurementService owner) {
        this.owner = owner;
    }

    public void initialize() {
        initialized = true;
        ((MeasurementService) owner).componentInitialized();
    }

    public boolean isConnected() {
        return service != null;
    }

    public void checkOnWorker() {
    }

    public void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public void resetTimeout() {
        timeoutResets++;
    }

    public ConsentRecord getAppMetadata(boolean forUpload) {
        return new ConsentRecord(((MeasurementService) owner).getAppIdentity().getPackageName(), forUpload);
    }

    public void enqueue(Runnable call) {
        if (isConnected()) {
            call.run();
        } else {
            queue.add(call);
        }
    }

    public void flushQueue() {
        List<Runnable> calls = new ArrayList<>(queue);
        queue.clear();
        for (Runnable call : calls) {
            call.run();
        }
    }

    /** Sends the consent settings to the service on the worker. */
    public void sendConsent(ConsentRecord record) {
        ((MeasurementService) owner).executor.worker.execute(new AnalyticsTask(this, 8, record));
    }

    public void requestAppInstanceId(AtomicReference<String> ref) {
    }

    public void disconnect() {
        service = null;
    }

    public void clearState() {
        queue.clear();
    }
}
