// Stand-in for the Firebase measurement worker (measurement internals, not reachable through the
// served library's public API): jobs run on its executor.
package measurement;

import java.util.concurrent.Executor;

public final class Scheduler {
    public final Executor worker;

    public Scheduler(Executor worker) {
        this.worker = worker;
    }

    public void post(Runnable job) {
        worker.execute(job);
    }

    public void checkOnWorkerThread() {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
