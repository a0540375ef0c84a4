// Stand-in for a loaded Tag Manager v5 container (Tag Manager, not served): it evaluates the tags
// of each event; its one tag forwards the event to Firebase through the measurement proxy when the
// event is a passthrough one.
package analytics;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.measurement.MeasurementEvent;
import container.ContainerPayload;
import measurement.MeasurementProxy;
import reporting.ErrorReporter;

public final class ContainerInstance {
    public final Context context;
    public final String containerId;
    public final ContainerConfig config;
    public final ContainerPayload payload;
    public final Executor executor;
    public final MeasurementProxy proxy;
    public final List<String> evaluated = new ArrayList<>();
    public boolean initialized;

    public ContainerInstance(Context context, String containerId, ContainerConfig config, ContainerPayload payload, Executor executor, MeasurementProxy proxy) {
        this.context = context;
        this.containerId = containerId;
        this.config = config;
        this.payload = payload;
        this.executor = executor;
        this.proxy = proxy;
    }

    public void evaluateTags(MeasurementEvent event) {
        evaluated.add(event.name);
        if (event.active && proxy != null) {
            try {
                proxy.logEvent(event.getTimestamp(), event.extras, "gtm", event.name);
            } catch (RemoteException e) {
                ErrorReporter.logError("Error logging event with measurement proxy:", e, context);
            }
        }
    }

    public void initialize() {
        initialized = true;
    }
}
