// Stand-in for the Firebase measurement install-referrer state (measurement internals, not
// reachable through the served library's public API): a stored referrer is reported once, and not
// after a day.
package measurement;

public final class ReferrerTracker {
    public static final long EXPIRY_MS = 86400000L;

    public final MeasurementContext measurementContext;

    public ReferrerTracker(MeasurementContext measurementContext) {
        this.measurementContext = measurementContext;
    }

    public boolean shouldReport() {
        return measurementContext.persistedState.referrerTimestamp.get() > 0L;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - measurementContext.persistedState.referrerTimestamp.get() > EXPIRY_MS;
    }
}
