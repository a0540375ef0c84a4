// Stand-in for the Firebase measurement runtime's event record (measurement internals, not
// reachable through the served library's public API).
package analytics;

import android.os.Bundle;

public final class Event {
    public final String name;
    public final Bundle params;
    public final String origin;
    public final long timestamp;

    public Event(String name, Bundle params, String origin, long timestamp) {
        this.name = name;
        this.params = params;
        this.origin = origin;
        this.timestamp = timestamp;
    }
}
