// Stand-in for the Firebase measurement service connection (measurement internals, not reachable
// through the served library's public API), the host of AnalyticsTask's "connected" job.
package measurement;

import cast.AnalyticsTask;

public final class FunctionValue {
    public final SpecialValue client;
    public boolean connecting = true;

    public FunctionValue(SpecialValue client) {
        this.client = client;
    }

    public void onServiceConnected(ConsentSink service) {
        ((MeasurementService) client.owner).executor.worker.execute(new AnalyticsTask(this, 9, service));
    }
}
