// Stand-in for the Firebase measurement runtime's session processor (measurement internals, not
// reachable through the served library's public API): it keeps the app ids of the sessions it
// processed, in order.
package analytics;

import java.util.ArrayList;
import java.util.List;

import core.WorkerScheduler;

public final class EventProcessor {
    public final WorkerScheduler scheduler = new WorkerScheduler();
    public final List<String> processed = new ArrayList<>();
    public boolean initialized;

    public void ensureInitialized() {
        initialized = true;
    }

    public WorkerScheduler scheduler() {
        return scheduler;
    }

    public void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public void processSession(SessionInfo session) {
        processed.add(session.appId);
    }
}
