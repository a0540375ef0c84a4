package cast;

/**
 * The timeout RequestTracker arms for its request: the request still pending is cleared with
 * status 15 (timeout). TaskRunnable's case 0 holds the same job among unrelated ones.
 */
public final class RequestTimeoutRunnable implements Runnable {
    public final RequestTracker tracker;

    public RequestTimeoutRunnable(RequestTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * The -1 check under the lock makes the timeout do nothing if the request already finished.
     */
    @Override
    public final void run() {
        synchronized (RequestTracker.LOCK) {
            if (tracker.requestId != -1L) {
                tracker.clearRequest(15);
            }
        }
    }
}
