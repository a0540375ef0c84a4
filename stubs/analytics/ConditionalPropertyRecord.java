// Stand-in for a Firebase measurement conditional user property parcel (measurement internals, not
// reachable through the served library's public API).
package analytics;

public final class ConditionalPropertyRecord {
    public final String appId;
    public final String origin;
    public final ConditionalProperty property;
    public final long creationTimestamp;
    public final boolean active;
    public final String triggerEventName;
    public final MeasurementResult timedOutEvent;
    public final long triggerTimeout;
    public final MeasurementResult triggeredEvent;
    public final long timeToLive;
    public final MeasurementResult expiredEvent;

    public ConditionalPropertyRecord(String appId, String origin, ConditionalProperty property, long creationTimestamp, boolean active, String triggerEventName, MeasurementResult timedOutEvent, long triggerTimeout, MeasurementResult triggeredEvent, long timeToLive, MeasurementResult expiredEvent) {
        this.appId = appId;
        this.origin = origin;
        this.property = property;
        this.creationTimestamp = creationTimestamp;
        this.active = active;
        this.triggerEventName = triggerEventName;
        this.timedOutEvent = timedOutEvent;
        this.triggerTimeout = triggerTimeout;
        this.triggeredEvent = triggeredEvent;
        this.timeToLive = timeToLive;
        this.expiredEvent = expiredEvent;
    }
}
