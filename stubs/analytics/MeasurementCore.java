// Stand-in for the Firebase measurement runtime's event core (measurement internals, not reachable
// through the served library's public API): it holds the database and the proto value writer, and
// keeps the events handed to it, with their app id, in order.
package analytics;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementCore {
    public final Database storage;
    public final ValueWriter writer = new ValueWriter();
    public final List<String> handled = new ArrayList<>();
    public boolean started;

    public MeasurementCore(Database storage) {
        this.storage = storage;
    }

    public void ensureStarted() {
        started = true;
    }

    public synchronized void handleEvent(Event event, String appId) {
        handled.add(appId + ":" + event.name);
    }
}
