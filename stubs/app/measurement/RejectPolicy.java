// Stand-in for the tag runtime's rejected-task policy (Tag Manager, not served): a task the pool
// cannot take is logged and dropped.
package app.measurement;

import android.util.Log;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class RejectPolicy implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        Log.w("GoogleTagManager", "Task rejected: " + r);
    }
}
