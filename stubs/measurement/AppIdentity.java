// Stand-in for the Firebase measurement runtime's app identity (measurement internals, not
// reachable through the served library's public API): package name and the app ids from the
// google_app_id / admob app id resources of the app.
package measurement;

public final class AppIdentity {
    public final Object owner;
    public final long dynamiteVersion;
    public String packageName;
    public String gmpAppId;
    public String admobAppId;
    public boolean initialized;

    public AppIdentity(MeasurementService owner, long dynamiteVersion) {
        this.owner = owner;
        this.dynamiteVersion = dynamiteVersion;
    }

    public void initialize() {
        packageName = ((MeasurementService) owner).context.getPackageName();
    }

    public void loadAppInfo() {
        android.content.Context context = ((MeasurementService) owner).context;
        gmpAppId = resource(context, "google_app_id");
        admobAppId = resource(context, "google_admob_app_id");
    }

    private static String resource(android.content.Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getGmpAppId() {
        return gmpAppId;
    }
}
