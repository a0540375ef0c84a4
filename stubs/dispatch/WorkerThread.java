// Stand-in for the Google Analytics v4 client's worker-thread check (play-services-analytics, not
// served).
package dispatch;

import android.os.Looper;

public final class WorkerThread {
    private WorkerThread() {
    }

    public static void check() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
