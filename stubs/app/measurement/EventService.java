// Stand-in for the tag runtime's service that takes Firebase events (Tag Manager, not served): it
// makes the EventForwarder that the measurement side calls, runs the forwarded events on its
// executor and keeps them as tag events, in order.
package app.measurement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class EventService {
    public final Executor executor;
    public final EventForwarder listener;
    public final List<MeasurementEvent> events = new ArrayList<>();

    public EventService(Executor executor) {
        this.executor = executor;
        this.listener = new EventForwarder(this);
    }
}
