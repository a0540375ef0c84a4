// Stand-in for the measurement runtime's client of a remote service (measurement internals, not
// reachable through the served library's public API): work queued while no service is connected
// runs once one is; an idle check is scheduled after each connection.
package core;

import java.util.ArrayList;
import java.util.List;

public final class SpecialValue {
    public final Object appContext;
    public Callback service;
    public final List<Runnable> pending = new ArrayList<>();
    public int idleChecks;

    public SpecialValue(AppContext appContext) {
        this.appContext = appContext;
    }

    public boolean isConnected() {
        return service != null;
    }

    public void checkOnWorkerThread() {
    }

    public void flushPending() {
        for (Runnable r : pending) {
            r.run();
        }
        pending.clear();
    }

    public void scheduleIdleCheck() {
        idleChecks++;
    }
}
