// Stand-in for the Firebase measurement runtime's client of the measurement service (measurement
// internals, not reachable through the served library's public API), the host of BiTaskRunnable's
// current-screen job: the bound service, its idle timer and the calls it sends.
package measurement;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.List;

import cast.BiTaskRunnable;
import measurement.conditional.ConditionalProperty;

public final class ServiceClient {
    public final MeasurementComponent owner;
    public final List<ConditionalProperty> cleared = new ArrayList<>();
    public ConsentSink service;
    public ComponentName disconnected;
    public int idleResets;

    public ServiceClient(MeasurementContext owner) {
        this.owner = owner;
    }

    public static void onServiceDisconnected(ServiceClient client, ComponentName name) {
        client.service = null;
        client.disconnected = name;
        ((MeasurementContext) client.owner).log.info.logWithArg(name, "Disconnected from device MeasurementService");
    }

    public void setCurrentScreen(ScreenInfo screen) {
        ((MeasurementContext) owner).scheduler.post(new BiTaskRunnable(this, 4, screen));
    }

    public void resetIdleTimer() {
        idleResets++;
    }

    public void clearConditionalProperty(ConditionalProperty property) {
        cleared.add(property);
    }
}
