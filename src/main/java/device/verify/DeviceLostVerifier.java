/*
 * Keeps the DelayQueue of pending lost checks and the worker that runs them; a dispatcher thread
 * takes entries as they fall due. Every method that changes the queue is synchronized on this
 * instance, which ConnectivityVerifier also locks when dropping a channel, so iteration and
 * removal do not interleave. Each pair gets up to three checks, spaced 1, 2 and 4 times the base
 * delay apart, unless one succeeds or the pair is scheduled afresh.
 */
package device.verify;

import java.util.Iterator;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

import connection.TaskExecutor;
import registrar.DiscoveryManager;

/**
 * Verify lost of device route.
 */
public final class DeviceLostVerifier {

    public static final long SHORT_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(2L);
    public static final long  LONG_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(5L);

    /** Base delay in ms before a lost device channel is verified again */
    public static final long DEFAULT_CONFIRM_DELAY_MS = TimeUnit.MINUTES.toMillis(1L);

    public final DiscoveryManager manager;
    public final long delayMs;
    public final DelayQueue<DelayedConfirmation> queue;
    public final TaskExecutor worker;

    public DeviceLostTaskDispatcher dispatcher;

    public DeviceLostVerifier(DiscoveryManager manager) {
        this.manager = manager;
        this.delayMs = DEFAULT_CONFIRM_DELAY_MS;
        this.queue = new DelayQueue<DelayedConfirmation>();
        this.worker = new TaskExecutor(TAG);
    }

    /**
     * Any existing entry for the pair is removed first, so repeated failures keep one entry; cloud
     * channels get no delayed check, but their old entries are still cleared.
     */
    public final synchronized  void schedule(String uuid, String interfaceId) {
        remove(uuid, interfaceId);

        if ("cloud".equals(interfaceId))
            return;

        // Factor 1 with the 60000 ms base delay makes the entry due one minute from now.
        DelayedConfirmation newTask = new DelayedConfirmation(this.delayMs, 1, uuid, interfaceId);
        queue.add(newTask);
    }

    public final synchronized void remove(String uuid, String interfaceId) {
        Iterator<DelayedConfirmation> iterator = queue.iterator();
        while (iterator.hasNext()) {
            DelayedConfirmation task = iterator.next();
            if (uuid.equals(task.uuid) && interfaceId.equals(task.interfaceId)) {
                iterator.remove();
            }
        }
    }

    /**
     * Factor runs 1, 2, 4; a failed check at factor 4 gives 8, which passes the cap, so nothing
     * more is queued. With the default delay the retries come 120000 ms and then 240000 ms after
     * each failure.
     */
    public final synchronized void reschedule(DelayedConfirmation lastTask) {
        // Double the delay each time, until the maximum multiply factor is exceeded
        int factor = lastTask.factor * 2;
        DelayedConfirmation next;
        if (!(factor <= 4))
            next = null;
        else
            next = new DelayedConfirmation(lastTask.intervalMs, factor, lastTask.uuid, lastTask.interfaceId);
        if (next != null) {
            String interfaceId = next.interfaceId;
            String uuid = next.uuid;
            DelayQueue<DelayedConfirmation> queue = this.queue;

            // An entry already queued for the pair, such as one added by schedule after a fresh
            // failure, is kept and the doubled one is discarded.
            boolean contains = false;
            Iterator<DelayedConfirmation> iterator = queue.iterator();
            while (iterator.hasNext()) {
                DelayedConfirmation task = iterator.next();
                if (task.uuid.equals(uuid) && task.interfaceId.equals(interfaceId)) {
                    contains = true;
                    break;
                }
            }

            if (!contains) {
                queue.add(next);
            }
        }
    }

    /**
     * Drop all pending confirmations.
     */
    public final synchronized void clear() {
        queue.clear();
    }

    private static final String TAG = "DeviceLostVerifier";

}
