// Stand-in for the Firebase measurement core (measurement internals, not reachable through the
// served library's public API), the host of AnalyticsTask's startup job: start() runs it on the
// worker; its components count themselves initialized.
package measurement;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import cast.AnalyticsTask;

/**
 * Holds the measurement components and starts the core: start() builds the executor and then posts
 * the startup job to the worker. Components bump a shared counter as they initialize. A network
 * answer is logged as a warning unless there is no error and the code is 200, 204 or 304.
 */
public class MeasurementService {
    public final Context context;
    public final GestureListener logger = new GestureListener();
    public final MeasurementConfig config = new MeasurementConfig(this);
    public final AppPreferences preferences;
    public final MeasurementUtils utils = new MeasurementUtils(this);
    public final ConsentRegistry registry = new ConsentRegistry(this);
    public final SessionManager sessionManager = new SessionManager();
    public final LocalStore localStore = new LocalStore();
    public final AtomicInteger initializedComponents = new AtomicInteger();
    public ServiceExecutor executor;
    public DeviceInfo deviceInfo;
    public AppIdentity appIdentity;
    public SettingsStore settingsStore;
    public SpecialValue serviceClient;
    public String appIdOverride;
    public int expectedComponents = 7;
    public boolean initialized;
    public boolean enabled = true;
    public long startTime = System.currentTimeMillis();

    public MeasurementService(Context context) {
        this.context = context;
        this.preferences = new AppPreferences(this);
    }

    public void start(Executor worker, ServiceRequest request) {
        executor = new ServiceExecutor(worker);
        worker.execute(new AnalyticsTask(this, 5, request));
    }

    public static void ensureReady(Object component) {
        analytics.Checks.checkNotNull(component);
    }

    public static void ensureInitialized(Object component) {
        analytics.Checks.checkNotNull(component);
    }

    public static void ensureNotNull(Object component) {
        analytics.Checks.checkNotNull(component);
    }

    public AppIdentity getAppIdentity() {
        return appIdentity;
    }

    public SpecialValue getServiceClient() {
        return serviceClient;
    }

    public LocalStore getLocalStore() {
        return localStore;
    }

    public void componentInitialized() {
        initializedComponents.incrementAndGet();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Uploading needs the network permissions of the app. */
    public boolean canUpload() {
        return utils.hasPermission("android.permission.INTERNET") && utils.hasPermission("android.permission.ACCESS_NETWORK_STATE");
    }

    /** The answer to one of the core's network requests: a failure goes to the warning log. */
    public void onNetworkResponse(String url, int code, Throwable error, byte[] body, Map headers) {
        if (error != null || (code != 200 && code != 204 && code != 304)) {
            logger.warning.logValues(code, error, "Network request failed");
        } else {
            logger.verbose.logValues(url, body == null ? 0 : body.length, "Network response");
        }
    }
}
