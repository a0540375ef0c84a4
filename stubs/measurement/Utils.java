// Stand-in for the Firebase measurement runtime's event builder (measurement internals, not
// reachable through the served library's public API): with the check on, an event without a valid
// name is refused.
package measurement;

import android.os.Bundle;

public final class Utils {
    public EventData createEvent(String name, Bundle params, String origin, long timestamp, boolean check) {
        if (name == null) {
            return null;
        }
        if (check && !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")) {
            throw new IllegalArgumentException("Invalid event name: " + name);
        }
        return new EventData(name, params == null ? new Bundle() : new Bundle(params), origin, timestamp);
    }
}
