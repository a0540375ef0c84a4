// Stand-in for the Firebase measurement service's session entry (measurement internals, not
// reachable through the served library's public API), the host of DispatchRunnable's session job.
package analytics;

import java.util.concurrent.Executor;

import app.connection.DispatchRunnable;

public final class Dispatcher {
    public final EventProcessor processor = new EventProcessor();
    public final Executor worker;

    public Dispatcher(Executor worker) {
        this.worker = worker;
    }

    public void submit(SessionInfo session) {
        worker.execute(new DispatchRunnable(this, 2, session));
    }
}
