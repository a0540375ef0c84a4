// Stand-in for the Firebase measurement service connection (measurement internals, not reachable
// through the served library's public API), the host of TaskRunnable's disconnect job.
package measurement;

import cast.TaskRunnable;

public final class ServiceConnectionHandler {
    public final ServiceClient client;

    public ServiceConnectionHandler(ServiceClient client) {
        this.client = client;
    }

    public void onServiceDisconnected() {
        ((MeasurementContext) client.owner).scheduler.post(new TaskRunnable(this, 5));
    }
}
