// Stand-in for the measurement runtime's service connection (measurement internals, not reachable
// through the served library's public API), the host of Action's "connected" job: when the
// service binds, the job runs on the worker.
package core;

import java.util.concurrent.Executor;

import tasks.Action;

public final class FunctionValue {
    public final SpecialValue client;
    public final Executor worker;
    public boolean connecting = true;

    public FunctionValue(SpecialValue client, Executor worker) {
        this.client = client;
        this.worker = worker;
    }

    public void onServiceConnected(Callback service) {
        worker.execute(new Action(this, 6, service));
    }
}
