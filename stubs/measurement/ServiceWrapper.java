// Stand-in for the Google Analytics v4 client's service connection (play-services-analytics, not
// served), the host of Action's late-connection job: a service that binds after the client gave
// up waiting is handed to the client on the worker.
package measurement;

import java.util.concurrent.Executor;

import analytics.AnalyticsServiceClient;
import tasks.Action;

public final class ServiceWrapper {
    public final AnalyticsServiceClient service;
    public final Executor worker;

    public ServiceWrapper(AnalyticsServiceClient service, Executor worker) {
        this.service = service;
        this.worker = worker;
    }

    public void onServiceConnected(ServiceHandle handle) {
        worker.execute(new Action(this, 2, handle));
    }
}
