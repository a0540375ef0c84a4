// Stand-in for the Google Analytics v4 client's service object as a tracker reaches it
// (play-services-analytics, not served): its client id store and advertising id reader.
package measurement;

import android.content.Context;

public final class ServiceRegistry {
    public final ClientIdProvider clientIdProvider = new ClientIdProvider();
    public final AdIdHelper adIdHelper;

    public ServiceRegistry(Context context) {
        this.adIdHelper = new AdIdHelper(context);
    }

    public static void ensureInitialized(Object component) {
        analytics.Checks.checkNotNull(component);
    }
}
