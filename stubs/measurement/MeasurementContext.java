// Stand-in for the Firebase measurement core (measurement internals, not reachable through the
// served library's public API) as the referrer, service and conditional-property jobs see it: its
// worker, its front end, its stored state, its log, helpers, settings, app identity and service
// client.
package measurement;

import android.content.Context;

import java.util.concurrent.Executor;

import core.AppInfo;

public final class MeasurementContext implements MeasurementComponent {
    public final Context appContext;
    public final Scheduler scheduler;
    public final MeasurementFrontend frontend;
    public final PersistedState persistedState;
    public final MeasurementLog log = new MeasurementLog();
    public final Utils utils = new Utils();
    public final Config config = new Config();
    public final ServiceClient remoteClient;
    public final AppInfo identity;
    public boolean enabled = true;

    public MeasurementContext(Context appContext, String appId, Executor worker) {
        this.appContext = appContext;
        this.identity = new AppInfo(appId);
        this.scheduler = new Scheduler(worker);
        this.persistedState = new PersistedState(appContext);
        this.frontend = new MeasurementFrontend(this);
        this.remoteClient = new ServiceClient(this);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ServiceClient getRemoteClient() {
        return remoteClient;
    }

    public AppInfo getIdentity() {
        return identity;
    }

    public static void checkActive(Object component) {
        analytics.Checks.checkNotNull(component);
    }

    public static void checkInitialized(Object component) {
        analytics.Checks.checkNotNull(component);
    }

    public static void checkStarted(Object component) {
        analytics.Checks.checkNotNull(component);
    }
}
