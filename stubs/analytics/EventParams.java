// Stand-in for the Firebase measurement runtime's event parameters (measurement internals, not
// reachable through the served library's public API).
package analytics;

import android.os.Bundle;

public final class EventParams {
    public final Bundle values;

    public EventParams(Bundle values) {
        this.values = values;
    }
}
