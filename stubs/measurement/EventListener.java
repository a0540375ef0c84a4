// Stand-in for the listener that the measurement service calls with each event it logs, as the tag
// runtime registers it (Tag Manager, not served).
package measurement;

import android.os.Bundle;

public abstract class EventListener {
    public abstract void logEvent(long timestamp, Bundle extras, String eventName, String source);
}
