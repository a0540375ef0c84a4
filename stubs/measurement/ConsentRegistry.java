// Stand-in for the Firebase measurement front end as the consent and parameter jobs use it
// (measurement internals, not reachable through the served library's public API), the host of
// AnalyticsTask's default-parameter and config-read jobs: consent settings with their source, and
// the error codes reported to the app.
package measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cast.AnalyticsTask;
import events.ConsentEvent;

public final class ConsentRegistry {
    public final Object owner;
    public final List<Integer> errorCallback = new ArrayList<>();
    public final ConsentPolicy policy;
    public final Pref<String> appInstanceId = new Pref<>(null);
    public final List<ConsentEvent> events = new ArrayList<>();
    public ConsentState consent = ConsentState.UNSET;
    public int consentSource = 100;
    public boolean measuring;

    public ConsentRegistry(MeasurementService owner) {
        this.owner = owner;
        this.policy = new ConsentPolicy(owner);
    }

    public void setDefaultEventParameters(Bundle parameters) {
        ((MeasurementService) owner).executor.worker.execute(new AnalyticsTask(this, parameters));
    }

    public String readConfig(long timeoutMs) throws InterruptedException {
        AtomicReference<String> ref = new AtomicReference<>();
        synchronized (ref) {
            ((MeasurementService) owner).executor.worker.execute(new AnalyticsTask(this, 7, ref));
            ref.wait(timeoutMs);
        }
        return ref.get();
    }

    public void handleEvent(ConsentEvent event) {
        events.add(event);
    }

    public void setConsent(ConsentState state, int source, long timestamp) {
        consent = state;
        consentSource = source;
    }

    public void applyConsent(ConsentState state) {
        consent = state;
    }

    public void startMeasurement() {
        measuring = true;
    }
}
