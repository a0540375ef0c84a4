// Stand-in for a Firebase measurement conditional user property parcel (measurement internals, not
// reachable through the served library's public API).
package measurement.conditional;

import measurement.EventData;
import measurement.UserProperty;

public final class ConditionalProperty {
    public final String appId;
    public final String origin;
    public final UserProperty property;
    public final long creationTimestamp;
    public final boolean active;
    public final String triggerEventName;
    public final EventData timedOutEvent;
    public final long triggerTimeout;
    public final EventData triggeredEvent;
    public final long timeToLive;
    public final EventData expiredEvent;

    public ConditionalProperty(String appId, String origin, UserProperty property, long creationTimestamp, boolean active, String triggerEventName, EventData timedOutEvent, long triggerTimeout, EventData triggeredEvent, long timeToLive, EventData expiredEvent) {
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
