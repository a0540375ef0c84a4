// Stand-in for the Firebase measurement runtime's event entry point (measurement internals, not
// reachable through the served library's public API): events are built by the parameter helper and
// handed to the core with their app id.
package analytics;

public final class EventManager implements EventDelegate {
    public final Measurement measurement;

    public EventManager(Measurement measurement) {
        this.measurement = measurement;
    }

    public ParamHelper getEventFactory() {
        return measurement.helper;
    }

    public void dispatchEvent(Event event, String appId) {
        measurement.core.handleEvent(event, appId);
    }
}
