// Stand-in for the Google Analytics v4 client's local hit store (play-services-analytics, not
// served): hits wait here for a dispatch.
package analytics;

import java.util.ArrayList;
import java.util.List;

public final class HitStore {
    public final List<MeasurementHit> hits = new ArrayList<>();

    public synchronized void insert(MeasurementHit hit) {
        hits.add(hit);
    }
}
