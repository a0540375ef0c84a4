// Stand-in for the Google Analytics v4 client's connection to the device AnalyticsService
// (play-services-analytics, not served): the bound service, the uploader it resumes and the log.
package analytics;

import java.util.ArrayList;
import java.util.List;

import measurement.ServiceEntry;
import measurement.ServiceHandle;
import measurement.Uploader;

public final class AnalyticsServiceClient {
    public final ServiceEntry entry = new ServiceEntry(new Uploader());
    public final List<String> log = new ArrayList<>();
    public final List<MeasurementHit> sent = new ArrayList<>();
    public ServiceHandle handle;
    public int connections;

    public boolean isConnected() {
        return handle != null;
    }

    public void log(int level, String msg, Object arg1, Object arg2, Object arg3) {
        log.add(level + " " + msg);
    }

    public void onConnected() {
        connections++;
    }

    /** A hit goes to the bound service; without one it is not taken. */
    public boolean send(MeasurementHit hit) {
        if (!isConnected()) {
            return false;
        }
        sent.add(hit);
        return true;
    }

    public ServiceEntry getEntry() {
        return entry;
    }
}
