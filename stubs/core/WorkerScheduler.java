// Stand-in for the measurement runtime's worker (measurement internals, not reachable through the
// served library's public API): its thread check.
package core;

public final class WorkerScheduler {
    public void checkOnWorkerThread() {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
