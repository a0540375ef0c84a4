// Stand-in for a loaded Tag Manager v5 container (Tag Manager, not served): it evaluates the tags
// of each event; its one tag forwards the event to Firebase through the measurement proxy when the
// event is a passthrough one, and when the app gave a custom evaluator, a custom tag runs it with
// the event's name and parameters through the container's evaluator (ServiceStub, kind 4).
package analytics;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import app.measurement.MeasurementEvent;
import app.remote.ServiceStub;
import container.ContainerPayload;
import measurement.MeasurementProxy;
import reporting.ErrorReporter;
import tagmanager.CustomEvaluator;
import tagmanager.CustomEvaluatorProxy;

public final class ContainerInstance {
    public final Context context;
    public final String containerId;
    public final ContainerConfig config;
    public final ContainerPayload payload;
    public final Executor executor;
    public final MeasurementProxy proxy;
    public final List<String> evaluated = new ArrayList<>();
    public final List<Object> customResults = new ArrayList<>();
    public final CustomEvaluator evaluator = new ServiceStub(this);
    public CustomEvaluatorProxy customEvaluatorProxy;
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
        if (customEvaluatorProxy != null) {
            HashMap<String, Object> arguments = new HashMap<>();
            for (String key : event.extras.keySet()) {
                arguments.put(key, event.extras.get(key));
            }
            customResults.add(evaluator.evaluate(event.name, arguments));
        }
    }

    public void initialize() {
        initialized = true;
    }
}
