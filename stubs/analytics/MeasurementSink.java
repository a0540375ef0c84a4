// Stand-in for the Google Analytics v4 client's hit delivery back end (play-services-analytics,
// not served): its log, the device AnalyticsService connection, the local hit store and the
// monitor that logs discarded hits.
package analytics;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import app.measurement.AnalyticsLogger;
import app.measurement.JobService;

public final class MeasurementSink {
    public final AnalyticsServiceClient serviceClient = new AnalyticsServiceClient();
    public final HitStore hitStore = new HitStore();
    public final ConfigStore configStore;
    public final JobService jobService = new JobService();
    public final List<String> log = new ArrayList<>();
    public final boolean missingNetworkPermissions;
    public int dispatches;

    public MeasurementSink(Context context) {
        this.configStore = new ConfigStore(new PreferenceStore(context));
        this.missingNetworkPermissions = context.checkCallingOrSelfPermission("android.permission.INTERNET") != PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED;
    }

    public void verifyInitialized() {
    }

    public synchronized void log(int level, String msg, Object arg1, Object arg2, Object arg3) {
        log.add(level + " " + msg);
    }

    public void logHit(MeasurementHit hit, String msg) {
        log(2, msg + ": " + hit, null, null, null);
    }

    public void logError(Throwable t, String msg) {
        log(6, msg + ": " + t, null, null, null);
    }

    public ConfigStore getConfigStore() {
        return configStore;
    }

    public void ensureServiceConnected() {
    }

    public void scheduleDispatch() {
        dispatches++;
    }

    public AnalyticsLogger getMonitor() {
        return jobService.logger;
    }
}
