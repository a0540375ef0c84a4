// Stand-in for a measurement runtime component (measurement internals, not reachable through the
// served library's public API), the host of Action's double-setting read: the caller waits on the
// reference while the worker reads the setting.
package core;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import tasks.Action;

public final class Wrapper {
    public final Object appContext;
    public final Executor worker;

    public Wrapper(AppContext appContext, Executor worker) {
        this.appContext = appContext;
        this.worker = worker;
    }

    public Double readDoubleSetting(long timeoutMs) throws InterruptedException {
        AtomicReference<Double> ref = new AtomicReference<>();
        synchronized (ref) {
            worker.execute(new Action(this, 5, ref));
            if (ref.get() == null) {
                ref.wait(timeoutMs);
            }
        }
        return ref.get();
    }
}
