// Stand-in for the Firebase measurement runtime's client of the measurement service (measurement
// internals, not reachable through the served library's public API): the service's values by
// type, and the work sent to it, run in order.
package analytics;

import java.util.HashMap;
import java.util.Map;

public final class ServiceClient {
    public final Map<String, String> serviceValues = new HashMap<>();
    public boolean initialized = true;

    public void checkState() {
    }

    public void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public RequestContext createRequestContext(boolean forUpload) {
        return new RequestContext(forUpload);
    }

    public void submit(Runnable task) {
        task.run();
    }
}
