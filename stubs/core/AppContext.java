// Stand-in for the Firebase measurement core (measurement internals, not reachable through the
// served library's public API) as the upload and config jobs see it: its settings, the app's
// identity, its log, the bridge that answers the app's binder calls and the collection flag.
package core;

import analytics.SpecialValue;

public class AppContext extends measurement.MeasurementService {
    public final ConfigHelper config = new ConfigHelper();
    public final AppInfo appInfo;
    public final GestureListener logger = new GestureListener();
    public final ServiceBridge serviceBridge = new ServiceBridge();
    public final SpecialValue remoteClient = new SpecialValue();
    public Boolean enabled;

    public AppContext(android.content.Context context, String appId) {
        super(context);
        this.appInfo = new AppInfo(appId);
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public SpecialValue serviceClient() {
        return remoteClient;
    }

    public static void checkInitialized(Object component) {
        analytics.Checks.checkNotNull(component);
    }

    public static void checkNotNull(Object component) {
        analytics.Checks.checkNotNull(component);
    }
}
