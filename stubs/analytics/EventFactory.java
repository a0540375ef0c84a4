// Stand-in for the Firebase measurement runtime's event builder (measurement internals, not
// reachable through the served library's public API): no name gives no event; with the check on,
// a name that is not a valid event name is refused.
package analytics;

import android.os.Bundle;

public final class EventFactory {
    public MeasurementResult createEvent(String name, Bundle params, String origin, long timestamp, boolean check) {
        if (name == null) {
            return null;
        }
        if (check && !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")) {
            throw new IllegalArgumentException("Invalid event name: " + name);
        }
        return new MeasurementResult(name, params == null ? new Bundle() : new Bundle(params), origin, timestamp);
    }
}
