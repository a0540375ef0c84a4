// Stand-in for the Google Analytics v4 client's hit (play-services-analytics, not served): its
// parameters and delivery facts, as the hit delivery and the discard log read them.
package analytics;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class MeasurementHit {
    public final Map<String, String> params;
    public final long timestamp;
    public final boolean secure;
    public final long localId;
    public final int appUid;
    public final List<?> extras;

    public MeasurementHit(Object owner, Map<String, String> params, long timestamp, boolean secure, long localId, int appUid, List<?> extras) {
        this.params = Collections.unmodifiableMap(params);
        this.timestamp = timestamp;
        this.secure = secure;
        this.localId = localId;
        this.appUid = appUid;
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "ht=" + timestamp + ", id=" + localId + ", params=" + params;
    }
}
