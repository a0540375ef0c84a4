/*
 * Tracks at most one outstanding request per instance: its id, a completion callback and a timeout
 * posted on the main looper, with requestId -1 meaning idle. trackRequest replaces any current
 * request, tells the old callback it was replaced, and restarts the timeout. The timeout runs
 * TaskRunnable job 0, which clears the request with status 15. completeRequest, clearRequest and
 * the timeout all end in finishRequest, which calls the callback and returns the tracker to idle.
 */
package cast;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public final class RequestTracker {
    public static final Logger LOG;
    /**
     * Static, so one monitor is shared by every tracker instance.
     */
    public static final Object LOCK;
    public final long timeoutMs;
    /**
     * Bound to the main looper, so the timeout task runs on the main thread whichever thread
     * called trackRequest.
     */
    public final Handler handler;
    public long requestId;
    public CommandCallback callback;
    public TaskRunnable timeoutTask;

    static {
        Logger logger = new Logger("RequestTracker");
        LOG = logger;
        LOCK = new Object();
    }

    public RequestTracker(long timeoutMs) {
        this.timeoutMs = timeoutMs;
        this.requestId = -1L;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final void trackRequest(long id, CommandCallback newCallback) {
        CommandCallback previousCallback;
        long previousId;
        synchronized (LOCK) {
            previousCallback = this.callback;
            previousId = this.requestId;
            this.requestId = id;
            this.callback = newCallback;
        }
        // onReplaced runs outside the lock, with the old id, after the new request is already
        // installed.
        if (previousCallback != null) {
            previousCallback.onReplaced(previousId);
        }
        synchronized (LOCK) {
            TaskRunnable task = this.timeoutTask;
            if (task != null) {
                this.handler.removeCallbacks(task);
            }
            // Any earlier timeout is cancelled first, so the full timeoutMs counts from this call.
            this.timeoutTask = new TaskRunnable(this, 0);
            this.handler.postDelayed(this.timeoutTask, this.timeoutMs);
        }
    }

    public final void completeRequest(int status, long id, RequestPayload payload) {
        synchronized (LOCK) {
            if (this.requestId != -1L) {
                // Completions for an id other than the current one, or arriving while idle, are
                // ignored.
                if (this.requestId == id) {
                    finishRequest(status, String.format(Locale.ROOT, "request %d completed", Long.valueOf(id)), payload);
                }
            }
        }
    }

    public final boolean isTracking() {
        boolean tracking;
        synchronized (LOCK) {
            tracking = this.requestId != -1L;
        }
        return tracking;
    }

    public final boolean isCurrentRequest(long id) {
        boolean current;
        synchronized (LOCK) {
            current = this.requestId != -1L && this.requestId == id;
        }
        return current;
    }

    public final void finishRequest(int status, String message, RequestPayload payload) {
        LOG.debug(message);
        synchronized (LOCK) {
            CommandCallback currentCallback = this.callback;
            if (currentCallback != null) {
                currentCallback.onComplete(status, this.requestId, payload);
            }
            this.requestId = -1L;
            this.callback = null;
            // Taking the same monitor again is reentrant in Java and never blocks here.
            synchronized (LOCK) {
                TaskRunnable task = this.timeoutTask;
                if (task != null) {
                    this.handler.removeCallbacks(task);
                    this.timeoutTask = null;
                }
            }
        }
    }

    public final boolean clearRequest(int status) {
        synchronized (LOCK) {
            long id = this.requestId;
            if (id != -1L) {
                finishRequest(status, String.format(Locale.ROOT, "clearing request %d", Long.valueOf(id)), null);
                return true;
            }
            return false;
        }
    }
}
