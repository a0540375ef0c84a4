// Stand-in for the Firebase measurement runtime's user property entry (measurement internals, not
// reachable through the served library's public API), the host of DispatchRunnable's
// conditional-property job.
package analytics;

import android.os.Bundle;

import java.util.concurrent.Executor;

import app.connection.DispatchRunnable;

public final class PropertyHandler {
    public final PropertyStore store;
    public final Executor worker;

    public PropertyHandler(Storage store, Executor worker) {
        this.store = store;
        this.worker = worker;
    }

    public void setConditionalProperty(Bundle bundle) {
        worker.execute(new DispatchRunnable(this, 3, bundle));
    }

    public void checkOnWorkerThread() {
    }

    public void checkInitialized() {
    }
}
