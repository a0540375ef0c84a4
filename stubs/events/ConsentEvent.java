// Stand-in for a consent event of the Firebase measurement dynamite entry point (measurement
// internals, not reachable through the served library's public API).
package events;

import android.os.Bundle;

public final class ConsentEvent {
    public final Bundle consent;
    public final long timestamp;

    public ConsentEvent(Bundle consent, long timestamp) {
        this.consent = consent;
        this.timestamp = timestamp;
    }
}
